/*
 * Static helpers for Swing: loading images from the classpath, setting up toolbar buttons,
 * centring windows, key and focus wiring, and temporarily disabling a container's children. A
 * single lazily created instance holds one ButtonModifier that every button set up by
 * initToolbarButton shares. disableAllComponents and restoreEnabledComponents share a static set
 * and are meant to be called in pairs.
 */
package XBuilder.Utils;

import XBuilder.GUI.ButtonModifier;
import XBuilder.GUISession;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.FocusListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.HashSet;
import java.util.Iterator;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JTextField;
import javax.swing.LookAndFeel;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;
import javax.swing.plaf.metal.MetalComboBoxButton;

public class GUIUtils
{
  /**
   * Created on first use by getInstance.
   */
  static GUIUtils instance;
  ButtonModifier bm= new ButtonModifier();

  public static GUIUtils getInstance()
  {
    if( instance == null )
      instance= new GUIUtils();
    return instance;
  }

  private ButtonModifier getButtonModifier()
  {
    return bm;
  }

  public static ImageIcon getJarImageIcon( String imageName )
  {
    return new ImageIcon( getJarImage( imageName ) );
  }

  public static Image getJarImage( String imageName )
  {
    // The leading slash makes getResource look up the name from the classpath root rather than
    // relative to this class's package.
    return Toolkit.getDefaultToolkit().getImage(
      GUIUtils.getInstance().getClass().getResource( "/" + imageName ) );

  }

  public static void initToolbarButton( JButton but, String image, String tooltip )
  {
    but.setText("");
    but.setIcon( GUIUtils.getJarImageIcon( image ) );
    // The same ButtonModifier is registered as mouse and action listener on every button set up
    // this way.
    but.addMouseListener( GUIUtils.getInstance().getButtonModifier() );
    but.addActionListener( GUIUtils.getInstance().getButtonModifier() );
    but.setBorder( new EmptyBorder( 2, 2, 2, 2 ) );
    but.setToolTipText( tooltip );
    but.setDefaultCapable( false );
  }

  /**
   * Unlike initToolbarButton, this attaches no ButtonModifier and relies on the rollover icon for
   * hover feedback.
   */
  public static void initToolbarButtonNoBorder( JButton but, String image1, String image2, String tooltip )
  {
    but.setText("");
    but.setIcon( GUIUtils.getJarImageIcon( image1 ) );
    but.setRolloverIcon( GUIUtils.getJarImageIcon( image2 ) );
    but.setBorder( new EmptyBorder( 2, 2, 2, 2 ) );
    but.setToolTipText( tooltip );
    but.setDefaultCapable( false );
  }

  public static void centerWindow( Window wnd )
  {
      Dimension screenDim= Toolkit.getDefaultToolkit().getScreenSize();
      Rectangle frameDim= wnd.getBounds();
      // The window must already have its size; for a 1920x1080 screen and an 800x600 window the
      // location becomes (560, 240).
      wnd.setLocation( ( screenDim.width - frameDim.width ) / 2,
      ( screenDim.height - frameDim.height ) / 2 );
  }

  public static void registerOKButtonForTextFields( JTextField[] fields,
    final JButton btn )
  {
    // One listener is shared by all the fields, so Enter in any of them clicks the same button.
    KeyListener kl= new KeyAdapter()
      {
        public void keyPressed( KeyEvent e )
        {
          // doClick(1) shows the button pressed for one millisecond and fires its action
          // listeners.
          if( e.getKeyCode() == KeyEvent.VK_ENTER )
                    btn.doClick( 1 );
        }
      };

    for( int i= 0; i < fields.length; i++ )
      fields[ i ].addKeyListener( kl );
  }
  public static void registerComboFocusListener( JComboBox box, FocusListener listener )
  {
    // Editor
    Component editor = box.getEditor().getEditorComponent();
    editor.addFocusListener( listener );

    // Metal
    LookAndFeel currentLAF = null;
    // Under Metal, the arrow button gets the listener too; the box itself takes the focus. With
    // no look and feel set, only the editor gets it.
    if( ( currentLAF = UIManager.getLookAndFeel() ) != null )
    {
      if( currentLAF.getID().equals( "Metal" ) )
      {
        Component [] comboComponents = box.getComponents();
        for( int i = 0; i < comboComponents.length; i ++ )
        {
          if( comboComponents[i] instanceof MetalComboBoxButton )
          {
            comboComponents[i].addFocusListener( listener );
          }
        }
      }
      box.addFocusListener( listener );
    }
  }

  /**
   * Holds the children that were enabled before the last disableAllComponents call, so only they
   * are re-enabled later.
   */
  static HashSet enabledComponents = new HashSet();
  public static void disableAllComponents( Container parent )
  {
    // Clearing here means a second disable before a restore forgets the first set of components.
    enabledComponents.clear();
    for( int i = 0; i < parent.getComponentCount(); i++ )
    {
      // Only direct children are visited; their own children are not touched.
      Component c = parent.getComponent( i );
      if( c.isEnabled() )
        enabledComponents.add( c );
      c.setEnabled( false );
    }
  }

  public static void disableAllWorkFrameComponents()
  {
    disableAllComponents( GUISession.getInstance().getWorkFrame() );
  }

  /**
   * Components that were already disabled before the matching disable call stay disabled.
   */
  public static void restoreEnabledComponents()
  {
    for( Iterator it = enabledComponents.iterator(); it.hasNext(); )
    {
      Component c = ( Component )it.next();
      c.setEnabled( true );
    }
    enabledComponents.clear();
  }
}
