/*
 * Runs an XSLT stylesheet over an XML file with the com.jclark.xsl processor and writes the result
 * to a file or, when no output file is given, to standard output. transform builds a new
 * processor, picks its SAX parser, copies optional parameters and attaches a custom output handler
 * and an error handler. transformFile then sets the destination, opens the input and runs the
 * load-then-parse steps. Fatal parse errors reach the caller through a shared static status flag,
 * so the public entry points are synchronized.
 */
package XBuilder.Generator;

import XBuilder.Generator.CustomIO.CustomOutputMethodHandlerImpl;
import XBuilder.Utils.Logging.LogPrintStream;
import XBuilder.Utils.Logging.XMLLogger;

import com.jclark.xsl.sax.Destination;
import com.jclark.xsl.sax.Driver;
import com.jclark.xsl.sax.FileDescriptorDestination;
import com.jclark.xsl.sax.FileDestination;
import com.jclark.xsl.sax.XMLProcessorEx;
import com.jclark.xsl.sax.XSLProcessor;
import com.jclark.xsl.sax.XSLProcessorImpl;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Iterator;
import java.util.Properties;

import org.xml.sax.ErrorHandler;
import org.xml.sax.InputSource;
import org.xml.sax.Parser;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

public
class XSLTransformer
{
  /**
   * Set true at the start of each run and cleared only by ErrorHandlerImpl.fatalError.
   */
  static boolean status;
  public static synchronized boolean transform(File xmlf, File xslf, File htmlf)
  {
    // Same as the four-argument form, with no stylesheet parameters.
    return transform(xmlf, xslf, htmlf, null);
  }

  public static synchronized boolean transform(File xmlf, File xslf, File htmlf, Properties props)
  {
    status = true;
    XSLProcessorImpl xsl = new XSLProcessorImpl();
    // Without a parser the processor cannot be used, so the run fails before anything is read.
    if (!setParser(xsl))
      return false;
    if (props != null) {
      Iterator it = props.keySet().iterator();
      while (it.hasNext()) {
        String key = (String)it.next();
        xsl.setParameter(key, props.get(key));
      }
    }
    CustomOutputMethodHandlerImpl outputMethodHandler = new CustomOutputMethodHandlerImpl(xsl, System.getProperty("file.encoding"));
    xsl.setOutputMethodHandler(outputMethodHandler);
    xsl.setErrorHandler(new ErrorHandlerImpl());
    // Short-circuit: if status is already false, transformFile is not called.
    return status && transformFile(xsl, outputMethodHandler, xmlf, xslf, htmlf);
  }

  static
  boolean setParser(XSLProcessorImpl xsl)
  {
    // The parser class comes from com.jclark.xsl.sax.parser, then from org.xml.sax.parser, then
    // from the CommentDriver default.
    String parserClass = System.getProperty("com.jclark.xsl.sax.parser");
    if (parserClass == null)
      parserClass = System.getProperty("org.xml.sax.parser");
    if (parserClass == null)
      parserClass = "com.jclark.xml.sax.CommentDriver";

    try {
      Object parserObj = Class.forName(parserClass).newInstance();
      // XMLProcessorEx parsers go through that overload; anything else must be a SAX Parser, or
      // the cast below throws.
      if (parserObj instanceof XMLProcessorEx)
        xsl.setParser((XMLProcessorEx)parserObj);
      else
        xsl.setParser((Parser)parserObj);
      return true;
    }
    catch (ClassNotFoundException e) {
      XMLLogger.error(e.toString());
      e.printStackTrace(new LogPrintStream());
      return false;
    }
    catch (InstantiationException e) {
      XMLLogger.error(e.toString());
      e.printStackTrace(new LogPrintStream());
      return false;
    }
    catch (IllegalAccessException e) {
      XMLLogger.error(e.toString());
      e.printStackTrace(new LogPrintStream());
      return false;
    }
    catch (ClassCastException e) {
      XMLLogger.error(parserClass + " is not a SAX driver");
      return false;
    }
  }

