/*
 * Stand-in for the XT XSLT processor (com.jclark.xsl.sax), which no registry serves: only the
 * members this program calls. The transformation is handed on to the JDK's javax.xml.transform.
 */
package com.jclark.xsl.sax;

import java.io.IOException;

import org.xml.sax.AttributeList;
import org.xml.sax.DocumentHandler;
import org.xml.sax.SAXException;

/** Gives the document handler that receives the result, for the stylesheet's output method. */
public interface OutputMethodHandler
{
    DocumentHandler createDocumentHandler(String name, AttributeList atts) throws SAXException, IOException;
}
