/*
 * Turns a project's database tables into the catalog's generated pages, and keeps the project's
 * list of required tables and columns. readRequirements parses a requirements XML file and checks
 * each table and column against the allowed type names. It stores the result as the project's
 * required tables and calls reset so that every part is rebuilt. writeHTML first writes the data
 * file from the live table models, refreshes the output directories and then runs the stylesheet.
 * writePreviewHTML copies the sample data instead and transforms it once for each distinct sample
 * page named in the style parameters. Both paths share transform, which passes the parameters read
 * from params.xml plus a base path to the one stylesheet.
 */
import XBuilder.DataBase.DBProjectData;
import XBuilder.DataBase.JDBCAdapter;
import XBuilder.DataBase.Table;
import XBuilder.Generator.TransformerProgressTracker;
import XBuilder.Generator.XSLTransformer;
import XBuilder.OutputBuilder.OutputBuilder;
import XBuilder.Project.Project;
import XBuilder.Project.ProjectFileManager;
import XBuilder.Project.StyleParameters.ParamElement;
import XBuilder.Project.StyleParameters.ParametersTreeBuilder;
import XBuilder.Project.StylesheetSuppliments.ColumnRequirement;
import XBuilder.Project.StylesheetSuppliments.InvalidRequirementsFormatException;
import XBuilder.Project.StylesheetSuppliments.TableRequirement;
import XBuilder.Utils.Logging.XMLLogger;
import XBuilder.Utils.Progress.SystemProgressNotifier;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Properties;
import java.util.Set;
import java.util.TreeSet;

import javax.swing.tree.TreeNode;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * The catalog template's output builder: writes the mapped table rows as XML/data.xml and
 * transforms them with XML/site.xsl into Output/index.htm; the preview does the same from the
 * template's sample data (XML/sample.xml) into Preview/.
 */
public class CatalogOutputBuilder extends OutputBuilder
{
    /**
     * Allowed values of a column's type attribute; readRequirements refuses any other, and the
     * match is case-sensitive, so "Float" passes and "float" fails.
     */
    private static final String[] TYPES = {"Text", "Integer", "Float", "Boolean", "Time", "Image"};

    /**
     * Resolves a subfolder name such as XML or Preview against the project's path, which is read
     * again on each call.
     */
    private File dir(String name)
    {
        return new File(prj.getProjectPath(), name);
    }

    /**
     * For callers that can't take the checked exception: a bad file is only logged, and the
     * project's required tables stay as they were, because readRequirements throws before it calls
     * setRequiredTables.
     */
    public void readRequirementDefaults(File reqs)
    {
        try {
            readRequirements(reqs);
        } catch (InvalidRequirementsFormatException e) {
            XMLLogger.error("CatalogOutputBuilder::readRequirementDefaults\n" + e);
        }
    }

