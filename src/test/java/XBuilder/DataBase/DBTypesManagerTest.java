/*
 * Checks the static DBTypesManager helpers. They turn JDBC type codes into names, with a fallback
 * for unknown codes, and map type names such as Text or Float to the set of SQL column types each
 * accepts. The SQL type strings offered for new columns are also checked.
 */
package XBuilder.DataBase;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.sql.Types;

import org.junit.jupiter.api.Test;

class DBTypesManagerTest
{
    @Test
    void namesTypeCodesAndNeverThrows()
    {
        assertEquals("VARCHAR", DBTypesManager.getTypeAsString(Types.VARCHAR));
        assertEquals("BIT", DBTypesManager.getTypeAsString(Types.BIT));
        // An unknown code yields UNKNOWN with the code in parentheses instead of an exception.
        assertEquals("UNKNOWN(12345)", DBTypesManager.getTypeAsString(12345));
    }

    @Test
    void typeClassesFollowTheAdaptersMapping()
    {
        assertTrue(DBTypesManager.getTypeClass("Text").contains("VARCHAR"));
        assertFalse(DBTypesManager.getTypeClass("Text").contains("INTEGER"));
        assertTrue(DBTypesManager.getTypeClass("Image").contains("LONGVARCHAR"));
        assertTrue(DBTypesManager.getTypeClass("Integer").contains("BIGINT"));
        assertFalse(DBTypesManager.getTypeClass("Integer").contains("REAL"));
        assertTrue(DBTypesManager.getTypeClass("Float").contains("DOUBLE"));
        assertTrue(DBTypesManager.getTypeClass("Boolean").contains("BIT"));
        assertTrue(DBTypesManager.getTypeClass("Time").contains("TIMESTAMP"));
        assertTrue(DBTypesManager.getTypeClass("Any").contains("BLOB"));
        // An unrecognised type name still returns a type class, and that class accepts CLOB.
        assertTrue(DBTypesManager.getTypeClass("no such type").contains("CLOB"));
    }

    @Test
    void offeredColumnTypesPassTheAdaptersCheck()
    {
        String[] types = DBTypesManager.getAviableSQLTypes();
        assertTrue(types.length > 0);
        for (int i = 0; i < types.length; i++)
            assertTrue(types[i].matches("[A-Za-z][A-Za-z0-9_ ]*(\\(\\s*\\d+\\s*(,\\s*\\d+\\s*)?\\))?[A-Za-z0-9_ ]*"), types[i]);
    }
}
