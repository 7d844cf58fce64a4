/*
 * Pairs one style or server parameter with the input component used to edit it and a label taken
 * from its XML element. The constructor stores the parameter and immediately builds the component,
 * choosing its class from the parameter's type code. getEditorComponent afterwards returns that
 * cached component, and getLabel makes a new label on each call.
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
import XBuilder.Project.EnumStyleParameter;
import XBuilder.Project.ServerEnumStyleParameter;
import XBuilder.Project.StyleParameter;
import XBuilder.Utils.Logging.XMLLogger;

import javax.swing.JLabel;
import javax.swing.JSlider;

class ServerParameterEditor{
//	----------------------------------------------------------
	protected StyleParameter parameter;
	
	StyleParameterEditorComponent editorComponent;
//	----------------------------------------------------------	
	private StyleParameterEditorComponent buildEditorComponent(){
		// Returns the component already built if there is one, so the type is examined only on the
		// first call.
		if (editorComponent != null) {
			return editorComponent;
		}
		// Each type code selects one component class. Any other code logs an error and returns
		// null, leaving editorComponent null.
		int pr = parameter.getParameterType();
		if(pr == StyleParameter.TYPE_BOOL) {
			return editorComponent = new BooleanEditorComponent();
		} else if(pr == StyleParameter.TYPE_INTEGER) {
			return editorComponent = new IntegerEditorComponent();
		} else if(pr == StyleParameter.TYPE_FLOAT) {
			return editorComponent = new FloatEditorComponent();
		} else if(pr == StyleParameter.TYPE_INTRANGE) {
			IntrangeEditorComponent r = new IntrangeEditorComponent();
			editorComponent = r;
			// The component is stored in editorComponent before the range is read, so a bad range
			// still leaves a slider in place.
			JSlider sl = (JSlider)r.getComponent();
			try {
				// For min="0" and max="10" the slider runs from 0 to 10 and snaps to ticks. If
				// either value fails to parse, none of the three settings is applied, because both
				// values are parsed before any setter runs, and the slider keeps its own default
				// range.
				int min = Integer.parseInt(parameter
						.getParamElement()
						.getAttribute("min"));
				int max = Integer.parseInt(parameter
						.getParamElement()
						.getAttribute("max"));
				sl.setMinimum(min);
				sl.setMaximum(max);
				sl.setSnapToTicks(true);
			} catch(NumberFormatException e) {
				XMLLogger.error(
					new StringBuffer("StyleParameterEditor::getEditorComponent -- "
							+"error in styles.xml 'min' or 'max' value:\n")
							.append(e).toString());
			}
			return r;
		} else if(pr == StyleParameter.TYPE_STRING) {
			return editorComponent = new StringEditorComponent();
		} else if(pr == StyleParameter.TYPE_COLOR) {
			return editorComponent = new ColorEditorComponent();
		} else if(pr == StyleParameter.TYPE_FONT_FACE) {
			return editorComponent = new FontFaceEditorComponent();
		} else if(pr == StyleParameter.TYPE_ALIGN_HOR) {
			return editorComponent = new AlignHorEditorComponent();
		} else if(pr == StyleParameter.TYPE_ALIGN_VERT) {
			return editorComponent = new AlignVertEditorComponent();
		} else if(pr == StyleParameter.TYPE_STRING_ENUM) {
			// The server subtype is tested first. Otherwise parameter must be an
			// EnumStyleParameter, or the cast throws ClassCastException.
			if (parameter instanceof ServerEnumStyleParameter) {
				editorComponent = new EnumEditorComponent(
						(ServerEnumStyleParameter)parameter);
			} else {
				editorComponent = new EnumEditorComponent(
						(EnumStyleParameter)parameter);
			}
			return editorComponent;
		} else {
			XMLLogger.error(
				new StringBuffer("StyleParameterEditor::getEditorComponent -- ")
												.append("unknown parameter type: ")
												.append(parameter.getParameterType()).toString());
			return null;
		}

	}
//	----------------------------------------------------------
	StyleParameterEditorComponent getEditorComponent(){
		// Null when the type code matched no branch in buildEditorComponent.
		return editorComponent;
	}
//	----------------------------------------------------------
	JLabel getLabel(){
	 // The text comes from the label of the parameter's XML element. Each call creates a separate
	 // JLabel, so the result can be placed in more than one container.
	 return new JLabel(parameter.getParamElement().getLabel());
	}
//	----------------------------------------------------------
	ServerParameterEditor(StyleParameter param){
		// parameter must be set before buildEditorComponent runs, since that method reads its type
		// code and XML element.
		parameter = param;
		buildEditorComponent();
	}
}
