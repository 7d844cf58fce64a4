package XBuilder.GUI;

import java.awt.Color;
import java.awt.Graphics;

import javax.swing.JButton;

/**
 * Represents a button in HelpXL toolbar
 */
class XToolBarButton extends JButton {
  /**
   * Reference to the toolbar
   */
  private XToolBar tBar;
  /**
   * Paints button using the JButton painting
   */
  void superpaint(Graphics g) {
    super.paint(g);
  }
  /**
   * Paints button but transfers the request to the toolbar
   * so that the button was not clipped to its extent.
   * toolbar.repaint() should be called
   */
  public void paint(Graphics g) {
    // Only asks the toolbar to repaint this area; the actual drawing comes from the toolbar
    // calling superpaint.
    tBar.repaint(getBounds());
  }
  /**
   * initializes a button
   */
  XToolBarButton(XToolBar xtb) {
    super();
    tBar = xtb;
    // Fully transparent and non-opaque, so the toolbar background shows through.
    setBackground(new Color(1f,1f,1f,0f));
    setOpaque(false);
  }
}
