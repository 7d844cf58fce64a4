/*
 * Lays out five project buttons (New, Open, Save, Make, Publish) on the west and an About button
 * on the east, paints them over a background image, and forwards presses to registered
 * XToolBarListener objects. The five buttons are driven by one shared mouse listener on release.
 * It routes each press through a per-button handler to invoke, which finds a no-argument method by
 * name on every listener through reflection. Enabled states follow SystemStatus notifications, for
 * which the toolbar registers in initToolBar. The constructor creates the components, loads the
 * background image fully, and only then decorates the buttons and subscribes to status changes.
 */
package XBuilder.GUI;

import XBuilder.GUISession;
import XBuilder.Utils.GUIUtils;
import XBuilder.Utils.Logging.XMLLogger;
import XBuilder.Utils.SystemStatus.SystemStatus;
import XBuilder.Utils.SystemStatus.SystemStatusListener;

import java.awt.BorderLayout;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.lang.reflect.Method;
import java.util.HashSet;
import java.util.Iterator;

import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * Describes a toolbar.
 * The toolbar consists of several buttons: New, Open, Save, Make, Publish
 * and About button.<BR>
 * The toolbar itself is formatted as a single row of buttons
 */
public class XToolBar extends javax.swing.JPanel implements SystemStatusListener {
  
  /**
   * Called when <i>newButton</i> pressed
   */
  private void NewButtonActionPerformed(java.awt.event.ActionEvent evt) {
    // The event is never read, so the mouse listener passes null.
    invoke("newButtonPressed");
  }
  
  /**
   * Called when <i>open</i> button pressed
   */
  private void OpenButtonActionPerformed(java.awt.event.ActionEvent evt) {
    invoke("openButtonPressed");
  }
  
  /**
   * Called when <i>save</i> button pressed
   */
  private void SaveButtonActionPerformed(java.awt.event.ActionEvent evt) {
    invoke("saveButtonPressed");
  }
  
  /**
   * Called when <i>Make!</i> button pressed
   */
  private void MakeButtonActionPerformed(java.awt.event.ActionEvent evt) {
    invoke("makeButtonPressed");
  }
  
  /**
   * Publish button pressed
   */
  
  private void PublishButtonActionPerformed(java.awt.event.ActionEvent evt) {
    // In demo mode an error message is shown and listeners are not notified.
    if (GUISession.isDemo()) {
      JOptionPane.showMessageDialog(this, GUISession.getResource("DemoRestriction"),
                                    GUISession.getResource("Message"),
                                    JOptionPane.ERROR_MESSAGE);
      return;
    }
    invoke("publishButtonPressed");
  }
  
  /**
   * Called when <i>about</i> button pressed
   */
  private void AboutButtonActionPerformed(java.awt.event.ActionEvent evt) {
    invoke("aboutButtonPressed");
  }
  
  /**
   * All buttons are set up in a MouseListener
   */
  private MouseListener ml = new MouseListener() {
    // The whole toolbar is repainted on press, enter and exit because the buttons only draw
    // through the toolbar's own paint.
    public void mousePressed(MouseEvent e) {
      repaint();
    }
    
    private JButton getButton(MouseEvent cEvent) {
      // Returns null for a non-button source; ml is attached only to the five XToolBarButtons, so
      // there the source is always a JButton.
      if (!(cEvent.getSource() instanceof JButton))
        return null;
      JButton cButton = (JButton)cEvent.getSource();
      return cButton;
    }
    
    public void mouseReleased(MouseEvent e) {
      JButton b = getButton(e);
      // Disabled buttons are ignored, and only a click count of 1 passes: a double click fires the
      // handler once, on the first release.
      if (!b.isEnabled() || e.getClickCount() != 1)
        return;
      // Identity comparisons pick the handler; at most one branch matches.
      if (b == AboutButton)
        AboutButtonActionPerformed(null);
      if (b == NewButton)
        NewButtonActionPerformed(null);
      if (b == OpenButton)
        OpenButtonActionPerformed(null);
      if (b == SaveButton)
        SaveButtonActionPerformed(null);
      if (b == MakeButton)
        MakeButtonActionPerformed(null);
      if (b == PublishButton)
        PublishButtonActionPerformed(null);
    }
    
    // Clicks are ignored because the release already fired the action; handling both would fire
    // twice.
    public void mouseClicked(MouseEvent e) {}
    
    public void mouseEntered(MouseEvent e) {
      repaint();
    }
    
    public void mouseExited(MouseEvent e) {
      repaint();
    }
    
  };
  
