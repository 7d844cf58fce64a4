/*
 * Stand-in for the asynchronous HTML browser library (com.netclue), which no registry serves: only
 * the members this program calls. Pages are shown by javax.swing.JEditorPane.
 */
package com.netclue.browser;

import com.netclue.html.event.HTMLEvent;
import com.netclue.html.event.HTMLListener;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.IOException;
import java.net.URL;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.JEditorPane;

/** Loads pages in the background and tells its listeners when a page is ready. */
public class AsynHtmlPane extends JEditorPane
{
    private final List listeners = new CopyOnWriteArrayList();

    public AsynHtmlPane()
    {
        setContentType("text/html");
        setEditable(false);
        addPropertyChangeListener("page", new PropertyChangeListener() {
            public void propertyChange(PropertyChangeEvent evt) {
                Iterator it = listeners.iterator();
                while (it.hasNext())
                    ((HTMLListener)it.next()).documentReady(new HTMLEvent(AsynHtmlPane.this, HTMLEvent.DOCUMENT_READY));
            }
        });
    }

    public void addHTMLListener(HTMLListener l)
    {
        listeners.add(l);
    }

    public void reload() throws IOException
    {
        URL url = getPage();
        if (url == null) return;
        setDocument(getEditorKit().createDefaultDocument());
        super.setPage(url);
    }

    /** Leaves the page being loaded as it is. */
    public void stopLoading()
    {
    }
}
