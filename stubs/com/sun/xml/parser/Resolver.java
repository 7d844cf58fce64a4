/*
 * Stand-in for the Project X XML library (com.sun.xml), which no registry serves: only the members
 * this program calls. The DOM is handed on to xerces (xerces:xercesImpl).
 */
package com.sun.xml.parser;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

/** Leaves entities to the parser, and opens files as input sources. */
public class Resolver implements EntityResolver
{
    public InputSource resolveEntity(String publicId, String systemId)
    {
        return null;
    }

    public static InputSource createInputSource(File file) throws IOException
    {
        InputSource in = new InputSource(new FileInputStream(file));
        in.setSystemId(file.getAbsoluteFile().toURI().toString());
        return in;
    }
}
