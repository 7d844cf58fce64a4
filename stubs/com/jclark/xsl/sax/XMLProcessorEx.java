/*
 * Stand-in for the XT XSLT processor (com.jclark.xsl.sax), which no registry serves: only the
 * members this program calls. The transformation is handed on to the JDK's javax.xml.transform.
 */
package com.jclark.xsl.sax;

/** An XML parser that the processor can take in place of a SAX Parser. */
public interface XMLProcessorEx extends org.xml.sax.Parser
{
}
