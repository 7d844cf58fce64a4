/*
 * Stand-in for the Project X XML library (com.sun.xml), which no registry serves: only the members
 * this program calls. The DOM is handed on to xerces (xerces:xercesImpl).
 */
package com.sun.xml.tree;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;

import org.w3c.dom.Element;

/** Makes elements of the class mapped to their tag name; other tags become plain elements. */
public class SimpleElementFactory
{
    private final Map mapping = new HashMap();

    /** Values are classes, or class names loaded through the given loader. */
    public void addMapping(Properties props, ClassLoader loader)
    {
        Iterator it = props.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry e = (Map.Entry)it.next();
            Object v = e.getValue();
            try {
                mapping.put(e.getKey(), v instanceof Class ? (Class)v : Class.forName(v.toString(), true, loader));
            } catch (ClassNotFoundException x) {
                throw new IllegalArgumentException("no class for tag " + e.getKey() + ": " + x);
            }
        }
    }

    Element createElement(XmlDocument doc, String tag)
    {
        Class c = (Class)mapping.get(tag);
        if (c == null) return doc.createElement(tag);
        try {
            ElementNode e = (ElementNode)c.getDeclaredConstructor().newInstance();
            e.init(doc, tag);
            return e;
        } catch (Exception x) {
            throw new IllegalStateException("can't create element " + tag + ": " + x);
        }
    }
}
