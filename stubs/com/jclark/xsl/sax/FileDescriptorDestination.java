/*
 * Stand-in for the XT XSLT processor (com.jclark.xsl.sax), which no registry serves: only the
 * members this program calls. The transformation is handed on to the JDK's javax.xml.transform.
 */
package com.jclark.xsl.sax;

import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class FileDescriptorDestination implements Destination
{
    private final FileDescriptor fd;

    public FileDescriptorDestination(FileDescriptor fd)
    {
        this.fd = fd;
    }

    public Destination resolve(String uri)
    {
        return null;
    }

    /** Closing the stream only flushes it: the descriptor stays open. */
    public OutputStream getOutputStream() throws IOException
    {
        return new FilterOutputStream(new FileOutputStream(fd)) {
            public void close() throws IOException { flush(); }
        };
    }
}
