/*
 * Stand-in for the XT XSLT processor (com.jclark.xsl.sax), which no registry serves: only the
 * members this program calls. The transformation is handed on to the JDK's javax.xml.transform.
 */
package com.jclark.xsl.sax;

import java.io.IOException;
import java.io.OutputStream;

/** Where the result of a transformation goes. */
public interface Destination
{
    /** The destination of a relative URI, or null when it cannot be resolved. */
    Destination resolve(String uri);

    OutputStream getOutputStream() throws IOException;
}
