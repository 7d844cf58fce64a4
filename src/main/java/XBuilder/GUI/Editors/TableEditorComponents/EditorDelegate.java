/*
 * What each kind of cell editing supplies to the table cell editors: component, value, start and
 * stop.
 */
package XBuilder.GUI.Editors.TableEditorComponents;

import java.awt.Component;

interface EditorDelegate
{
    public Component getEditorComponent();

    public Object getValue();

    public boolean stopEditor();

    public void startEditor(Object value);

    public boolean supportsMultiline();
}