  /**
   * Initializes toolbar
   */
  private void initToolBar() {
    // Each of the five buttons gets a normal and a second image plus a localized tooltip; About
    // uses a different helper and a separate rollover icon.
    GUIUtils.initToolbarButtonNoBorder(NewButton, "new.gif", "new1.gif",
                                       GUISession.getResource("NewProjectTT"));
    GUIUtils.initToolbarButtonNoBorder(OpenButton, "open.gif", "open1.gif",
                                       GUISession.getResource("OpenProjectTT"));
    GUIUtils.initToolbarButtonNoBorder(SaveButton, "save.gif", "save1.gif",
                                       GUISession.getResource("SaveProjectTT"));
    GUIUtils.initToolbarButtonNoBorder(MakeButton, "make.gif", "make1.gif",
                                       GUISession.getResource("MakeTT"));
    GUIUtils.initToolbarButtonNoBorder(PublishButton, "publish.gif", "publish1.gif",
                                       GUISession.getResource("PublishTT"));
    GUIUtils.initToolbarButton(AboutButton, "aboutstart.gif", "about");
    AboutButton.setRolloverIcon(GUIUtils.getJarImageIcon("about.gif"));
    JButton[] bts = { NewButton, OpenButton, SaveButton, MakeButton,
                      PublishButton };
    for(int i=0;i<bts.length;i++) {
      // The content area is left unfilled so the toolbar background shows through each button.
      bts[i].setContentAreaFilled(false);
      bts[i].addMouseListener(ml);
    }
    // From here on, button enabled states follow SystemStatus changes.
    SystemStatus.getInstance().addSystemStatusListener(this);
  }
  
