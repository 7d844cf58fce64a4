package XBuilder.GUI;

import java.awt.AWTEvent;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JButton;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;

/**
 * A shared listener that gives buttons a flat look: no border at rest, an etched border on hover,
 * and a bevel while pressed.
 */
public class ButtonModifier implements ActionListener, MouseListener
{
    public final static Border m_cButtonBorder = new EtchedBorder( EtchedBorder.LOWERED, SystemColor.controlLtHighlight,
                                                                   SystemColor.controlShadow.darker() );
    public final static Border m_cNoBorder = new EmptyBorder( 2,2,2,2);
    public final static Border m_cPressedBorder = new BevelBorder(BevelBorder.LOWERED, SystemColor.controlLtHighlight,
                                                                  SystemColor.controlShadow.darker() );
    /**
     * A single flag for every button this instance listens to. It reflects the last enter or exit
     * event.
     */
    private boolean m_bMouseOver = false;

    public ButtonModifier() {}

    /** Catch Action Task for Clicking button-> removing border. */
    public void actionPerformed( ActionEvent cEvent )
    {
        // Clears the border after a click so that the button does not keep its hover or pressed
        // look.
        if ( !(cEvent.getSource() instanceof JButton) )
            return;

        JButton cButton = (JButton)cEvent.getSource();

        cButton.setBorder( m_cNoBorder );
    }

    /** Required if class implements MouseMotionListener. */
    public void mouseMoved( MouseEvent cEvent )
    {
    }

    /** Shows the hover or pressed border on an enabled button. */
    public void mouseEntered( MouseEvent cEvent )
    {
        m_bMouseOver = true;

        JButton cButton = getButton(cEvent);

        if ( cButton == null )
            return;

        if ( cButton.isEnabled() )
        {
            // A button that is entered while still pressed, e.g. dragged back over, shows the
            // pressed border.
            cButton.setBorder( cButton.getModel().isPressed() ? m_cPressedBorder:m_cButtonBorder );
        }
        else
        {
            cButton.setBorder( m_cNoBorder );
        }
    }

    /** Removes the border when the mouse leaves the button. */
    public void mouseExited( MouseEvent cEvent )
    {
        m_bMouseOver = false;
        JButton cButton = getButton(cEvent);

        if ( cButton == null )
            return;

        cButton.setBorder( m_cNoBorder );
    }

    /** Required if class implements MouseListener. */
    public void mouseClicked( MouseEvent cEvent )
    {
    }

    /** Shows the pressed border on an enabled button. */
    public void mousePressed( MouseEvent cEvent )
    {
        JButton cButton = getButton(cEvent);

        if ( cButton == null )
            return;

        if ( cButton.isEnabled() )
        {
            cButton.setBorder( m_cPressedBorder );
        }
        else
        {
            cButton.setBorder( m_cNoBorder );
        }
    }

    /** Restores the hover border if the mouse is still over an enabled button. */
    public void mouseReleased( MouseEvent cEvent )
    {
        JButton cButton = getButton(cEvent);

        if ( cButton == null )
            return;

        // The hover border returns only if the mouse has not left since the press. Otherwise the
        // button goes flat.
        if ( cButton.isEnabled() && m_bMouseOver )
        {
            cButton.setBorder( m_cButtonBorder );
        }
        else
        {
            cButton.setBorder( m_cNoBorder );
        }
    }

    /** Returns the 'button" from the event-source. */
    private JButton getButton( AWTEvent cEvent )
    {
        // Non-button sources yield null, and every handler then ignores the event.
        if ( !(cEvent.getSource() instanceof JButton) )
            return null;

        JButton cButton = (JButton)cEvent.getSource();

        return cButton;
    }
}
