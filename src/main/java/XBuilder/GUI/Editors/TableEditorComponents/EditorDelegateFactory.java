package XBuilder.GUI.Editors.TableEditorComponents;

import XBuilder.DataBase.JDBCAdapter;
import XBuilder.DataBase.Table;
import XBuilder.Project.StylesheetSuppliments.TableRequirementHelper;
import XBuilder.Utils.Logging.XMLLogger;

import javax.swing.CellEditor;

/**
 * Encapsulates the creation of editor delegates used by the table cell editors.  Depending on the
 * required column type and the cell value, this factory class will provide a particular editor delegate.
 */
class EditorDelegateFactory
{
    // Stock 'dumb' editors
    static EditorDelegate StringEditor = new StringEditorDelegate();
    /**
     * These instances are shared by every cell and editor. The Image, Boolean and multiline
     * delegates are created anew on each call.
     */
    static EditorDelegate IntegerEditor = new IntegerEditorDelegate();
    static EditorDelegate FloatEditor = new FloatEditorDelegate();

    /**
     * Returns an appropriate editor delegate instance based on the column type and value argument.
     */
    static EditorDelegate getDelegate(Object value, Table tbl, String columnName, int columnIndex, CellEditor editor)
    {
        // The column's required type wins. The JDBC model's column type is used only when none is
        // set.
        String reqType = new TableRequirementHelper(tbl.getTableRequirement()).getRequiredTypeByRealName(columnName);
        XMLLogger.debugMessage("EditorDelegateFactory: reqType = "+reqType,9);
        if(reqType == null)
        {
            JDBCAdapter model = tbl.getTableModel();
                reqType = model.getTypesManagerColumnType(columnIndex);
                XMLLogger.debugMessage("EditorDelegateFactory: new reqType = "+reqType,9);
            }
            // Type names match exactly and case-sensitively. Any other type falls through to text
            // editing.
            if(reqType.equals("Float"))
                return FloatEditor;
            if(reqType.equals("Integer"))
                return IntegerEditor;
            if(reqType.equals("Image"))
                return new ImageFileChooser(editor);
            if (reqType.equals("Boolean"))
                    return new BooleanEditorDelegate(editor);
        // A value containing a newline gets the multiline dialog. Null or single-line values get
        // the shared text field.
        if(value != null && value.toString().indexOf('\n') != -1)
            return new MultilineTextEditorDelegate(editor);

        return StringEditor;
    }

}
