/*
 * Stand-in for the HTML viewer library (package horst), which no registry serves: only the members
 * this program calls. Pages are shown by javax.swing.JEditorPane.
 */
package horst;

public interface HTMLPaneStatusListener
{
    boolean statusChanged(HTMLPaneStatusEvent e);
}
