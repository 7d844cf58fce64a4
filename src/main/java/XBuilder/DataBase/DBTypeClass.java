/*
 * Keeps a set of type names and picks, from result-set metadata, the names of columns whose type,
 * as DBTypesManager.getTypeAsString gives it, is in that set; with acceptAny every column passes.
 */
package XBuilder.DataBase;

import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public class DBTypeClass {
	private Set      types;
	private boolean  acceptAny = false;

	public void addType(String t) {
		types.add(t);
	}

	public boolean contains(String t) {
		if (acceptAny)
			return true;
		return types.contains(t);
	}

	public Object[] getAcceptableColumns(ResultSetMetaData md) throws SQLException {
		ArrayList res = new ArrayList();

		int i;
		String s;
		int lim = md.getColumnCount();
		// JDBC column indices run from 1 to getColumnCount().
		for (i = 1; i <= lim; i++) {
			s = DBTypesManager.getTypeAsString(md.getColumnType(i));
			if (contains(s))
				res.add(md.getColumnName(i));
		}

		return res.toArray();
	}

	public DBTypeClass() {
		types = new HashSet();
	}

	public DBTypeClass(boolean acceptAnyType) { this(); acceptAny = acceptAnyType; }
}
