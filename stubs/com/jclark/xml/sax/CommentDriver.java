/*
 * Stand-in for the XP parser driver (com.jclark.xml.sax.CommentDriver), which no registry serves:
 * a SAX1 Parser handed on to the platform's SAX2 XML reader.
 */
package com.jclark.xml.sax;

import org.xml.sax.SAXException;
import org.xml.sax.helpers.XMLReaderAdapter;

public class CommentDriver extends XMLReaderAdapter
{
    public CommentDriver() throws SAXException
    {
        super();
    }
}
