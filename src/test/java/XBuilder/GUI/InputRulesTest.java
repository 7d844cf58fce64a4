/*
 * Checks two input rules without the main window: WholeNumberField keeps only digits and one
 * leading minus, and ExampleFileFilter passes folders and files with its extension in any letter
 * case.
 */
package XBuilder.GUI;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import XBuilder.GUI.Editors.TableEditorComponents.WholeNumberField;

import java.io.File;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class InputRulesTest
{
    @TempDir File dir;

    @Test
    void wholeNumberFieldKeepsALeadingMinusAndDigits() throws Exception
    {
        WholeNumberField f = new WholeNumberField(42, 5);
        assertEquals(42, f.getValue());
        f.setText("");
        // Inserted text keeps the leading minus and the digits only, so -1a2.3 becomes -123.
        f.getDocument().insertString(0, "-1a2.3", null);
        assertEquals("-123", f.getText());
        // A minus inside the number is dropped and the 4 is kept, which gives -1423.
        f.getDocument().insertString(2, "-4", null);
        assertEquals("-1423", f.getText());
        f.getDocument().insertString(0, "-", null);
        assertEquals(-1423, f.getValue());
        // A lone minus reads as 0.
        f.setText("-");
        assertEquals(0, f.getValue());
    }

    @Test
    void fileFilterPassesFoldersAndItsExtensionInAnyCase() throws Exception
    {
        ExampleFileFilter f = new ExampleFileFilter("xbp", "Projects");
        File a = new File(dir, "a.XBP");
        File b = new File(dir, "b.xbt");
        a.createNewFile();
        b.createNewFile();
        assertTrue(f.accept(a));
        assertFalse(f.accept(b));
        assertTrue(f.accept(dir));
        assertTrue(f.getDescription().startsWith("Projects"));
    }
}
