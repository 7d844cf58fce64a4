/*
 * Stand-in for the HTML viewer library (package horst), which no registry serves: only the members
 * this program calls. Pages are shown by javax.swing.JEditorPane.
 */
package horst;

import java.io.IOException;
import java.net.URL;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.JEditorPane;
import javax.swing.text.Document;

public class HTMLPane extends JEditorPane
{
    private final List listeners = new CopyOnWriteArrayList();

    public HTMLPane()
    {
        setContentType("text/html");
        setEditable(false);
    }

    public void addStatusListener(HTMLPaneStatusListener l)
    {
        listeners.add(l);
    }

    /** Loads the page before returning. */
    public void syncOpenPage(URL url) throws IOException
    {
        // A new document each time, so the page is read again even for the same URL.
        Document doc = getEditorKit().createDefaultDocument();
        doc.putProperty("load priority", Integer.valueOf(-1));
        setDocument(doc);
        setPage(url);
        Iterator it = listeners.iterator();
        while (it.hasNext()) ((HTMLPaneStatusListener)it.next()).statusChanged(new HTMLPaneStatusEvent(this));
    }

    public void reLoadPage() throws IOException
    {
        if (getPage() != null) syncOpenPage(getPage());
    }

    /** Loading is synchronous, so there is nothing to stop. */
    public void stop()
    {
    }
}
