/*
 * Stand-in for the Project X XML library (com.sun.xml), which no registry serves: only the members
 * this program calls. The DOM is handed on to xerces (xerces:xercesImpl).
 */
package com.sun.xml.tree;

import java.io.IOException;
import java.io.Writer;

import org.apache.xerces.dom.DocumentImpl;
import org.w3c.dom.ls.DOMImplementationLS;
import org.w3c.dom.ls.LSOutput;
import org.w3c.dom.ls.LSSerializer;

public class XmlDocument extends DocumentImpl
{
    /** Writes the document as XML text declaring that encoding; the writer is flushed. */
    public void write(Writer out, String encoding) throws IOException
    {
        DOMImplementationLS ls = (DOMImplementationLS)getImplementation();
        LSSerializer serializer = ls.createLSSerializer();
        LSOutput output = ls.createLSOutput();
        output.setCharacterStream(out);
        output.setEncoding(encoding);
        if (!serializer.write(this, output)) throw new IOException("can't write the document");
        out.flush();
    }
}
