package XBuilder.Project.StyleParameters;

import XBuilder.Project.ValidOrNot;

/**
 * Made for "param" tags by createValidOrNotTree, and mapped by the factory to the server parameter
 * classes.
 */
public class ValidOrNotParamElement extends ParamElement implements ValidOrNot {
    /**
     * @return      true when element has not empty <code>value</code> attribute, false otherwise
     */
    public boolean isValid() {
        return super.getValue() != null && !super.getValue().equals("");
    }
}
