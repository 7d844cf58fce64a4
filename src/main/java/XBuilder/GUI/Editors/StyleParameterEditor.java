/*
 * Edits one StyleParameter. resourceChanged swaps in an editor component chosen by the parameter's
 * type, loads the current value into it, and registers this editor as its change listener. Each
 * valueChanged call stores the new value in the parameter at once. It then hands a preview-refresh
 * thread to the shared WaitDialog; that thread rewrites the styles file, regenerates the preview
 * HTML and shows the parameter's preview page. startEditing must come first, because
 * resourceChanged refuses to work while editing is false.
 */
package XBuilder.GUI.Editors;

import XBuilder.GUI.Editors.StyleParameterEditorComponents.AlignHorEditorComponent;
import XBuilder.GUI.Editors.StyleParameterEditorComponents.AlignVertEditorComponent;
import XBuilder.GUI.Editors.StyleParameterEditorComponents.BooleanEditorComponent;
import XBuilder.GUI.Editors.StyleParameterEditorComponents.ColorEditorComponent;
import XBuilder.GUI.Editors.StyleParameterEditorComponents.EnumEditorComponent;
import XBuilder.GUI.Editors.StyleParameterEditorComponents.FloatEditorComponent;
import XBuilder.GUI.Editors.StyleParameterEditorComponents.FontFaceEditorComponent;
import XBuilder.GUI.Editors.StyleParameterEditorComponents.IntegerEditorComponent;
import XBuilder.GUI.Editors.StyleParameterEditorComponents.IntrangeEditorComponent;
import XBuilder.GUI.Editors.StyleParameterEditorComponents.StringEditorComponent;
import XBuilder.GUI.Editors.StyleParameterEditorComponents.StyleParameterEditorComponent;
import XBuilder.GUI.Editors.StyleParameterEditorComponents.ValueChangedListener;
import XBuilder.GUI.WaitDialog;
import XBuilder.GUI.WorkFrame;
import XBuilder.GUISession;
import XBuilder.Project.EnumStyleParameter;
import XBuilder.Project.ProjectResource;
import XBuilder.Project.ServerEnumStyleParameter;
import XBuilder.Project.StyleParameter;
import XBuilder.Utils.Logging.XMLLogger;
import XBuilder.Utils.SystemStatus.SystemStatus;

import com.sun.xml.tree.XmlDocument;

import java.awt.BorderLayout;

import javax.swing.JLabel;
import javax.swing.JMenuBar;
import javax.swing.JSlider;

/**
 * Editor for a single style parameter. Picks an editor component
 * by parameter type and refreshes the preview when the value changes.
 */
