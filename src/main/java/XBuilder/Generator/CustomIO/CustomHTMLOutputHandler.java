/*
 * Writes SAX DocumentHandler events out as HTML text. init must be called first: it settles the
 * encoding and builds the encoder and the writer over the destination's stream. Every other method
 * writes through raw, which writes text as it is, or through write, which escapes it. rawText is
 * set on entering script or style, or by the disable-output-escaping instruction, and while it is
 * set, character data goes out unescaped. endDocument closes the writer and reports the closed
 * file to TransformerProgressTracker.
 */
package XBuilder.Generator.CustomIO;

import XBuilder.Generator.TransformerProgressTracker;

import com.jclark.xsl.sax.Destination;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.Charset;
import java.nio.charset.CharsetEncoder;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import javax.xml.transform.Result;

import org.xml.sax.AttributeList;
import org.xml.sax.DocumentHandler;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;

/**
 * Writes the transformation's result as HTML to the destination in the given encoding. Empty
 * elements such as br and img get no end tag; text and attribute values are escaped, except inside
 * script and style.
 */
public class CustomHTMLOutputHandler implements DocumentHandler {

    /**
     * Names are compared in lower case, so "BR" and "br" both get no end tag.
     */
    private static final Set EMPTY_ELEMENTS = new HashSet(Arrays.asList(new String[] {
        "area", "base", "basefont", "br", "col", "frame", "hr", "img", "input", "isindex", "link",
        "meta", "param"}));

    private String enc;
    private Writer out;
    private CharsetEncoder encoder;
    /**
     * True while character data must be written unescaped; any end tag resets it.
     */
    private boolean rawText;

    public CustomHTMLOutputHandler(String encoding) {
        enc = encoding;
    }

    /**
     * Opens the destination. An "encoding" attribute of the output method is used when no
     * encoding was given.
     */
    public DocumentHandler init(Destination dest, AttributeList atts) throws IOException {
        // The encoding is chosen in this order: the constructor's, then the output attributes',
        // then ISO-8859-1. For example, new CustomHTMLOutputHandler(null) with no encoding
        // attribute writes ISO-8859-1.
        if (enc == null && atts != null)
            enc = atts.getValue("encoding");
        if (enc == null)
            enc = "ISO-8859-1";
        // Charset.forName throws for a name it does not know, so init fails before the
        // destination's stream is asked for.
        encoder = Charset.forName(enc).newEncoder();
        out = new OutputStreamWriter(dest.getOutputStream(), encoder.charset());
        return this;
    }

    /**
     * In attributes only & and the double quote are escaped, and < and > stay as they are; in text
     * &, < and > are escaped, and quotes stay. A character above 127 that the encoder cannot write
     * becomes a numeric reference: under ISO-8859-1 the euro sign U+20AC becomes &#8364;.
     */
    private void write(String s, boolean attribute) throws SAXException {
        StringBuffer b = new StringBuffer(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '&') b.append("&amp;");
            else if (c == '<' && !attribute) b.append("&lt;");
            else if (c == '>' && !attribute) b.append("&gt;");
            else if (c == '"' && attribute) b.append("&quot;");
            else if (c > 127 && !encoder.canEncode(c)) b.append("&#").append((int)c).append(';');
            else b.append(c);
        }
        raw(b.toString());
    }

    private void raw(String s) throws SAXException {
        try {
            out.write(s);
        } catch (IOException e) {
            throw new SAXException(e);
        }
    }

    public void setDocumentLocator(Locator locator) {
    }

    public void startDocument() throws SAXException {
    }

    public void endDocument() throws SAXException {
        try {
            out.close();
        } catch (IOException e) {
            throw new SAXException(e);
        }
        TransformerProgressTracker.anotherFileClosed();
    }

    public void startElement(String name, AttributeList atts) throws SAXException {
        raw("<" + name);
        for (int i = 0; i < atts.getLength(); i++) {
            // Attribute names are written as they are; only the values go through write.
            raw(" " + atts.getName(i) + "=\"");
            write(atts.getValue(i), true);
            raw("\"");
        }
        raw(">");
        String n = name.toLowerCase();
        // The start tag just written decides rawText, so any element other than script or style
        // turns it off.
        rawText = n.equals("script") || n.equals("style");
        // as XSLT's html output method does, the head names the encoding the page is written in
        if (n.equals("head"))
            raw("<META http-equiv=\"Content-Type\" content=\"text/html; charset=" + encoder.charset().name() + "\">");
    }

    public void endElement(String name) throws SAXException {
        // Every end tag leaves raw mode, including the end tag of script or style.
        rawText = false;
        if (!EMPTY_ELEMENTS.contains(name.toLowerCase()))
            raw("</" + name + ">");
    }

    public void characters(char[] ch, int start, int length) throws SAXException {
        String s = new String(ch, start, length);
        if (rawText) raw(s);
        else write(s, false);
    }

    /**
     * Ignorable whitespace is always written as it is.
     */
    public void ignorableWhitespace(char[] ch, int start, int length) throws SAXException {
        raw(new String(ch, start, length));
    }

    /** The transformer marks text written with disable-output-escaping by two instructions. */
    public void processingInstruction(String target, String data) throws SAXException {
        // Other processing instructions are written in HTML form, closing with > rather than ?>.
        if (Result.PI_DISABLE_OUTPUT_ESCAPING.equals(target))
            rawText = true;
        else if (Result.PI_ENABLE_OUTPUT_ESCAPING.equals(target))
            rawText = false;
        else
            raw("<?" + target + " " + data + ">");
    }
}
