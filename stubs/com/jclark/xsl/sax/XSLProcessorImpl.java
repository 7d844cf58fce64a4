/*
 * Stand-in for the XT XSLT processor (com.jclark.xsl.sax), which no registry serves: only the
 * members this program calls. The transformation is handed on to the JDK's javax.xml.transform.
 */
package com.jclark.xsl.sax;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;

import javax.xml.transform.ErrorListener;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.SourceLocator;
import javax.xml.transform.Templates;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.sax.SAXResult;
import javax.xml.transform.sax.SAXSource;

import org.xml.sax.DocumentHandler;
import org.xml.sax.ErrorHandler;
import org.xml.sax.InputSource;
import org.xml.sax.Parser;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.AttributeListImpl;
import org.xml.sax.helpers.ParserAdapter;
import org.xml.sax.helpers.XMLReaderAdapter;

public class XSLProcessorImpl implements XSLProcessor
{
    private Parser parser;
    private ErrorHandler errorHandler;
    private OutputMethodHandler outputMethodHandler;
    private final Map parameters = new HashMap();
    private Templates templates;

    public void setParser(Parser parser)
    {
        this.parser = parser;
    }

    public void setParser(XMLProcessorEx parser)
    {
        this.parser = parser;
    }

    public void setErrorHandler(ErrorHandler handler)
    {
        errorHandler = handler;
    }

    public void setOutputMethodHandler(OutputMethodHandler handler)
    {
        outputMethodHandler = handler;
    }

    public void setParameter(String name, Object value)
    {
        parameters.put(name, value);
    }

    private SAXSource source(InputSource in)
    {
        if (parser == null) return new SAXSource(in);
        XMLReader reader = new ParserAdapter(parser);
        if (errorHandler != null) reader.setErrorHandler(errorHandler);
        return new SAXSource(reader, in);
    }

    /** Hands the transformer's reports to the SAX error handler. */
    private class Errors implements ErrorListener
    {
        SAXParseException convert(TransformerException e)
        {
            SourceLocator l = e.getLocator();
            return new SAXParseException(e.getMessage(), l == null ? null : l.getPublicId(),
                l == null ? null : l.getSystemId(), l == null ? -1 : l.getLineNumber(),
                l == null ? -1 : l.getColumnNumber(), e);
        }

        public void warning(TransformerException e) throws TransformerException
        {
            try { if (errorHandler != null) errorHandler.warning(convert(e)); }
            catch (SAXException x) { throw new TransformerException(x); }
        }

        public void error(TransformerException e) throws TransformerException
        {
            try { if (errorHandler != null) errorHandler.error(convert(e)); }
            catch (SAXException x) { throw new TransformerException(x); }
        }

        public void fatalError(TransformerException e) throws TransformerException
        {
            try { if (errorHandler != null) errorHandler.fatalError(convert(e)); }
            catch (SAXException x) { throw new TransformerException(x); }
            throw e;
        }
    }

    private static SAXException toSAX(TransformerException e)
    {
        Throwable t = e.getException();
        if (t instanceof SAXException) return (SAXException)t;
        SourceLocator l = e.getLocator();
        if (l != null)
            return new SAXParseException(e.getMessage(), l.getPublicId(), l.getSystemId(),
                l.getLineNumber(), l.getColumnNumber(), e);
        return new SAXException(e.getMessageAndLocation(), e);
    }

    public void loadStylesheet(InputSource stylesheet) throws SAXException, IOException
    {
        TransformerFactory factory = TransformerFactory.newInstance();
        factory.setErrorListener(new Errors());
        try {
            templates = factory.newTemplates(source(stylesheet));
        } catch (TransformerException e) {
            templates = null;
            throw toSAX(e);
        }
    }

    public void parse(InputSource input) throws SAXException, IOException
    {
        if (templates == null) throw new SAXException("no stylesheet loaded");
        try {
            Transformer t = templates.newTransformer();
            t.setErrorListener(new Errors());
            Iterator it = parameters.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry e = (Map.Entry)it.next();
                t.setParameter((String)e.getKey(), e.getValue());
            }
            // The output method and its attributes, as the stylesheet's xsl:output gives them.
            Properties out = templates.getOutputProperties();
            AttributeListImpl atts = new AttributeListImpl();
            Iterator names = out.stringPropertyNames().iterator();
            while (names.hasNext()) {
                String n = (String)names.next();
                atts.addAttribute(n, "CDATA", out.getProperty(n));
            }
            DocumentHandler handler = outputMethodHandler.createDocumentHandler(out.getProperty(OutputKeys.METHOD), atts);
            // XMLReaderAdapter turns the SAX2 events of the result into SAX1 ones for the handler.
            XMLReaderAdapter adapter = new XMLReaderAdapter();
            adapter.setDocumentHandler(handler);
            t.transform(source(input), new SAXResult(adapter));
        } catch (TransformerException e) {
            throw toSAX(e);
        }
    }
}
