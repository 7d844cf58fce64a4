/*
 * Groups a project's database account with two sorted sets of Table objects, the required tables
 * and the custom ones. setAccount pushes the account into every required table, buildTablesSubtree
 * turns the required tables into tree nodes and checks valid ones against the database on the way,
 * and getTableByName looks one up by name. The TreeSet keeps tables ordered by Table.compareTo,
 * that is by required name.
 */
package XBuilder.DataBase;

import XBuilder.Utils.Logging.XMLLogger;

import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.TreeSet;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * helping class storing general data about data connection info, tables referred in stylesheet and table defined by user's queries
 */

public class DBProjectData implements Serializable {
	private DBAccount account;
	private TreeSet requiredTables;
	private TreeSet  customTables;

	private Hashtable props = new Hashtable();

	public void buildTablesSubtree(DefaultMutableTreeNode root) {
		XMLLogger.beginClassMethod(this, "buildTablesSubtree", new String[] { "root" }, new Object[] { root });

		Iterator it = requiredTables.iterator();
		Table t;

		// Nodes follow TreeSet order; a ClassCastException stops the loop and returns with the
		// nodes added so far left in root.
		while (it.hasNext()) {
			try {
				t = (Table) it.next();
			} catch (ClassCastException e) {
				XMLLogger.error("ClassCastException");
				XMLLogger.endClassMethod(this, "buildTablesSubtree");
				return;
			}

			XMLLogger.debugMessage(new StringBuffer("Adding to tables: ").append(t.getName()).toString(), 9);
			// checkAccordances fetches the table's model, so each valid table is queried against
			// the database here.
			if (t.isValid())
				t.checkAccordances();

			root.add(new DefaultMutableTreeNode(t));
		}

		XMLLogger.endClassMethod(this, "buildTablesSubtree");
	}

	public Table getTableByName(String name) {
		if (requiredTables == null)
			return null;

		XMLLogger.beginClassMethod(this, "getTableByName");

		Object[] el = requiredTables.toArray();
		Table t;
		// Linear scan; the first table whose getName() equals name wins, and null with a warning
		// means none matched.
		for (int i = 0; i < el.length; i++) {
			try {
				t = (Table) el[i];
			} catch (ClassCastException e) {
				XMLLogger.error("DBProjectData::getTableByName -- ClassCastException");
				XMLLogger.endClassMethod(this, "getTableByName");
				return null;
			}

			if (t.getName().equals(name)) {
				XMLLogger.endClassMethod(this, "getTableByName");
				return t;
			}
		}
		XMLLogger.warning(new StringBuffer().append("table '").append(name).append("' not found").toString());
		XMLLogger.endClassMethod(this, "getTableByName");
		return null;
	}

	/**
	 * Tables passed here keep whatever account they already had; call setAccount afterwards to
	 * give them this one.
	 */
	public void setRequiredTables(TreeSet newTables) {
		requiredTables = newTables;
	}

	public TreeSet getRequiredTables() {
		return requiredTables;
	}

	private void setCustomTables(TreeSet newTables) {
		customTables = newTables;
	}

	public TreeSet getCustomTables() {
		return customTables;
	}

	public DBAccount getAccount() {
		return account;
	}

	/**
	 * The required tables get the account too and drop their adapters, so their rows come from it.
	 */
	public void setAccount(DBAccount newAccount) {
		account = newAccount;
		// requiredTables must not be null here, as it would be after setRequiredTables(null).
		for (Iterator it = requiredTables.iterator(); it.hasNext();)
			((Table) it.next()).setAccount(newAccount);
	}

	public void save(ObjectOutputStream s) {
	}

	public void load(ObjectInputStream s) {
	}

	public Hashtable getProps() {
		return props;
	}

	public void setProps(Hashtable p) {
		props = p;
	}

	public DBProjectData() {
		// Starts with empty sets and a blank account, so the iterations above work on a fresh
		// object.
		customTables = new TreeSet();
		requiredTables = new TreeSet();
		account = new DBAccount();
	}

}
