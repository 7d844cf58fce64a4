package XBuilder.DataBase;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.sql.Types;
import java.util.HashMap;
import java.util.Map;

/**
 * Names of the java.sql.Types codes, and the classes of column types that fit each type a
 * stylesheet can require: Text, Integer, Float, Boolean, Time, Image (a file name) and Any. The
 * classes follow JDBCAdapter's own mapping of column types.
 */
public class DBTypesManager {
	private static final Map names = new HashMap();

	static {
		Field[] fields = Types.class.getFields();
		for (int i = 0; i < fields.length; i++) {
			try {
				if (Modifier.isStatic(fields[i].getModifiers()) && fields[i].getType() == int.class)
					names.put(new Integer(fields[i].getInt(null)), fields[i].getName());
			} catch (IllegalAccessException e) {
				// a public constant is always readable
			}
		}
	}

	private static final String[][] TYPE_CLASSES = {
		{"Text", "CHAR", "VARCHAR", "LONGVARCHAR"},
		{"Image", "CHAR", "VARCHAR", "LONGVARCHAR"},
		{"Integer", "TINYINT", "SMALLINT", "INTEGER", "BIGINT"},
		{"Float", "FLOAT", "REAL", "DOUBLE"},
		{"Boolean", "BIT"},
		{"Time", "DATE", "TIME", "TIMESTAMP"},
	};

	/** The name of a java.sql.Types code, such as "VARCHAR"; "UNKNOWN(n)" for any other code. */
	public static String getTypeAsString(int sqlType) {
		String s = (String)names.get(new Integer(sqlType));
		return s != null ? s : "UNKNOWN(" + sqlType + ")";
	}

	/** The column types that fit a required type; every type for Any and for unknown names. */
	public static DBTypeClass getTypeClass(String requiredType) {
		for (int i = 0; i < TYPE_CLASSES.length; i++) {
			if (TYPE_CLASSES[i][0].equals(requiredType)) {
				DBTypeClass res = new DBTypeClass();
				for (int j = 1; j < TYPE_CLASSES[i].length; j++)
					res.addType(TYPE_CLASSES[i][j]);
				return res;
			}
		}
		return new DBTypeClass(true);
	}

	/** The column types a new column can take. */
	public static String[] getAviableSQLTypes() {
		return new String[] {"VARCHAR(255)", "INTEGER", "REAL", "BOOLEAN", "DATE"};
	}
}
