/*
 * Edits the text of one FileResource as a Swing panel: a toolbar with cut, copy, paste and save
 * buttons above a scrolling, non-wrapping text area. startEditing() marks the editor busy and
 * loads the file through resourceChanged(), which reads it in 4096-byte chunks while sending
 * progress events. stopEditing() asks whether to save when textChanged is set and then frees the
 * editor. The textChanged flag, raised by key and document listeners and cleared by loads and
 * saves, and the file f that loading and saving share tie these steps together.
 */
package XBuilder.GUI.Editors;

import XBuilder.GUISession;
import XBuilder.Project.FileResource;
import XBuilder.Project.ProjectResource;
import XBuilder.Utils.GUIUtils;
import XBuilder.Utils.Logging.XMLLogger;
import XBuilder.Utils.Progress.SystemProgressNotifier;

import java.awt.BorderLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;

import javax.swing.JButton;
import javax.swing.JMenuBar;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JToolBar;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class TextEditor extends ResourceEditor implements ActionListener
{
  private JButton copyToolbarButton = null;
  private JButton cutToolbarButton = null;
  private JScrollPane editorScrollPane = null;
  private JToolBar editorToolbar = null;
  private JTextArea editorTextPane = null;
  private JButton pasteToolbarButton = null;
  private JButton saveToolbarButton = null;
  /**
   * Set by any key press in the text area or change of its text, such as a cut or paste, and
   * cleared when a file is loaded or saved. Only this flag makes stopEditing() offer to save.
   */
  boolean textChanged;
  /**
   * File last named by resourceChanged(); save() overwrites it.
   */
  File f;

  /**
   * initConnections() registers only cut, copy and paste here; save has its own listener from
   * initToolbar(), so it is not dispatched here.
   */
  public void actionPerformed(ActionEvent e)
  {
     if (e.getSource() == getcutToolbarButton()) cutText(e);
     if (e.getSource() == getcopyToolbarButton()) copyText(e);
     if (e.getSource() == getpasteToolbarButton()) pasteText(e);
  }

  private void cutText(ActionEvent event)
  {
     try
     {
       // JTextArea.cut moves the selection to the system clipboard; the document listener then
       // sets textChanged.
       geteditorTextPane().cut();
     }
     catch (Throwable Exc)
     {
        handleException(Exc);
     }
  }

  private void copyText(ActionEvent event)
  {
     try
     {
       geteditorTextPane().copy();
     }
     catch (Throwable Exc)
     {
        handleException(Exc);
     }
  }

  private void pasteText(ActionEvent event)
  {
     try
     {
       geteditorTextPane().paste();
     }
     catch (Throwable Exc)
     {
        handleException(Exc);
     }
  }

  private JButton getcopyToolbarButton()
  {
     if (copyToolbarButton == null)
     {
       try
       {
         copyToolbarButton = new JButton();
         copyToolbarButton.setName("copyToolbarButton");
         copyToolbarButton.setText("");
         copyToolbarButton.setHorizontalTextPosition(SwingConstants.CENTER);
         copyToolbarButton.setVerticalTextPosition(SwingConstants.BOTTOM);
         // Each toolbar button starts with the same look-and-feel icon; initToolbar() then passes
         // each one its own image path and tooltip.
         copyToolbarButton.setIcon(UIManager.getIcon("OptionPane.questionIcon"));
         copyToolbarButton.setMargin(new Insets(0, 0, 0, 0));
       }
       catch (Throwable Exc)
       {
         handleException(Exc);
       }
     }
     return copyToolbarButton;
   }

   private JButton getcutToolbarButton()
   {
     if (cutToolbarButton == null)
     {
       try
       {
         cutToolbarButton = new JButton();
         cutToolbarButton.setName("cutToolbarButton");
         cutToolbarButton.setText("");
         cutToolbarButton.setHorizontalTextPosition(SwingConstants.CENTER);
         cutToolbarButton.setVerticalTextPosition(SwingConstants.BOTTOM);
         cutToolbarButton.setIcon(UIManager.getIcon("OptionPane.questionIcon"));
         cutToolbarButton.setMargin(new Insets(0, 0, 0, 0));
       }
       catch (Throwable Exc)
       {
         handleException(Exc);
       }
     }
     return cutToolbarButton;
   }

   private JScrollPane geteditorScrollPane()
   {
     if (editorScrollPane == null)
     {
       try
       {
         editorScrollPane = new JScrollPane();
         editorScrollPane.setName("editorScrollPane");
         geteditorScrollPane().setViewportView(geteditorTextPane());
       }
       catch (Throwable Exc)
       {
         handleException(Exc);
       }
     }
     return editorScrollPane;
   }

   private JToolBar geteditorToolbar()
   {
     if (editorToolbar == null)
     {
       try
       {
         editorToolbar = new JToolBar();
         editorToolbar.setName("editorToolbar");
         geteditorToolbar().add(getcutToolbarButton(), getcutToolbarButton().getName());
         geteditorToolbar().add(getcopyToolbarButton(), getcopyToolbarButton().getName());
         geteditorToolbar().add(getpasteToolbarButton(), getpasteToolbarButton().getName());
         // The separator sets save apart from the three clipboard buttons.
         editorToolbar.addSeparator();
         editorToolbar.add(getsaveToolbarButton());
       }
       catch (Throwable Exc)
       {
         handleException(Exc);
       }
     }
     return editorToolbar;
   }

   private JTextArea geteditorTextPane()
   {
     if (editorTextPane == null)
     {
       try
       {
         editorTextPane = new JTextArea();
         editorTextPane.setName("editorTextPane");
         editorTextPane.setBounds(0, 0, 10, 10);
         editorTextPane.setLineWrap(false);
         editorTextPane.addKeyListener(new KeyAdapter()
         {
           public void keyPressed(KeyEvent e)
           {
             textChanged = true;
           }
         });
         // A setText call also fires these events, so code that loads text must clear textChanged
         // afterwards, as resourceChanged() does.
         editorTextPane.getDocument().addDocumentListener(new DocumentListener()
         {
           public void insertUpdate(DocumentEvent e) { textChanged = true; }
           public void removeUpdate(DocumentEvent e) { textChanged = true; }
           // Attribute changes do not alter plain text, so they are ignored.
           public void changedUpdate(DocumentEvent e) { }
         });
       }
       catch (Throwable Exc)
       {
         handleException(Exc);
       }
     }
     return editorTextPane;
   }

   private JButton getpasteToolbarButton()
   {
     if (pasteToolbarButton == null)
     {
       try
       {
         pasteToolbarButton = new JButton();
         pasteToolbarButton.setName("pasteToolbarButton");
         pasteToolbarButton.setText("");
         pasteToolbarButton.setHorizontalTextPosition(SwingConstants.CENTER);
         pasteToolbarButton.setVerticalTextPosition(SwingConstants.BOTTOM);
         pasteToolbarButton.setIcon(UIManager.getIcon("OptionPane.questionIcon"));
         pasteToolbarButton.setMargin(new Insets(0, 0, 0, 0));
       }
       catch (Throwable Exc)
       {
         handleException(Exc);
       }
     }
     return pasteToolbarButton;
   }

   private JButton getsaveToolbarButton()
   {
     if (saveToolbarButton == null)
     {
       try
       {
         saveToolbarButton = new JButton();
         saveToolbarButton.setName("saveToolbarButton");
         saveToolbarButton.setText("");
         saveToolbarButton.setHorizontalTextPosition(SwingConstants.CENTER);
         saveToolbarButton.setVerticalTextPosition(SwingConstants.BOTTOM);
         saveToolbarButton.setIcon(UIManager.getIcon("OptionPane.questionIcon"));
         saveToolbarButton.setRolloverEnabled(false);
         saveToolbarButton.setMargin(new Insets(0, 0, 0, 0));
       }
       catch (Throwable Exc)
       {
         handleException(Exc);
       }
     }
     return saveToolbarButton;
   }

   private void handleException(Throwable exception)
   {
   }

   private void initConnections()
   {
      getcutToolbarButton().addActionListener(this);
      getcopyToolbarButton().addActionListener(this);
      getpasteToolbarButton().addActionListener(this);
   }

   private void initialize()
   {
      setName("TextEditor");
      setLayout(new BorderLayout());
      setSize(799, 549);
      add(geteditorToolbar(), "North");
      add(geteditorScrollPane(), "Center");
      // Listeners are attached after the toolbar is built; initToolbar() then styles the buttons
      // and adds save's own listener.
      initConnections();
      initToolbar();
   }

   /**
    * The editor is marked busy before loading and stays busy even when the load fails and false is
    * returned, so stopEditing() is still needed.
    */
   public boolean startEditing(ProjectResource resource, JMenuBar menu)
   {
     if (isEditing())
           return false;
     editing = true;
     return resourceChanged(resource);
   }

   /**
    * Returns false if the editor is not busy, or if the user chose to save and saving failed;
    * otherwise true. Any answer other than Yes, including closing the prompt, goes on without
    * saving.
    */
   public boolean stopEditing()
   {
     if ( ! isEditing())
        return false;
     if (textChanged)
     {
       int result = JOptionPane.showConfirmDialog(this, GUISession.getResource("SaveChangesQ"),  GUISession.getResource("TextChanged"), JOptionPane.YES_NO_OPTION);
       // A failed save keeps the editor and its text, so the changes are not lost.
       if (result == JOptionPane.YES_OPTION && !save())
         return false;
     }
     // Editing ends once the text is saved or the user answered No, which discards the changes.
     editing = false;
     return true;
   }

   /**
    * Returns false, leaving the text and f unchanged, for anything but a FileResource; otherwise
    * true only when the file was read and shown. After a read failure the text area stays empty,
    * because it was cleared first.
    */
   public boolean resourceChanged(ProjectResource resource)
   {
     if (!(resource instanceof FileResource))
       return false;
     textChanged = false;
     geteditorTextPane().setText("");
     FileResource fr = (FileResource)resource;
     f = new File(fr.getAbsPath());
     FileInputStream fis = null;
     try
     {
         SystemProgressNotifier.getInstance().sendProgressStarted("Loading "+f.getName());
         int npercents = 0;
         fis = new FileInputStream(f);
         byte[] buf = new byte[4096];
         ByteArrayOutputStream text = new ByteArrayOutputStream();
         // read may return fewer than 4096 bytes, so only nread bytes are copied from buf; an
         // empty file returns -1 at once and no progress event is sent.
         for (int nread = fis.read(buf); nread != -1; nread = fis.read(buf))
         {
            SystemProgressNotifier.getInstance().
            sendProgressEvent( (int) (100L*4096*npercents / f.length()) );
            npercents++;
            text.write(buf, 0, nread);
         }
        // The whole file is decoded at once with the charset named by the file.encoding system
        // property, so a character split between two chunks stays whole.
        geteditorTextPane().setText(text.toString(System.getProperty("file.encoding")));
        // setText fires the document listener, so the flag is cleared again once the text is in
        // place.
        textChanged = false;
        SystemProgressNotifier.getInstance().sendProgressFinished("Loading "+f.getName());
         fis.close();
         // The caret and scroll bar are reset so the file is shown from its first line.
         geteditorTextPane().setCaretPosition(0);
         geteditorScrollPane().getVerticalScrollBar().setValue(0);
         return true;
     }
     catch (Exception e)
     {
        XMLLogger.error("TextEditor::resourceChanged:\n" + e);
        SystemProgressNotifier.getInstance().sendProgressFinished("Loading "+f.getName());
        // Cleared here too, since the earlier setText may have raised it and the area holds no
        // file text to keep.
        textChanged = false;
        try
        {
          // fis is null when opening the file failed; an error while closing is ignored because
          // false is returned anyway.
          if (fis != null)
            fis.close();
        }
        catch (IOException ex)
        {
        }
        return false;
     }
   }

   private void initToolbar()
   {
      GUIUtils.initToolbarButton(getcopyToolbarButton(), "TextEditor/copy.gif",  GUISession.getResource("CopyTT"));
      GUIUtils.initToolbarButton(getcutToolbarButton(), "TextEditor/cut.gif",  GUISession.getResource("CutTT"));
      GUIUtils.initToolbarButton(getpasteToolbarButton(), "TextEditor/paste.gif",  GUISession.getResource("PasteTT"));
      GUIUtils.initToolbarButton(getsaveToolbarButton(), "TextEditor/save.gif",  GUISession.getResource("SaveTT"));
      getsaveToolbarButton().addActionListener(new ActionListener()
      {
        public void actionPerformed(ActionEvent e)
        {
          // The result is not checked, because save() reports its own failures with a dialog.
          save();
        }
      });
   }

   /**
    * Overwrites f with the whole text area; on failure the error is logged and shown, textChanged
    * stays set, so stopEditing() asks again, and false is returned.
    */
   private boolean save()
   {
     // Closing in reverse order, writer then stream, flushes the writer's buffered characters into
     // the file; the writer uses the platform default charset.
     try (FileOutputStream os = new FileOutputStream(f);
          OutputStreamWriter osw = new OutputStreamWriter(os))
     {
       osw.write(geteditorTextPane().getText());
     }
     catch (Exception e)
     {
       XMLLogger.error("TextEditor::resourceChanged:\n" + e);
       SystemProgressNotifier.getInstance().sendProgressFinished("Loading "+f.getName());
       JOptionPane.showMessageDialog(this, e.toString(), GUISession.getResource("Error"), JOptionPane.ERROR_MESSAGE);
       return false;
     }
     // Reached only after the writer closed without error, so the file holds the text.
     textChanged = false;
     return true;
   }

   public TextEditor()
   {
     initialize();
   }
}
