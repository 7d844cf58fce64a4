package XBuilder.Project;

import XBuilder.DataBase.DBProjectData;
import XBuilder.DataBase.Table;
import XBuilder.GUI.Project.FolderTreeNode;
import XBuilder.GUI.Project.ProjectMouseAdapter;
import XBuilder.GUISession;
import XBuilder.OutputBuilder.OutputBuilder;
import XBuilder.OutputBuilder.OutputBuilderLoader;
import XBuilder.Project.StyleParameters.ParametersTreeBuilder;
import XBuilder.Utils.Logging.LogPrintStream;
import XBuilder.Utils.Logging.XMLLogger;
import XBuilder.Version;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Collection;

import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreeNode;

/**
 * An open project: its folder, its name and its database data (account and required tables with
 * their column mappings), shown as one tree. The project file <projectPath>/<name>.xbp holds the
 * version, the name and the database data.
 */
public class Project
{
	/** Bundle keys of the category nodes and the type codes getResourceCategory gives them. */
	private static final String[] CATEGORY_NAMES = {"StyleParameters", "ServerParameters", "Tables", "XML", "HTML", "Images", "Scripts", "Output"};
	private static final int[] CATEGORY_TYPES = {1, 1, 3, 4, 5, 6, 7, 9};
	/** The resource folders, left out in simplified mode. */
	private static final String[] RESOURCE_FOLDERS = {"HTML", "Images", "Scripts", "XML"};

	private String projectPath;
	private String name;
	private DBProjectData dbData = new DBProjectData();
	private ProjectFileManager fileManager;
	private JTree tree;
	private boolean simplifiedMode;
	private MutableTreeNode serverParameters;
	private DefaultMutableTreeNode[] folderNodes = new DefaultMutableTreeNode[0];
	private DefaultMutableTreeNode outputNode;

	/** A new project in a folder into which a template has just been extracted. */
	public Project(String projectPath, String name, boolean showProgress)
	{
		this.projectPath = projectPath;
		this.name = name;
		ProjectFileManager.showProgress(showProgress);
		fileManager = new ProjectFileManager(this);
	}

	/** Opens a project file and loads the project's output builder. */
	public Project(File xbpFile) throws IOException, ClassNotFoundException, InvalidProjectException
	{
		XMLLogger.beginClassMethod(this, "Project", new String[] {"xbpFile"}, new Object[] {xbpFile});
		projectPath = xbpFile.getAbsoluteFile().getParent();
		ObjectInputStream in = new ObjectInputStream(new FileInputStream(xbpFile));
		try {
			if (!new Version().equals(in.readObject()))
				throw new InvalidProjectException("incompatible version: " + xbpFile);
			name = (String)in.readObject();
			dbData = (DBProjectData)in.readObject();
		} finally {
			in.close();
		}
		fileManager = new ProjectFileManager(this);
		OutputBuilder ob = OutputBuilderLoader.loadOutputBuilder(
			new File(getLibsDir(), "outputbuilder.jar").toURI().toURL(), this);
		if (ob == null)
			throw new InvalidProjectException("can't load the output builder of " + xbpFile);
		GUISession.getInstance().setOutputBuilder(ob);
		XMLLogger.endClassMethod(this, "Project");
	}

