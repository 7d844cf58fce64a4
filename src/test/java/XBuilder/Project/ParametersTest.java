/*
 * Builds style-parameter trees from a small XML file and checks their shape, their validity and a
 * write-back round trip. ParametersTreeBuilder reads the file into either a plain tree or a
 * valid-or-not tree. Each node's user object is a parameter wrapper whose setters change the
 * node's DOM document. Preview can then serialize that document back to disk.
 */
package XBuilder.Project;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import XBuilder.GUI.Project.Preview;
import XBuilder.Project.StyleParameters.PRoot;
import XBuilder.Project.StyleParameters.ParamElement;
import XBuilder.Project.StyleParameters.ParamGroup;
import XBuilder.Project.StyleParameters.ParametersTreeBuilder;
import XBuilder.Project.StyleParameters.ValidOrNotParamElement;

import com.sun.xml.tree.XmlDocument;

import java.io.File;
import java.nio.file.Files;

import javax.swing.tree.TreeNode;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ParametersTest
{
    @TempDir File dir;

    /**
     * One group labelled Group holds two parameters: title has no label and an empty value, and
     * size is labelled Size, is an integer and has the value 3.
     */
    static final String PARAMS = "<?xml version='1.0'?>\n<params>\n <paramgroup name='g' label='Group'>\n"
        + "  <param name='title' type='string' value=''/>\n  <param name='size' label='Size' type='integer' value='3'/>\n"
        + " </paramgroup>\n</params>\n";

    File params() throws Exception
    {
        // The file sits under XML/styles.xml because the write-back test reads the result from
        // that path under a project rooted in the temporary directory.
        new File(dir, "XML").mkdirs();
        File f = new File(dir, "XML/styles.xml");
        Files.writeString(f.toPath(), PARAMS);
        return f;
    }

    @Test
    void buildsTheParameterTree() throws Exception
    {
        TreeNode root = new ParametersTreeBuilder(params()).createTree();
        assertTrue(root instanceof PRoot);
        assertEquals(1, root.getChildCount());
        ParamGroup g = (ParamGroup)root.getChildAt(0);
        // A node's text is its label attribute, not its name.
        assertEquals("Group", g.toString());
        assertEquals(2, g.getChildCount());
        ParamElement size = (ParamElement)g.getChildAt(1);
        assertSame(g, size.getParent());
        assertEquals("Size", size.toString());
        // The user object wraps the element, so value and type come from its attributes.
        assertEquals("3", ((StyleParameter)size.getUserObject()).getValue());
        assertEquals(StyleParameter.TYPE_INTEGER, ((StyleParameter)size.getUserObject()).getParameterType());
    }

    @Test
    void serverParametersAreValidOnceFilled() throws Exception
    {
        TreeNode g = new ParametersTreeBuilder(params()).createValidOrNotTree().getChildAt(0);
        ValidOrNotParamElement title = (ValidOrNotParamElement)g.getChildAt(0);
        // An empty value is invalid, while size, with value 3, is valid; setting any non-empty
        // value makes title valid.
        assertFalse(title.isValid());
        assertTrue(((ValidOrNotParamElement)g.getChildAt(1)).isValid());
        title.setValue("Shop");
        assertTrue(title.isValid());
        assertTrue(title.getUserObject() instanceof ServerParameter);
    }

    @Test
    void previewWritesBackAChangedValue() throws Exception
    {
        ParametersTreeBuilder b = new ParametersTreeBuilder(params());
        ParamElement size = (ParamElement)b.createTree().getChildAt(0).getChildAt(1);
        ((StyleParameter)size.getUserObject()).setValue("5");
        new Preview(new Project(dir.getPath(), "p", false)).writeStylesFile((XmlDocument)size.getOwnerDocument());
        ParamElement again = (ParamElement)new ParametersTreeBuilder(new File(dir, "XML/styles.xml")).createTree().getChildAt(0).getChildAt(1);
        assertEquals("5", again.getValue());
        // The label survives the rewrite, so the whole element is serialized, not just the value.
        assertEquals("Size", again.getLabel());
    }
}