  /**
   * Initializes all components of the toolbar
   */
  private void initComponents() {
    setLayout(new BorderLayout());
    
    AboutButton = new JButton();
    AboutButton.setRolloverEnabled(true);
    AboutButton.setText("About");
    // Only About uses an ActionListener; the other five are driven through ml.
    AboutButton.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        AboutButtonActionPerformed(evt);
      }
    });
    AboutButton.addMouseListener(new MouseAdapter() {
      public void mouseClicked(MouseEvent evt) {
        if (evt.getClickCount() == 33) {
          AboutAuthorsFrame about = new AboutAuthorsFrame();
          about.setVisible(true);
        }
      }
    });
    
    add(AboutButton, BorderLayout.EAST);
    
    ToolbarButtonsPanel = new JPanel();
    ToolbarButtonsPanel.setAlignmentY(0.0F);
    ToolbarButtonsPanel.setAlignmentX(0.0F);
    // With one row fixed, GridLayout derives its columns from the component count: five buttons
    // give five equal cells.
    ToolbarButtonsPanel.setLayout(new GridLayout(1, 6));
    // Each button gets the toolbar so its paint can hand the request back to it.
    NewButton = new XToolBarButton(this);
    NewButton.setAlignmentY(0.0F);
    NewButton.setRolloverEnabled(true);
    NewButton.setText("New");
    ToolbarButtonsPanel.add(NewButton);
    
    OpenButton = new XToolBarButton(this);
    OpenButton.setAlignmentY(0.0F);
    OpenButton.setRolloverEnabled(true);
    OpenButton.setText("Open");
    ToolbarButtonsPanel.add(OpenButton);
    
    SaveButton = new XToolBarButton(this);
    SaveButton.setAlignmentY(0.0F);
    SaveButton.setRolloverEnabled(true);
    SaveButton.setText("Save");
    ToolbarButtonsPanel.add(SaveButton);
    
    MakeButton = new XToolBarButton(this);
    MakeButton.setAlignmentY(0.0F);
    MakeButton.setRolloverEnabled(true);
    MakeButton.setText("Make");
    ToolbarButtonsPanel.add(MakeButton);
    
    PublishButton = new XToolBarButton(this);
    PublishButton.setAlignmentY(0.0F);
    PublishButton.setRolloverEnabled(true);
    PublishButton.setText("Publish");
    ToolbarButtonsPanel.add(PublishButton);
    
    add(ToolbarButtonsPanel, BorderLayout.WEST);
  }
  
  /**
   * Invokes specified method off all listeners
   */
  private void invoke(String method) {
    Iterator it = listeners.iterator();
    // Empty parameter and argument arrays match only no-argument methods.
    Class[] pt = new Class[0];
    Object[] args = new Object[0];
    while(it.hasNext()) {
      XToolBarListener l = (XToolBarListener)it.next();
      Class c = l.getClass();
      try {
        // getMethod searches the listener's runtime class for a public method. A missing method,
        // an access failure or an exception thrown by the listener is logged, and the loop moves
        // on. HashSet iteration order is unspecified, so the call order across listeners is not
        // fixed.
        Method m = c.getMethod(method, pt);
        m.invoke(l,args);
      } catch(Exception e) {
        XMLLogger.error("XToolBar::invoke " + "-- exception caught:\n" + e);
      }
    }
  }
  
  /**
   * Defines how the toolbar reacts on status changes from SystemStatus object
   */
  public void systemStatusChanged(int cat, int st) {
    // The categories are checked independently, not as else-if. For GUI, loading disables
    // everything and any other state leaves only New and Open enabled.
    if (cat == GUI) {
      if (st == GUI_LOADING) {
        setAllEnabled(false);
      } else {
        enableNewAndOpen();
      }
    }
    if (cat == PROJECT) {
      // Saving and closing drop to New and Open; states not listed here leave the buttons
      // unchanged.
      switch(st) {
        case PROJECT_LOADED:
          setAllEnabled(true); break;
        case PROJECT_CLOSED:
        case PROJECT_SAVING:
          enableNewAndOpen(); break;
        case PROJECT_LOADING:
          setAllEnabled(false); break;
      }
    }
    if (cat == GENERATION) {
      // Any generation state other than GENERATING re-enables all five buttons.
      if (st == GENERATING)
        setAllEnabled(false);
      else {
        setAllEnabled(true);
      }
    }
    if (cat == FTP) {
      // Only Publish follows the FTP category: it is enabled for FTP_STARTED and disabled for any
      // other FTP state.
      if (st == FTP_STARTED) {
        PublishButton.setEnabled(true);
      } else {
        PublishButton.setEnabled(false);
      }
    }
  }
  
  /**
   * Handles direct system events
   */
  public void systemEvent(int event) {
    try {
      // Make follows whether the project root is valid; any NullPointerException in this lookup is
      // swallowed, leaving Make as it was.
      if (event == EVT_PROJECT_ROOT_STATE_CHANGED) {
        if (MakeButton != null)
          MakeButton.setEnabled(GUISession.getInstance().getProject().isRootValid());
      }
    } catch(NullPointerException e) {}
  }
  
  /**
   * Disables or enables all buttons of the toolbar at once
   */
  public void setAllEnabled(boolean enabled) {
    // About is not touched here and keeps its own state.
    NewButton.setEnabled(enabled);
    OpenButton.setEnabled(enabled);
    SaveButton.setEnabled(enabled);
    MakeButton.setEnabled(enabled);
    PublishButton.setEnabled(enabled);
  }
  
  /**
   * Enable Open and New buttons only; disable all others
   */
  public void enableNewAndOpen() {
    // Everything is disabled first, then New and Open are re-enabled.
    setAllEnabled(false);
    NewButton.setEnabled(true);
    OpenButton.setEnabled(true);
  }
  
  /**
   * Every part of the toolbar is painted without external help
   */
  public void paint(Graphics g) {
    XToolBarButton[] bts = { NewButton, OpenButton, SaveButton, MakeButton,
                      PublishButton };
    // The background is drawn first. Each button is then painted through superpaint into a
    // Graphics translated and clipped to its bounds, bypassing its paint override, which would
    // only request another repaint.
    g.drawImage(backGnd,0,0,this);
    for(int i=0;i<bts.length;i++) {
      Rectangle r = bts[i].getBounds();
      bts[i].superpaint(g.create((int)r.getX(),(int)r.getY(),(int)r.getWidth(),(int)r.getHeight()));
    }
/*    AboutButton paints itself completely */
    Rectangle r = AboutButton.getBounds();
    // About is a plain JButton, so its normal paint is used.
    AboutButton.paint(g.create((int)r.getX(),(int)r.getY(),(int)r.getWidth(),(int)r.getHeight()));
    // The border is painted last so it lies over the background and buttons.
    paintBorder(g);
  }
  
  // Variables declaration - do not modify
  private Image backGnd;
  private JButton AboutButton;
  private JPanel ToolbarButtonsPanel;
  private XToolBarButton NewButton;
  private XToolBarButton OpenButton;
  private XToolBarButton SaveButton;
  private XToolBarButton MakeButton;
  private XToolBarButton PublishButton;
  // End of variables declaration
  /**
   * HashSet of XToolBarListeners
   */
  private HashSet listeners;
  /**
   * Adds xtbl to the HashSet of listeners
   */
  public void addListener(XToolBarListener xtbl) {
    // Being a set, a listener added twice is stored and notified only once.
    listeners.add(xtbl);
  }
  /**
   * Removes xtbl from the HashSet of listeners
   */
  public void removeListener(XToolBarListener xtbl) {
    listeners.remove(xtbl);
  }
  
  /**
   * Creates a new XToolBar
   */
  public XToolBar() {
    super();
    // Components must exist before initToolBar configures them.
    initComponents();
    listeners = new HashSet();
    backGnd = GUIUtils.getJarImage("toolbar.gif");
    // waitForID blocks until the background image is loaded, so the first paint has it; an
    // interruption is ignored and construction continues.
    MediaTracker tracker = new MediaTracker(this);
    tracker.addImage(backGnd,0);
    try {
      tracker.waitForID(0);
    } catch(InterruptedException e) {};
    initToolBar();
  }
  
}
