/*
 * Stand-in for the Project X XML library (com.sun.xml), which no registry serves: only the members
 * this program calls. The DOM is handed on to xerces (xerces:xercesImpl).
 */
package com.sun.xml.tree;

import java.util.Stack;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.AttributeList;
import org.xml.sax.HandlerBase;

/** A SAX1 document handler that builds an XmlDocument, its elements made by the factory. */
public class XmlDocumentBuilder extends HandlerBase
{
    private SimpleElementFactory factory = new SimpleElementFactory();
    private XmlDocument document;
    private Node current;
    private final Stack open = new Stack();

    public void setElementFactory(SimpleElementFactory factory)
    {
        this.factory = factory;
    }

    public XmlDocument getDocument()
    {
        return document;
    }

    public void startDocument()
    {
        document = new XmlDocument();
        current = document;
    }

    public void startElement(String tag, AttributeList atts)
    {
        Element e = factory.createElement(document, tag);
        for (int i = 0; i < atts.getLength(); i++)
            e.setAttribute(atts.getName(i), atts.getValue(i));
        current.appendChild(e);
        open.push(current);
        current = e;
    }

    public void endElement(String tag)
    {
        current = (Node)open.pop();
    }

    public void characters(char[] ch, int start, int length)
    {
        if (current != document) current.appendChild(document.createTextNode(new String(ch, start, length)));
    }
}