	/** Writes the project file; a failure is logged. */
	public void save()
	{
		XMLLogger.beginClassMethod(this, "save");
		try {
			ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(new File(projectPath, name + ".xbp")));
			out.writeObject(new Version());
			out.writeObject(name);
			out.writeObject(dbData);
			out.close();
			GUISession.projectCreated = false;
		} catch (IOException e) {
			XMLLogger.error("Project::save\n" + e);
			e.printStackTrace(new LogPrintStream());
		}
		XMLLogger.endClassMethod(this, "save");
	}

	/** Removes the folder of a project created in this session and never saved, and nothing else. */
	public void deleteProject()
	{
		if (!GUISession.projectCreated)
			return;
		File dir = new File(projectPath);
		fileManager.removeAllFilesFromDir(dir);
		dir.delete();
		GUISession.projectCreated = false;
	}

	public String getProjectPath() { return projectPath; }
	public File getLibsDir() { return new File(projectPath, "Libs"); }
	public File getOutputDir() { return new File(projectPath, "Output"); }
	public ProjectFileManager getFileManager() { return fileManager; }
	public DBProjectData getDBProjectData() { return dbData; }
	public Collection getTables() { return dbData.getRequiredTables(); }

	public JTree getProjectTree()
	{
		if (tree == null) {
			tree = new JTree(buildTree());
			tree.addMouseListener(new ProjectMouseAdapter(this));
		}
		return tree;
	}

	public void setSimplifiedMode(boolean simplified)
	{
		simplifiedMode = simplified;
		// The tree is made first: making it builds nodes of its own.
		final JTree t = getProjectTree();
		final DefaultMutableTreeNode root = buildTree();
		onEventThread(new Runnable() {
			public void run() { t.setModel(new DefaultTreeModel(root)); }
		});
	}

	private DefaultMutableTreeNode category(DefaultMutableTreeNode root, String key)
	{
		DefaultMutableTreeNode n = new FolderTreeNode(new ResourceCategory(key));
		root.add(n);
		return n;
	}

	/** Adds the children of a parameters file's root, or nothing when the file can't be read. */
	private MutableTreeNode addParameters(DefaultMutableTreeNode node, boolean server)
	{
		File f = new File(projectPath + File.separator + "XML", server ? "params.xml" : "styles.xml");
		if (!f.isFile())
			return null;
		ParametersTreeBuilder b = new ParametersTreeBuilder(f);
		MutableTreeNode params = server ? b.createValidOrNotTree() : b.createTree();
		if (params == null)
			return null;
		// The parameters stay in their document; the category node only shows its root's children.
		int n = params.getChildCount();
		TreeNode[] children = new TreeNode[n];
		for (int i = 0; i < n; i++)
			children[i] = params.getChildAt(i);
		for (int i = 0; i < n; i++)
			node.add((MutableTreeNode)children[i]);
		return params;
	}

	private DefaultMutableTreeNode buildTree()
	{
		DefaultMutableTreeNode root = new DefaultMutableTreeNode(name);
		root.add(new DefaultMutableTreeNode(dbData.getAccount()));
		dbData.buildTablesSubtree(category(root, "Tables"));
		addParameters(category(root, "StyleParameters"), false);
		serverParameters = addParameters(category(root, "ServerParameters"), true);
		folderNodes = new DefaultMutableTreeNode[simplifiedMode ? 0 : RESOURCE_FOLDERS.length];
		for (int i = 0; i < folderNodes.length; i++)
			folderNodes[i] = category(root, RESOURCE_FOLDERS[i]);
		outputNode = category(root, "Output");
		scanFolders();
		return root;
	}

	private void scanFolders()
	{
		for (int i = 0; i < folderNodes.length; i++)
			fileManager.buildSubdirectoryTree(folderNodes[i], new File(projectPath, RESOURCE_FOLDERS[i]));
		fileManager.buildSubdirectoryTree(outputNode, getOutputDir());
	}

	private static void onEventThread(Runnable r)
	{
		if (SwingUtilities.isEventDispatchThread()) {
			r.run();
			return;
		}
		try {
			SwingUtilities.invokeAndWait(r);
		} catch (Exception e) {
			XMLLogger.error("Project: tree update failed:\n" + e);
		}
	}

	private void nodesChanged(final DefaultMutableTreeNode[] nodes)
	{
		onEventThread(new Runnable() {
			public void run() {
				DefaultTreeModel m = (DefaultTreeModel)getProjectTree().getModel();
				for (int i = 0; i < nodes.length; i++)
					m.nodeStructureChanged(nodes[i]);
			}
		});
	}

	/** The names of the files below a folder, so that an unchanged folder is not rebuilt. */
	private static void listing(File dir, StringBuffer b)
	{
		File[] fs = dir.listFiles();
		for (int i = 0; fs != null && i < fs.length; i++) {
			b.append(fs[i].getPath()).append('\n');
			listing(fs[i], b);
		}
	}

	private String lastListing;

	/** Rebuilds the resource folder and Output nodes from disk, when their files changed. */
	public void rescanResourcesAndOutput()
	{
		getProjectTree();
		StringBuffer b = new StringBuffer();
		listing(new File(projectPath), b);
		if (b.toString().equals(lastListing))
			return;
		lastListing = b.toString();
		scanFolders();
		DefaultMutableTreeNode[] nodes = new DefaultMutableTreeNode[folderNodes.length + 1];
		System.arraycopy(folderNodes, 0, nodes, 0, folderNodes.length);
		nodes[folderNodes.length] = outputNode;
		nodesChanged(nodes);
	}

	/** Rebuilds the Output node from disk. */
	public void rebuildOutputSubtree()
	{
		getProjectTree();
		fileManager.buildSubdirectoryTree(outputNode, getOutputDir());
		nodesChanged(new DefaultMutableTreeNode[] {outputNode});
	}

	/**
	 * The type code (ProjectResource.getType) of what a category node holds, found by the node's
	 * text; 0 for any other node.
	 */
	public int getResourceCategory(String nodeText)
	{
		if (nodeText == null)
			return 0;
		if (nodeText.equals(dbData.getAccount().toString()))
			return 2;
		for (int i = 0; i < CATEGORY_NAMES.length; i++)
			if (nodeText.equals(GUISession.getResource(CATEGORY_NAMES[i])))
				return CATEGORY_TYPES[i];
		return 0;
	}

	/** The account and every table are valid. */
	public boolean isDBinfoValid()
	{
		if (!dbData.getAccount().isValid())
			return false;
		java.util.Iterator it = getTables().iterator();
		while (it.hasNext())
			if (!((Table)it.next()).isValid())
				return false;
		return true;
	}

	private static boolean allValid(TreeNode n)
	{
		if (n instanceof ValidOrNot && !((ValidOrNot)n).isValid())
			return false;
		for (int i = 0; i < n.getChildCount(); i++)
			if (!allValid(n.getChildAt(i)))
				return false;
		return true;
	}

	/** The database data and every server parameter are valid. */
	public boolean isRootValid()
	{
		getProjectTree();
		return isDBinfoValid() && (serverParameters == null || allValid(serverParameters));
	}
}
