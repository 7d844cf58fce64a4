package XBuilder.GUI;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;

import javax.swing.JPanel;

/**
 *
 *  Transparent panel that draws a grayed "veil" pattern over the
 *  area beneath it.
 *
 */

class GrayedPanel extends JPanel{
    public void paintComponent(Graphics g){
        g.setColor(Color.black);
        Rectangle clip=g.getClipBounds();
        int maxx=(int)clip.getMaxX();
        int maxy=(int)clip.getMaxY();
        int minx=(int)clip.getMinX();
        int miny=(int)clip.getMinY();

        //Draw the pattern
        for(int i=miny+miny%2; i<maxy; i+=2)
            g.drawLine(minx,i,maxx,i);

        for(int i=minx+minx%2; i<maxx; i+=2)
            g.drawLine(i,miny,i,maxy);
    }

    /**
     * Not opaque, so whatever lies beneath shows through the gaps in the pattern.
     */
    GrayedPanel(){
        setOpaque(false);
    }
}
