/*
 * Edits an image-name cell through a file dialog: the cell shows a label, and startEditor opens a
 * chooser at the project's Images folder with a preview beside it. Approving copies the picked
 * file into the project, puts only its name in the label as the value, and stops the owning
 * editor; any other outcome cancels it. The preview accessory follows the chooser's selection
 * changes and draws the selected image centered.
 */
package XBuilder.GUI.Editors.TableEditorComponents;

import XBuilder.GUI.ExampleFileFilter;
import XBuilder.GUISession;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Toolkit;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;

import javax.swing.CellEditor;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * A delegated instance of a editor component
 */
class ImageFileChooser implements EditorDelegate
{
    private JLabel component = new JLabel();
    private JFileChooser chooser = new JFileChooser();
    private CellEditor owner;
    private ImageViewAccessory accessory;

    public Component getEditorComponent()
    {
        return component;
    }

    public Object getValue()
    {
        return component.getText();
    }

    public boolean stopEditor()
    {
        return true;
    }

    public void startEditor(Object value)
    {
        component.setText(value == null ? "" : value.toString());

        chooser.setCurrentDirectory(new File(GUISession.getInstance().getProject().getProjectPath(),"Images"));
        chooser.setSelectedFile(new File(GUISession.getInstance().getProject().getProjectPath()+File.separator+"Images",value == null ? "" : value.toString()));

        // showOpenDialog blocks until the dialog closes, so the stop or cancel below happens
        // inside startEditor itself.
        if(chooser.showOpenDialog(GUISession.getInstance().getWorkFrame()) == JFileChooser.APPROVE_OPTION)
        {
            // The value keeps only the file name, not its folder.
            component.setText(chooser.getSelectedFile().getName());
            GUISession.getInstance().getProject().getFileManager().copyImageToProject(chooser.getSelectedFile().getAbsolutePath());
            // stopCellEditing calls back into stopEditor and then notifies the table's listeners,
            // which read getValue.
            owner.stopCellEditing();
        }
        else
            owner.cancelCellEditing();
    }

    public boolean supportsMultiline()
    {
        return false;
    }

    public ImageFileChooser(CellEditor editor)
    {
        ExampleFileFilter jpegFilter = new ExampleFileFilter("jpg","JPEG");
        ExampleFileFilter gifFilter = new ExampleFileFilter("gif","GIF");
        chooser.addChoosableFileFilter(jpegFilter);
        chooser.addChoosableFileFilter(gifFilter);
        // The accessory is both shown in the chooser and registered for its property changes; both
        // steps are needed for a live preview.
        accessory = new ImageViewAccessory(this);

        chooser.setAccessory(accessory);
        chooser.addPropertyChangeListener(accessory);
        owner = editor;
    }

    static class ImageViewAccessory extends JPanel
            implements PropertyChangeListener
    {
        Image img;

        public void propertyChange(PropertyChangeEvent e)
        {
            String prop = e.getPropertyName();
            if( prop.equals(JFileChooser.SELECTED_FILE_CHANGED_PROPERTY))
            {
                // If the directory changed, don't show an image.
                File file = (File) e.getNewValue();
                // Any selection change first clears the old preview, so a directory or missing
                // file shows nothing.
                img = null;
                if( file != null && file.isDirectory() )
                {
                    file = null;
                }

                // If a file became selected, load its image.
                if( file != null && file.exists() )
                {
                    try
                    {
                        img = Toolkit.getDefaultToolkit().getImage(file.getAbsolutePath());
                        MediaTracker mt = new MediaTracker(this);
                        mt.addImage(img,0);
                        // Blocks until loading finishes, so paintComponent can use the image's
                        // width and height. An exception, such as an interrupt, drops the preview.
                        mt.waitForID(0);
                    }
                    catch(Exception ex)
                    {
                        img = null;
                    }
                }
                repaint();
            }
        }

        public void paintComponent(Graphics g)
        {
            super.paintComponent(g); // paints background
            if(img != null){
                // Centering can go negative: a 200-pixel-wide image in a 140-pixel panel starts at
                // x = -30 and is clipped on both sides.
                int xpos = (getWidth() - img.getWidth(this)) / 2;
                int ypos = (getHeight() - img.getHeight(this)) / 2;
                g.drawImage(img,xpos, ypos, this);
            }
        }

        ImageViewAccessory(ImageFileChooser chooser)
        {
            imageFileChooser = chooser;
            img = null;
            // The preview keeps a width of 140 pixels, while its preferred and minimum height are
            // 30.
            setPreferredSize(new Dimension(140,30));
            setSize(140,150);
            setMinimumSize( new Dimension(140,30));
        }

        private final ImageFileChooser imageFileChooser;

    }

}
