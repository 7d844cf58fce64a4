/*
 * Stand-in for the asynchronous HTML browser library (com.netclue), which no registry serves: only
 * the members this program calls. Pages are shown by javax.swing.JEditorPane.
 */
package com.netclue.html.event;

public interface HTMLListener
{
    void documentReady(HTMLEvent e);

    void runScript(HTMLEvent e);
}