    /** Reads the required tables and columns into the project; the old ones are replaced. */
    public void readRequirements(File reqs) throws InvalidRequirementsFormatException
    {
        Element root;
        try {
            // Any parser or I/O failure, a missing file included, is rewrapped so callers see one
            // exception type that carries the file path.
            root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(reqs).getDocumentElement();
        } catch (Exception e) {
            throw new InvalidRequirementsFormatException(reqs + ": " + e);
        }
        if (!root.getTagName().equals("requirements"))
            throw new InvalidRequirementsFormatException(reqs + ": root element must be 'requirements'");
        DBProjectData data = prj.getDBProjectData();
        // A TreeSet needs Table to be comparable; two tables that compare equal keep only the
        // first, and the project receives them in the set's order, not the file's.
        TreeSet tables = new TreeSet();
        // getElementsByTagName searches all descendants, so table elements count at any depth,
        // while the column lookup below is limited to this table's subtree.
        NodeList tl = root.getElementsByTagName("table");
        for (int i = 0; i < tl.getLength(); i++) {
            Element te = (Element)tl.item(i);
            String name = te.getAttribute("name");
            // DOM getAttribute returns an empty string for an absent attribute, so a missing name
            // and an empty name are both refused.
            if (name.equals(""))
                throw new InvalidRequirementsFormatException(reqs + ": a table without a name");
            TableRequirement tr = new TableRequirement(name);
            NodeList cl = te.getElementsByTagName("column");
            for (int j = 0; j < cl.getLength(); j++) {
                Element ce = (Element)cl.item(j);
                String type = ce.getAttribute("type");
                // A column passes only with a non-empty name and a type spelled exactly as one of
                // TYPES; for example type="Integer" is accepted, while a missing type fails.
                if (ce.getAttribute("name").equals("") || !java.util.Arrays.asList(TYPES).contains(type))
                    throw new InvalidRequirementsFormatException(reqs + ": column '" + ce.getAttribute("name")
                        + "' of table '" + name + "' needs a name and a type among " + java.util.Arrays.asList(TYPES));
                tr.getColumnRequirements().add(new ColumnRequirement(ce.getAttribute("name"), type));
            }
            // Each table is built from its requirement and bound to the project's current database
            // account.
            Table t = new Table(tr);
            t.setAccount(data.getAccount());
            tables.add(t);
        }
        data.setRequiredTables(tables);
        // Marks data, accordances and styles as changed, so the next update rebuilds everything
        // for the new requirements.
        reset();
    }

