/*
 * Stand-in for the XT XSLT processor (com.jclark.xsl.sax), which no registry serves: only the
 * members this program calls. The transformation is handed on to the JDK's javax.xml.transform.
 */
package com.jclark.xsl.sax;

import java.io.IOException;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public interface XSLProcessor
{
    void loadStylesheet(InputSource stylesheet) throws SAXException, IOException;

    void parse(InputSource input) throws SAXException, IOException;
}
