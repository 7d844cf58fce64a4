package XBuilder.GUI.Editors.TableEditorComponents;

import java.awt.Toolkit;

import javax.swing.JTextField;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.PlainDocument;

/** A <code>JTextField</code> that pays attention to the <code>int</code>s assigned to it. */
public class WholeNumberField extends JTextField
{
    private Toolkit toolkit = Toolkit.getDefaultToolkit();

    /**
     * Returns the <code>int</code> value.  If there is an error in trying to
     * parse the value, the value will be 0.
     */
    public int getValue()
    {
        int retVal = 0;
        try
        {
            retVal = Integer.parseInt( getText() );
        }
        catch( NumberFormatException e )
        {
            toolkit.beep();
        }
        return retVal;
    }

    /** Sets the <code>int</code> value. */
    public void setValue( int value )
    {
        setText( Integer.toString( value ) );
    }

    /** The model is a <code>WholeNumberDocument</code>, so input is filtered from the start. */
    protected Document createDefaultModel()
    {
        return new WholeNumberDocument( this );
    }

    public WholeNumberField( int value, int columns )
    {
        super( columns );
        setAlignmentX( 1f );
        setValue( value );
    }

    /**
     * A <code>PlainDocument</code> that only allows digits and one leading '-'.
     */
    protected static class WholeNumberDocument extends PlainDocument
    {
        private final WholeNumberField field;

        /**
         * Rejected characters are dropped with a beep, and the rest are inserted together. A '-'
         * is kept only at offset 0 when the text after it has no '-'.
         */
        public void insertString( int offs, String text, AttributeSet attributes )
            throws BadLocationException
        {
            char[] source = text.toCharArray();
            char[] result = new char[source.length];
            int j = 0;

            for( int i = 0; i < source.length; i++ )
            {
                if( Character.isDigit( source[i] ) )
                    result[j++] = source[i];
                else if( source[i] == '-' && offs == 0 && i == 0
                        && super.getText( 0, getLength() ).indexOf( '-' ) == -1 )
                    result[j++] = source[i];
                else
                    field.toolkit.beep();
            }
            super.insertString( offs, new String( result, 0, j ), attributes );
        }

        WholeNumberDocument( WholeNumberField field )
        {
            this.field = field;
        }
    }
}