    /**
     * Escapes the four characters that would break element text or a double-quoted attribute. & is
     * replaced first so the entities added afterwards aren't escaped again. A null becomes an
     * empty string; for example a<b becomes a&lt;b.
     */
    private static String escape(Object o)
    {
        String s = o == null ? "" : o.toString();
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    /** The rows of each table, each required column taken from the real column mapped to it. */
    protected void writeXML()
    {
        XMLLogger.beginClassMethod(this, "writeXML");
        try {
            // Encoded as UTF-8 to match the declaration written next; an existing data.xml is
            // overwritten.
            Writer w = new OutputStreamWriter(new FileOutputStream(new File(dir("XML"), "data.xml")), "UTF-8");
            w.write("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<data>\n");
            Iterator it = prj.getTables().iterator();
            while (it.hasNext()) {
                Table t = (Table)it.next();
                TableRequirement tr = t.getTableRequirement();
                // The column list with HTML names is written for every table, even when no rows
                // follow.
                w.write("  <table name=\"" + escape(tr.getRequiredName()) + "\">\n    <columns>\n");
                Iterator ci = tr.getColumnRequirements().iterator();
                while (ci.hasNext()) {
                    ColumnRequirement cr = (ColumnRequirement)ci.next();
                    w.write("      <column name=\"" + escape(cr.getRequiredName()) + "\" html=\"" + escape(cr.getHTMLName()) + "\"/>\n");
                }
                w.write("    </columns>\n");
                JDBCAdapter a = t.getTableModel();
                // Rows are written only while the adapter is connected; a disconnected model
                // yields a table with its column list and no rows.
                for (int r = 0; a.isConnected() && r < a.getRowCount(); r++) {
                    w.write("    <row>");
                    ci = tr.getColumnRequirements().iterator();
                    while (ci.hasNext()) {
                        ColumnRequirement cr = (ColumnRequirement)ci.next();
                        // Each required column takes the value of the last real column whose name
                        // equals the mapped real name, and is left empty with no match. For
                        // example, a required price mapped to the real column cost reads cost in
                        // row r.
                        Object v = "";
                        for (int c = 0; c < a.getColumnCount(); c++)
                            if (a.getColumnName(c).equals(cr.getRealName()))
                                v = a.getValueAt(r, c);
                        // The required column name serves as the element name of each cell.
                        w.write("<" + cr.getRequiredName() + ">" + escape(v) + "</" + cr.getRequiredName() + ">");
                    }
                    w.write("</row>\n");
                }
                w.write("  </table>\n");
            }
            w.write("</data>\n");
            w.close();
        } catch (IOException e) {
            // Write failures are only logged, and the log section is still closed below.
            XMLLogger.error("CatalogOutputBuilder::writeXML\n" + e);
        }
        XMLLogger.endClassMethod(this, "writeXML");
    }

    /** The server parameters, name to value, as the stylesheet's parameters. */
    private Properties serverParameters()
    {
        Properties p = new Properties();
        // params.xml is read into a tree even when it doesn't validate, then flattened; parameters
        // sharing a name overwrite each other, and the last one met depth-first wins.
        TreeNode root = new ParametersTreeBuilder(new File(dir("XML"), "params.xml")).createValidOrNotTree();
        addParameters(root, p);
        return p;
    }

    /**
     * Walks depth-first, each parent before its children; only ParamElement nodes add entries, and
     * other nodes are only descended into.
     */
    private static void addParameters(TreeNode n, Properties p)
    {
        if (n == null)
            return;
        if (n instanceof ParamElement)
            p.put(((ParamElement)n).getName(), ((ParamElement)n).getValue());
        for (int i = 0; i < n.getChildCount(); i++)
            addParameters(n.getChildAt(i), p);
    }

    private boolean transform(File xml, File html, String base)
    {
        Properties p = serverParameters();
        // base is put after the server parameters, so it overrides one of the same name; the live
        // output passes "" and the preview "../".
        p.put("base", base);
        TransformerProgressTracker tracker = new TransformerProgressTracker();
        tracker.setMaxValue(1);
        tracker.start();
        SystemProgressNotifier.getInstance().sendProgressStarted("Generating " + html.getName());
        // Every page uses the single stylesheet XML/site.xsl; a failure is logged and returned as
        // false.
        boolean ok = XSLTransformer.transform(xml, new File(dir("XML"), "site.xsl"), html, p);
        SystemProgressNotifier.getInstance().sendProgressFinished("Generating " + html.getName());
        TransformerProgressTracker.stop();
        if (!ok)
            XMLLogger.error("CatalogOutputBuilder: can't make " + html);
        return ok;
    }

    protected void writeHTML()
    {
        // Order matters: data.xml must exist before the transform reads it, and the output
        // directories are refreshed before index.htm is written into the output dir.
        writeXML();
        prj.getFileManager().updateOutputDirs();
        transform(new File(dir("XML"), "data.xml"), new File(prj.getOutputDir(), "index.htm"), "");
    }

    protected void writePreviewXML()
    {
        // The preview never reads the live tables; it always starts from the template's sample
        // data.
        ProjectFileManager.copyFile(new File(dir("XML"), "sample.xml"), new File(dir("Preview"), "data.xml"));
    }

    /** Makes each page that a style parameter names in its sample attribute. */
    protected void writePreviewHTML()
    {
        writePreviewXML();
        // A LinkedHashSet keeps each page once, in the order first met, so a page named by several
        // parameters is transformed only once.
        Set pages = new LinkedHashSet();
        // styles.xml supplies the sample page names, while params.xml supplies the parameter
        // values.
        collectSamples(new ParametersTreeBuilder(new File(dir("XML"), "styles.xml")).createTree(), pages);
        Iterator it = pages.iterator();
        while (it.hasNext())
            transform(new File(dir("Preview"), "data.xml"), new File(dir("Preview"), (String)it.next()), "../");
    }

    private static void collectSamples(TreeNode n, Set pages)
    {
        if (n == null)
            return;
        // Null and empty sample names are skipped, so a parameter without a sample page adds
        // nothing.
        if (n instanceof ParamElement && ((ParamElement)n).getSampleFileName() != null
                && !((ParamElement)n).getSampleFileName().equals(""))
            pages.add(((ParamElement)n).getSampleFileName());
        for (int i = 0; i < n.getChildCount(); i++)
            collectSamples(n.getChildAt(i), pages);
    }

    /** The next update writes everything again. */
    public void reset()
    {
        dataChanged = true;
        accordancesChanged = true;
        stylesChanged = true;
    }

    public CatalogOutputBuilder(Project prj)
    {
        super(prj);
        // Runs after the super constructor and flags every part as changed, so the first update
        // writes all outputs.
        reset();
    }
}
