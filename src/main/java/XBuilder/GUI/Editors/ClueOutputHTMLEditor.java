/*
 * Shows one generated HTML output file of the project in an embedded browser pane, with a small
 * "please wait" dialog up while the page loads. resourceChanged turns the resource's absolute path
 * into a file URL. It then reloads the page if the URL matches the last one, or loads it afresh
 * and remembers it. The HTML listener added in the constructor hides the dialog once the
 * document-ready event arrives. The dialog and its label are shared state: WaitDialog's
 * constructor stores the label on the editor, so it must run before resourceChanged repaints it.
 */
package XBuilder.GUI.Editors;

import XBuilder.GUISession;
import XBuilder.Project.OutputHTMLFile;
import XBuilder.Project.ProjectResource;
import XBuilder.Utils.GUIUtils;
import XBuilder.Utils.Logging.LogPrintStream;
import XBuilder.Utils.Logging.Logger;
import XBuilder.Utils.Logging.XMLLogger;

import com.netclue.browser.AsynHtmlPane;
import com.netclue.html.event.HTMLEvent;
import com.netclue.html.event.HTMLListener;

import java.awt.BorderLayout;
import java.io.File;
import java.net.URL;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JMenuBar;
import javax.swing.JScrollPane;

public class ClueOutputHTMLEditor extends ResourceEditor {
  JScrollPane scroll;
  AsynHtmlPane browserPane = new AsynHtmlPane();
  /**
   * Last URL given to setPage; it stays null until the first load, so the first call always goes
   * through setPage.
   */
  URL prevURL;
  WaitDialog wd;
  JLabel label;
  
  public boolean startEditing(ProjectResource re, JMenuBar menuBase) {
    boolean status = super.startEditing(re, menuBase);
    if (status)
      status |= resourceChanged(re);
    return status;
  }
  
  public boolean resourceChanged(ProjectResource newResource) {
    boolean status = true;
    XMLLogger.beginClassMethod(this, "resourceChanged",
     new String[] {"newResource"}, new Object[] {newResource});
    URL newURL;
    // Components are disabled while the load starts and restored further down on both paths,
    // because the catch block does not return.
    GUIUtils.disableAllWorkFrameComponents();
    // The cast happens outside the try, so a resource that is not an OutputHTMLFile throws instead
    // of returning false.
    OutputHTMLFile re = (OutputHTMLFile) newResource;
    File f = new File(re.getAbsPath());
    try {
      // Any load still in progress is stopped before a new one starts.
      browserPane.stopLoading();
      newURL = f.toURL();
      wd.setVisible(true);
      label.invalidate();
      // Draws the label synchronously rather than queuing a repaint, so the text is visible before
      // loading starts.
      label.paintImmediately(label.getBounds());
      XMLLogger.printValue("URL", newURL.toString());
      // Showing the same file again, for example after regenerating it, reloads it so that changed
      // content appears.
      if (prevURL != null && prevURL.equals(newURL)) {
        browserPane.reload();
      } else {
        browserPane.setPage(newURL);
        prevURL = newURL;
      }
    } catch(Exception e) {
      Logger.warning("Can't load resource: " + re);
      e.printStackTrace(new LogPrintStream());
      // No page will be ready, so the wait dialog is hidden here.
      wd.setVisible(false);
      status = false;
    }
    GUIUtils.restoreEnabledComponents();
    XMLLogger.endClassMethod(this, "resourceChanged");
    return status;
  }
  
  static class WaitDialog extends JDialog {
    WaitDialog (ClueOutputHTMLEditor owner) {
      // The dialog has no owner window; the constructor only writes its label into the owning
      // editor.
      super();
      getContentPane().setLayout(new BorderLayout());
      owner.label = new JLabel(GUISession.getResource("PleaseWait"));
      getContentPane().add(owner.label, BorderLayout.CENTER); 
      pack();
      GUIUtils.centerWindow(this);
    }
  }
  
  /**
   * Constructor, for the clue preview panel.
   */
  public ClueOutputHTMLEditor() {
    scroll = new JScrollPane(browserPane);
    setLayout(new BorderLayout());
    add(scroll, BorderLayout.CENTER);
    wd = new WaitDialog(this);
    // Logs document events and hides the wait dialog once loading is done
    browserPane.addHTMLListener( new HTMLListener() {
      public void documentReady(HTMLEvent event) {
        XMLLogger.debugMessage("CluePreviewPanel: documentReady("+event+")", 9);
        // Only a ready document closes the wait dialog.
        if (event.getType()==HTMLEvent.DOCUMENT_READY)
          wd.setVisible(false);
      }
      public void runScript(HTMLEvent event) {
      }
    });
  }
}
