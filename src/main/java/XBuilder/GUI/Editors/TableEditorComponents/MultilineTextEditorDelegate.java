/*
 * Edits text containing line breaks in a separate dialog. The cell only shows the text in a label,
 * while a scrolling text area holds the editable copy that getValue returns. The dialog is 500 by
 * 200, centered, and owned by the work frame. Closing its window commits the edit through the
 * owning cell editor, whose stop or cancel then disposes the dialog.
 */
package XBuilder.GUI.Editors.TableEditorComponents;

import XBuilder.GUISession;
import XBuilder.Utils.GUIUtils;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.CellEditor;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * Multi-line text editor.
 */
class MultilineTextEditorDelegate implements EditorDelegate
{
    private JTextArea       textArea;
    private JDialog         editorPanel;
    private JLabel          component;
    CellEditor              owner;

    public Component getEditorComponent()
    {
        return component;
    }

    public Object getValue()
    {
        return textArea.getText();
    }

    /**
     * Disposes the dialog, made anew for each edit. The edited text stays readable through getValue.
     */
    public boolean stopEditor()
    {
        editorPanel.dispose();
        return true;
    }

    public void startEditor(Object value)
    {
        component.setText(value == null ? "" : value.toString());
        textArea.setText(value == null ? "" : value.toString());
        // The dialog is not modal, so this returns at once. The edit ends only when the window is
        // closed or the owner stops or cancels.
        editorPanel.setVisible(true);
    }

    public boolean supportsMultiline()
    {
        return true;
    }

    MultilineTextEditorDelegate(CellEditor o)
    {
        owner = o;

        component = new JLabel("");
        textArea = new JTextArea("");

        editorPanel = new JDialog(GUISession.getInstance().getWorkFrame());
        editorPanel.getContentPane().setLayout(new BorderLayout());
        editorPanel.getContentPane().add(new JScrollPane(textArea),BorderLayout.CENTER);
        editorPanel.setTitle(GUISession.getResource("CellEditorTitle"));

        editorPanel.addWindowListener(new WindowAdapter()
        {
            public void windowClosing(WindowEvent e)
            {
                owner.stopCellEditing();
            }
        });

        editorPanel.setSize(500,200);
        GUIUtils.centerWindow(editorPanel);
    }

}
