package XBuilder.GUI.Editors.TableEditorComponents;

import java.awt.Toolkit;

import javax.swing.JTextField;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.PlainDocument;

/** A <code>JTextField</code> that pays attention to the <code>float</code>s assigned to it. */
public class FloatField extends JTextField
{
    private Toolkit toolkit = Toolkit.getDefaultToolkit();

    /**
     * Returns the <code>float</code> value.  If there is an error in trying to
     * parse the value, the value will be 0f.
     */
     public float getValue()
     {
         // Empty or unparsable text such as "-" or "1E" beeps and yields 0f. The text is parsed as
         // a double and then narrowed, so "1E3" gives 1000f.
         float retVal = 0f;
         try
         {
             retVal = (new Double(getText())).floatValue();
         }
         catch( NumberFormatException e )
         {
             toolkit.beep();
         }
         return retVal;
    }

    /** Sets the <code>float</code> value. */
    public void setValue( float value )
    {
        // Writes the Double form, so 0F becomes "0.0" and 2.5F becomes "2.5".
        setText( new Double( value ).toString() );
    }

    /** Creates the default implementation of the model
     * to be used at construction if one isn't explicitly
     * given.  An instance of <code>FloatDocument</code> is returned.
     *
     * @return the default model implementation
     */
    protected Document createDefaultModel()
    {
        // Called by the JTextField constructor, so every FloatField filters its input from the
        // start.
        return new FloatDocument( this );
    }

    public FloatField( float value, int columns )
    {
        super( columns );
        setAlignmentX( 1f );
        setValue( value );
    }

    /**
     * A <code>PlainDocument</code> that only allows the input of floats into the
     * field.
     *
     * @see PlainDocument
     */
    protected static class FloatDocument extends PlainDocument
    {
        /**
         * The <code>FloatField</code> this model belongs to.
         */
        private final FloatField field;

        /**
         * Inserts a <code>String</code> into the <code>Document</code>, keeping
         * only the characters that are valid in a float value and beeping for
         * the rest.
         *
         * @param offs the offset of where to place the text in the
         * <code>Document</code>
         * @param text the text to place in the <code>Document</code>
         * @param attributes the attributes the text should have in the <code>Document</code>
         */
        public void insertString( int offs, String text,
                                  AttributeSet attributes )
            throws BadLocationException
        {
            // Checks each inserted character. Rejected ones are dropped with a beep, and the rest
            // are inserted together. Typing "1.5E-3" keeps every character, while any letter other
            // than 'E' is dropped.
            char[] source = text.toCharArray();
            char[] result = new char[source.length];
            int j = 0;

            for( int i = 0; i < result.length; i++ )
            {
                if( Character.isDigit( source[i] ) )
                    result[j++] = source[i];
                else
                {
                    // A '.' is kept only if neither the text nor this insert has one yet.
                    if( source[i] == '.'
                            && super.getText( 0, super.getLength() ).indexOf( '.' ) == -1
                            && new String( result, 0, j ).indexOf( '.' ) == -1 )
                        result[j++] = source[i];
                    else
                    {
                        // A '-' is kept at offset 0. It is also kept right after an 'E' (in this
                        // insert or ending the earlier text) when the text after the insertion
                        // point has no '-'.
                        if( source[i] == '-'
                                && ( ( offs == 0 )
                                || ( ( ( ( i > 0 )
                                && ( source[i - 1]
                                == 'E' ) ) ||
                                ( ( i == 0 ) &&
                                  ( super.getText( 0, offs ).endsWith( "E" ) ) ) )
                                && ( super.getText( offs,
                                                    super.getEndPosition().getOffset()
                                                    - offs ).indexOf( '-' ) == -1 ) ) ) )
                            result[j++] = source[i];
                        else
                        {
                            // At most one 'E' is allowed, and never at offset 0. Only uppercase
                            // passes, so "1e5" cannot be typed.
                            if( source[i] == 'E' && offs > 0
                                    && super.getText( 0, offs ).indexOf( 'E' ) == -1
                                    &&
                                    super.getText( offs, super.getEndPosition().
                                                   getOffset() - offs ).indexOf( 'E' ) == -1)
                                result[j++] = source[i];
                            else
                                field.toolkit.beep();
                        }
                    }
                }
            }
            super.insertString( offs, new String( result, 0, j ), attributes );
        }

        /** Creates a FloatDocument for the given FloatField.
         *
         * @param field the FloatField for which to create a new Document model
         */
        FloatDocument( FloatField field )
        {
            this.field = field;
        }
    }

}
