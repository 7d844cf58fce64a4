/*
 * StyleParameter built for a server-side param element; it differs only by its fixed toString
 * text.
 */
package XBuilder.Project;

import XBuilder.Project.StyleParameters.ParamElement;

public class ServerParameter extends StyleParameter {

    public String toString() {
        return "server parameter";
    }

    public ServerParameter(ParamElement node) {
        super(node);
    }
}
