/*
 * Stand-in for the asynchronous HTML browser library (com.netclue), which no registry serves: only
 * the members this program calls. Pages are shown by javax.swing.JEditorPane.
 */
package com.netclue.html.event;

import java.util.EventObject;

public class HTMLEvent extends EventObject
{
    /** The page is loaded. */
    public static final int DOCUMENT_READY = 0;
    private final int type;

    public HTMLEvent(Object source, int type)
    {
        super(source);
        this.type = type;
    }

    public int getType()
    {
        return type;
    }
}
