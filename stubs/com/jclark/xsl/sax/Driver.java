/*
 * Stand-in for the XT XSLT processor (com.jclark.xsl.sax), which no registry serves: only the
 * members this program calls. The transformation is handed on to the JDK's javax.xml.transform.
 */
package com.jclark.xsl.sax;

import java.io.File;

import org.xml.sax.InputSource;

public class Driver
{
    public static InputSource fileInputSource(File file)
    {
        return new InputSource(file.getAbsoluteFile().toURI().toString());
    }
}
