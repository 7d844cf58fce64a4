/*
 * Stand-in for the XT XSLT processor (com.jclark.xsl.sax), which no registry serves: only the
 * members this program calls. The transformation is handed on to the JDK's javax.xml.transform.
 */
package com.jclark.xsl.sax;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class FileDestination implements Destination
{
    private final File file;

    public FileDestination(File file)
    {
        this.file = file;
    }

    public Destination resolve(String uri)
    {
        if (uri == null || uri.indexOf(':') > 1) return null;
        return new FileDestination(new File(file.getAbsoluteFile().getParentFile(), uri));
    }

    public OutputStream getOutputStream() throws IOException
    {
        File dir = file.getAbsoluteFile().getParentFile();
        if (dir != null) dir.mkdirs();
        return new FileOutputStream(file);
    }
}