public class StyleParameterEditor
extends ResourceEditor
implements ValueChangedListener
{
    protected boolean editing;
    protected StyleParameter parameter;
    /**
     * Component height plus the comment label's preferred height; stays 0 until the first
     * resourceChanged.
     */
    protected int height;
    protected StyleParameterEditorComponent comp = null;
    protected JLabel comment = null;
    /**
     * One dialog is reused for every change; each valueChanged gives it a new task, and that task
     * hides it when done.
     */
    WaitDialog wd = new WaitDialog();
    
    /**
     * Rejects calls while editing and any resource that is not a StyleParameter. editing is set
     * before delegating, since resourceChanged rejects calls when not editing; the result is
     * resourceChanged's result.
     */
    public boolean startEditing(ProjectResource resource, JMenuBar menu) {
        if(isEditing()) return false;

        if (!(resource instanceof StyleParameter)) {
            XMLLogger.warning("StyleParameterEditor::startEditing -- refusing, resource=" + resource);
            return false;
        }

        editing = true;
        return resourceChanged(resource);
    }

    /**
     * Unlike startEditing, this returns true even when not editing. The current component stays in
     * the panel.
     */
    public boolean stopEditing() {
        if(!isEditing()) {
            XMLLogger.debugMessage("StyleParameterEditor: not editing", 9);
            return true;
        }

        editing = false;
        return true;
    }

    public boolean isEditing() {
        return editing;
    }

    public boolean resourceChanged(ProjectResource resource) {
        XMLLogger.beginClassMethod(this, "resourceChanged", new String[]{"resource"}, new Object[]{resource});

        if (!isEditing()) {
            return false;
        }

        if (!(resource instanceof StyleParameter)) {
            XMLLogger.warning("StyleParameterEditor::resourceChanged -- refusing, resource=" + resource);
            XMLLogger.endClassMethod(this, "resourceChanged");
            return false;
        }
        parameter = (StyleParameter) resource;

        // The previous component and label are removed so that CENTER and NORTH each hold only the
        // current ones.
        if (comp!=null) remove(comp.getComponent());
        if (comment!=null) remove(comment);

        comp = getEditorComponent();
        comp.setValue(parameter.getValue());
        comp.setValueChangedListener(this);
        add(comp.getComponent(),BorderLayout.CENTER);
        comp.getComponent().grabFocus();
        comment = new JLabel(parameter.getParamElement().getComment());
        // For example, a 30-pixel component with a 15-pixel label gives 45.
        height = comp.getHeight()+(int) comment.getPreferredSize().getHeight();
        add(comment, BorderLayout.NORTH);

        XMLLogger.endClassMethod(this, "resourceChanged");

        return true;
    }

    /**
     * Reports the computed content height, not the editor's current on-screen height.
     */
    public int getHeight() { return height; }

    /**
     * The parameter is updated on the calling thread; only the preview refresh runs on the new
     * thread.
     */
    public synchronized void valueChanged(String newVal) {
        parameter.setValue(newVal);

        Thread tsk = new Thread("Updating preview HTML") {
            public void run() {
                WorkFrame w = GUISession.getInstance().getWorkFrame();

                // The styles file is written from the document that owns the parameter element
                // before the HTML is regenerated, so the preview uses the new value.
                w.getPreview().writeStylesFile((XmlDocument) parameter.getParamElement().getOwnerDocument());
                SystemStatus.sendSystemEvent(SystemStatus.EVT_STYLE_PARAMETERS_CHANGED);
                GUISession.getInstance().getOutputBuilder().updatePreviewHTML();
                w.updatePreviewPane(parameter.getParamElement().getPreviewFileName());

                wd.setVisible(false);
            }
        };
        wd.setTask(tsk);
        wd.setVisible(true);
    }

    /** Choose appropriate editor, depending of parameter type */
    protected StyleParameterEditorComponent getEditorComponent() {
        // The type constants are compared in turn; the first match picks the component.
        int pr = parameter.getParameterType();

        if (pr == StyleParameter.TYPE_BOOL) {
            return new BooleanEditorComponent();
        }
        if (pr == StyleParameter.TYPE_INTEGER) {
            return new IntegerEditorComponent();
        }
        if (pr == StyleParameter.TYPE_FLOAT) {
            return new FloatEditorComponent();
        }
        if (pr == StyleParameter.TYPE_INTRANGE) {
            IntrangeEditorComponent r = new IntrangeEditorComponent();
            JSlider sl = (JSlider)r.getComponent();
            try {
                // Both attributes are parsed before either is applied. If either is not an
                // integer, nothing is set and the slider keeps its default range; for example
                // min="0" with max="ten" leaves both bounds unchanged.
                int min = Integer.parseInt(parameter.getParamElement().getAttribute("min"));
                int max = Integer.parseInt(parameter.getParamElement().getAttribute("max"));
                sl.setMinimum(min);
                sl.setMaximum(max);
                sl.setSnapToTicks(true);
            } catch (NumberFormatException e) {
                XMLLogger.error("StyleParameterEditor::getEditorComponent -- error in styles.xml 'min' or 'max' value:\n"+e);
            }
            return r;
        }
        if (pr == StyleParameter.TYPE_STRING) {
            return new StringEditorComponent();
        }
        if (pr == StyleParameter.TYPE_COLOR) {
            return new ColorEditorComponent();
        }
        if (pr == StyleParameter.TYPE_FONT_FACE) {
            return new FontFaceEditorComponent();
        }
        if (pr == StyleParameter.TYPE_ALIGN_HOR) {
            return new AlignHorEditorComponent();
        }
        if (pr == StyleParameter.TYPE_ALIGN_VERT) {
            return new AlignVertEditorComponent();
        }
        if (pr == StyleParameter.TYPE_STRING_ENUM) {
            // Server-backed enums use their own constructor. Every other enum parameter is cast to
            // EnumStyleParameter.
            if(parameter instanceof ServerEnumStyleParameter)
                return new EnumEditorComponent((ServerEnumStyleParameter)parameter);
            else
                return new EnumEditorComponent((EnumStyleParameter)parameter);
        }
        // An unknown type yields null after logging.
        XMLLogger.error("StyleParameterEditor::getEditorComponent -- unknown parameter type: " +
                        parameter.getParameterType());

        return null;
    }

    public StyleParameter getStyleParameter() {
        return parameter;
    }

    public StyleParameterEditor() {
        // resourceChanged places components at BorderLayout.CENTER and NORTH, so this layout must
        // be set first.
        this.setLayout(new BorderLayout());
        editing = false;
    }
}
