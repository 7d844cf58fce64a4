/*
 * XML element node that also acts as a Swing tree node, so a parsed parameter file can back a tree
 * view directly. Reads map onto the DOM child list. Every MutableTreeNode mutator does nothing, so
 * edits made through the tree never change the document.
 */
package XBuilder.Project.StyleParameters;

import XBuilder.Utils.Logging.XMLLogger;

import com.sun.xml.tree.ElementNode;

import java.util.Enumeration;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreeNode;

import org.w3c.dom.Node;

public class PElement extends ElementNode implements MutableTreeNode
{
    public void setUserObject(Object o)
    {
        //doeth nothing
    }

    public void setParent(MutableTreeNode newParent)
    {
        //doeth nothing
    }

    public void removeFromParent()
    {
        //doeth nothing
    }

    public void insert(MutableTreeNode child, int index)
    {
        //doeth nothing
    }

    public void remove(int index)
    {
        //doeth nothing
    }

    public void remove(MutableTreeNode node)
    {
        //doeth nothing
    }

    //TreeNode---------------------------------------------------------

    public TreeNode getChildAt(int index)
    {
        // Children are indexed in the same DOM list that getChildCount measures, text nodes
        // included.
        Node        node = item( index );

        if( node == null )
        {
            XMLLogger.error( "TreeNode::getChildAt -- node==null" );
            return null;    
        }

        if( node instanceof TreeNode )
            return (TreeNode)node;


        String      desc = "Node: "+node.getClass();

        if( node instanceof ElementNode )
            desc = "ElementNode: "+((ElementNode)node).getTagName();

        XMLLogger.warning( "PElement::getChildAt -- returning null...\nnode="+desc );

        // A child that is not a tree node, such as text, gets a warning and a new placeholder on
        // each call.
        return new DefaultMutableTreeNode( "TEXT" );
    }

    public int getChildCount()
    {
        return getLength();    
    }

    public TreeNode getParent()
    {
        try
        {
            // A parent that is not a TreeNode yields null instead of throwing.
            return (TreeNode)getParentNode();    
        }
        catch( ClassCastException e )
        {
            return null;
        }
    }

    public int getIndex(TreeNode child)
    {
        // Compares by identity, so a placeholder child is never found and gives -1.
        for( int i=0; i<getChildCount(); i++ )
            if( child == getChildAt( i ) )
                return i;
        return -1;
    }

    public boolean getAllowsChildren()
    {
        return true;
    }

    public boolean isLeaf()
    {
        return !hasChildNodes();
    }

    public Enumeration children()
    {
        throw new RuntimeException( "not implemented" );
    }

    public Node appendChild( Node newChild )
    {
        // A node that is not a PElement is handed back without being attached.
        if( !(newChild instanceof PElement) )
            return newChild;

        return super.appendChild( newChild );
    }
}
