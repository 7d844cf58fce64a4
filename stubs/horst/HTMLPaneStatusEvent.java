/*
 * Stand-in for the HTML viewer library (package horst), which no registry serves: only the members
 * this program calls. Pages are shown by javax.swing.JEditorPane.
 */
package horst;

import java.util.EventObject;

/** Sent when a page has been loaded. */
public class HTMLPaneStatusEvent extends EventObject
{
    public HTMLPaneStatusEvent(Object source)
    {
        super(source);
    }
}
