/*
 * Stand-in for the Project X XML library (com.sun.xml), which no registry serves: only the members
 * this program calls. The DOM is handed on to xerces (xerces:xercesImpl).
 */
package com.sun.xml.tree;

import org.apache.xerces.dom.ElementImpl;

/** An element that subclasses can extend; the factory gives it its document and tag name. */
public class ElementNode extends ElementImpl
{
    public ElementNode()
    {
        super();
    }

    void init(XmlDocument doc, String tag)
    {
        setOwnerDocument(doc);
        name = tag;
    }

    /** The object this element stands for; none unless a subclass says otherwise. */
    public Object getUserObject()
    {
        return null;
    }
}
