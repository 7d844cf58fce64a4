/*
 * Stand-in for the Project X XML library (com.sun.xml), which no registry serves: only the members
 * this program calls. The DOM is handed on to xerces (xerces:xercesImpl).
 */
package com.sun.xml.parser;

import org.xml.sax.SAXException;
import org.xml.sax.helpers.XMLReaderAdapter;

/** A SAX1 parser over the platform's SAX2 XML reader. */
public class Parser extends XMLReaderAdapter
{
    public Parser() throws SAXException
    {
        super();
    }

    /** Kept for the callers; the reader has no such mode. */
    public void setFastStandalone(boolean fast)
    {
    }
}