  static boolean transformFile(XSLProcessor xsl, CustomOutputMethodHandlerImpl outputMethodHandler, File inputFile,
    File stylesheetFile, File outputFile)
  {
    Destination destination;
    // A null output file sends the result to standard output.
    if (outputFile == null)
      destination = new FileDescriptorDestination(FileDescriptor.out);
    else
      destination = new FileDestination(outputFile);
    outputMethodHandler.setDestination(destination);
    // The stylesheet is read by its system id; the input gets an explicit character stream in
    // internal.encoding, closed once the run is over.
    InputSource input = createCustomInputSource(inputFile, System.getProperty("internal.encoding"));
    try {
      return transform(xsl, Driver.fileInputSource(stylesheetFile), input);
    }
    finally {
      try {
        // The reader is null when createCustomInputSource could not attach it, so there is nothing
        // to close.
        if (input.getCharacterStream() != null)
          input.getCharacterStream().close();
      }
      catch (IOException e) {
      }
    }
  }

  static
  InputSource createCustomInputSource(File src, String enc)
  {
    // If opening the file fails, or enc is null or unknown, a warning is logged and the source
    // keeps only its system id, so the parser reads the file by that id instead.
    InputSource res = Driver.fileInputSource(src);
    FileInputStream in = null;
    try {
      in = new FileInputStream(src);
      res.setCharacterStream(new InputStreamReader(in, enc));
    }
    catch (Exception e) {
      XMLLogger.warning("XSLTransformer::createCustomInputSource : \n" + e);
      try {
        if (in != null)
          in.close();
      }
      catch (IOException ce) {
      }
    }
    return res;
  }

  static boolean transform(XSLProcessor xsl, InputSource stylesheetSource, InputSource inputSource)
  {
    try {
      XMLLogger.debugMessage("entering XSLTransformer::transform("
        + xsl + "," + stylesheetSource + "," + inputSource + ")", 8);
      // The stylesheet must be loaded before parse, which streams the input through it.
      xsl.loadStylesheet(stylesheetSource);
      XMLLogger.debugMessage("stylesheet loaded", 9);
      xsl.parse(inputSource);
      XMLLogger.debugMessage("leaving XSLTransformer::transform("
        + xsl + "," + stylesheetSource + "," + inputSource + ")", 8);
      return true;
    }
    catch (SAXParseException e) {
      XMLLogger.error("XSL error: " + ErrorHandlerImpl.printException(e));
    }
    catch (SAXException e) {
      e.printStackTrace(new LogPrintStream());
      XMLLogger.error("XSLTransformer::transform\n" + e.toString());
    }
    catch (IOException e) {
      e.printStackTrace(new LogPrintStream());
      XMLLogger.error("XSLTransformer::transform\n" + e.toString());
    }
    return false;
  }

  static
  class ErrorHandlerImpl implements ErrorHandler
  {
    public
    void warning(SAXParseException e)
    {
      XMLLogger.message("XSL warning: " + printException(e));
    }

    public
    void error(SAXParseException e)
    {
      // Recoverable errors are logged only as warnings and leave the run's status unchanged.
      XMLLogger.warning("XSL error: " + printException(e));
    }

    public
    void fatalError(SAXParseException e)
    {
      XMLLogger.error("XSL fatal error: " + printException(e));
      e.printStackTrace(new LogPrintStream());
      // Marks the current run as failed, so transform reports false.
      XSLTransformer.status = false;
    }

    static
    String printException(SAXParseException e)
    {
      StringBuffer b = new StringBuffer();
      String systemId = e.getSystemId();
      int lineNumber = e.getLineNumber();
      if (systemId != null) {
        b.append(systemId);
        b.append(":");
      }
      if (lineNumber >= 0) {
        b.append(lineNumber);
        b.append(":");
      }
      if (systemId != null || lineNumber >= 0)
        b.append(" ");
      b.append(e.getMessage());
      return b.toString();
    }
  }
}
