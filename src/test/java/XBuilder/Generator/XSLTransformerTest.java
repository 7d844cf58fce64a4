/*
 * Runs XSLTransformer.transform on files written into a per-test temporary directory. The first
 * test sends a parameter into an HTML transform and compares the whole page, including the
 * content-type META and how HTML output serializes empty elements, escapes text and disables
 * escaping. The second test gives a stylesheet that is not well-formed. It expects transform to
 * return false and a logged entry whose recorded form starts with "E ", using the same Recorder as
 * the logging test.
 */
package XBuilder.Generator;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import XBuilder.TestSupport;
import XBuilder.Utils.Logging.Logger;

import java.io.File;
import java.nio.file.Files;
import java.util.Properties;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class XSLTransformerTest
{
    /**
     * JUnit creates a fresh directory for each test and removes it afterwards.
     */
    @TempDir File dir;

    /**
     * Writes text to a file of the given name in the temporary directory and returns that file.
     */
    File write(String name, String text) throws Exception
    {
        File f = new File(dir, name);
        Files.writeString(f.toPath(), text);
        return f;
    }

    @Test
    void transformsToHtmlWithAParameter() throws Exception
    {
        // Both tests set this property before transforming, so neither depends on the other
        // running first.
        System.setProperty("internal.encoding", "UTF-8");
        File xml = write("d.xml", "<items><item>a &amp; b</item><item>c</item></items>");
        File xsl = write("s.xsl", "<xsl:stylesheet version='1.0' xmlns:xsl='http://www.w3.org/1999/XSL/Transform'>"
            + "<xsl:output method='html'/><xsl:param name='title'/>"
            + "<xsl:template match='/'><html><head/><body><h1><xsl:value-of select='$title'/></h1><br/>"
            + "<img src='x.gif' alt='a&quot;b'/><xsl:value-of disable-output-escaping='yes' select=\"'&lt;i&gt;raw&lt;/i&gt;'\"/><xsl:for-each select='items/item'><p><xsl:value-of select='.'/></p></xsl:for-each>"
            + "</body></html></xsl:template></xsl:stylesheet>");
        // The out folder does not exist yet; the assertion below passes only if transform creates
        // it.
        File html = new File(dir, "out/index.htm");
        Properties p = new Properties();
        // The angle brackets check that a parameter value is escaped in text output: "Shop <1>"
        // must come out as "Shop &lt;1&gt;".
        p.put("title", "Shop <1>");
        assertTrue(XSLTransformer.transform(xml, xsl, html, p));
        // the page declares the encoding it is written in
        String charset = java.nio.charset.Charset.forName(System.getProperty("file.encoding")).name();
        // Expected page: a META tag is added to head, br and img lose their closing slash, the
        // unescaped value appears as a raw i element, and "&amp;" in the source text stays
        // escaped. trim drops trailing whitespace.
        assertEquals("<html><head><META http-equiv=\"Content-Type\" content=\"text/html; charset=" + charset + "\"></head><body><h1>Shop &lt;1&gt;</h1><br><img src=\"x.gif\" alt=\"a&quot;b\"><i>raw</i><p>a &amp; b</p><p>c</p></body></html>",
            Files.readString(html.toPath()).trim());
    }

    @Test
    void malformedStylesheetFailsAndIsLogged() throws Exception
    {
        System.setProperty("internal.encoding", "UTF-8");
        File xml = write("d.xml", "<a/>");
        File xsl = write("s.xsl", "<xsl:stylesheet version='1.0' xmlns:xsl='http://www.w3.org/1999/XSL/Transform'><xsl:template match='/'>");
        TestSupport.Recorder r = new TestSupport.Recorder();
        Logger.getInstance().addListener(r);
        try {
            // The three-argument form passes no parameters; the stylesheet ends inside its
            // template, so parsing fails.
            assertFalse(XSLTransformer.transform(xml, xsl, new File(dir, "o.htm")));
        } finally {
            Logger.getInstance().removeListener(r);
        }
        // The recorded entries are given as the failure message, so a missing error shows what was
        // logged instead.
        assertTrue(r.got.stream().anyMatch(s -> s.startsWith("E ")), r.got.toString());
    }
}
