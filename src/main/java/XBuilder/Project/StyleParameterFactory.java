/*
 * Chooses the StyleParameter subclass for a param element. Elements from the valid-or-not tree get
 * the server variants, and in either branch a type starting with enum gets the enum variant.
 */
package XBuilder.Project;

import XBuilder.Project.StyleParameters.ParamElement;
import XBuilder.Project.StyleParameters.ValidOrNotParamElement;

public class StyleParameterFactory {
    public static StyleParameter getStyleParameter(ParamElement node) {
        if(node instanceof ValidOrNotParamElement) {
            if(node.getType().startsWith("enum")) {
                return new ServerEnumStyleParameter(node);
            }

            return new ServerParameter(node);
        }

        if(node.getType().startsWith("enum")) {
            return new EnumStyleParameter(node);
        }

        return new StyleParameter(node);
    }
}
