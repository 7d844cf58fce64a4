/*
 * Parses a parameters XML file into a tree of PElement subclasses that can serve as a Swing tree
 * root. The constructor only records the file, and each create call parses it again. A create call
 * maps the params, paramgroup and param tags to their element classes, keeps the resulting
 * document for getXmlDocument and returns the root. The two create methods differ only in the
 * class used for param elements. Parse problems are reported through this class's ErrorHandler
 * methods and the logger, and every failure returns null.
 */
package XBuilder.Project.StyleParameters;

import XBuilder.Utils.Logging.XMLLogger;

import com.sun.xml.parser.Parser;
import com.sun.xml.parser.Resolver;
import com.sun.xml.tree.SimpleElementFactory;
import com.sun.xml.tree.XmlDocument;
import com.sun.xml.tree.XmlDocumentBuilder;

import java.io.File;
import java.io.IOException;
import java.util.Properties;

import javax.swing.tree.MutableTreeNode;

import org.w3c.dom.Element;
import org.xml.sax.ErrorHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

public class ParametersTreeBuilder  implements ErrorHandler
{
    /**
     * Set only by a successful parse and null before one. A failed call leaves the previous
     * document in place.
     */
    private XmlDocument     doc;
    private File            paramsFile;

    private XmlDocument createDocument( InputSource in, Properties prop, ErrorHandler errHandler )
                                                                            throws SAXException , IOException 
    {
        XmlDocumentBuilder          builder = new XmlDocumentBuilder();
        Parser                      parser;
        SimpleElementFactory        factory;

        parser = new Parser();
        factory = new SimpleElementFactory();
	// The mapping makes the builder create elements of the mapped class for each tag name.
	factory.addMapping( prop, this.getClass().getClassLoader() );
        builder.setElementFactory( factory );
        parser.setErrorHandler( errHandler );
        parser.setEntityResolver( new Resolver() );
        parser.setDocumentHandler( builder );
        parser.setFastStandalone( true );
        // Parsing runs synchronously, and the builder assembles the document as the parser reports
        // events.
        parser.parse( in );
    
        return builder.getDocument();
    }

    public MutableTreeNode createTree()
    {
        // Set only when the constructor received an existing regular file.
        if( paramsFile == null )
        {
            XMLLogger.error( "ParametersTreeBuilder::createTree -- paramsFile==null" );
            return null;
        }

        InputSource in; 
                

        Properties  prop;

        prop = new Properties();

        try
        {
            in = Resolver.createInputSource( paramsFile );
        }
        catch( IOException e )
        {
            XMLLogger.error( "ParametersTreeBuilder::createTree -- exception while creating input source:\n"+e );
            return null;
        }

        prop.put( "params", PRoot.class );
        prop.put( "paramgroup", ParamGroup.class );
        // A plain ParamElement here makes the factory produce non-server parameters.
        prop.put( "param", ParamElement.class );
        
        try
        {
            doc = createDocument( in, prop, this );
        } catch( Exception e )
        {
            XMLLogger.error( "ParametersTreeBuilder::createTree -- exception while parsing XML:\n"+e );
            return null;
        }

        Element     element = doc.getDocumentElement();

        // Rejects a root element that the mapping did not turn into a tree node.
        if( !(element instanceof MutableTreeNode) )
        {
            XMLLogger.error( "ParametersTreeBuilder::createTree -- incorrect root node:\n"+element );

            return null;
        }

        return (MutableTreeNode)element;
    }

    public MutableTreeNode createValidOrNotTree() {
        if( paramsFile == null )
        {
            XMLLogger.error( "ParametersTreeBuilder::createTree -- paramsFile==null" );
            return null;
        }

        InputSource in;


        Properties  prop;

        prop = new Properties();

        try
        {
            in = Resolver.createInputSource( paramsFile );
        }
        catch( IOException e )
        {
            XMLLogger.error( "ParametersTreeBuilder::createTree -- exception while creating input source:\n"+e );
            return null;
        }

        prop.put( "params", PRoot.class );
        prop.put( "paramgroup", ParamGroup.class );
        // Valid-or-not param elements make the factory build the server parameter variants.
        prop.put( "param", ValidOrNotParamElement.class );

        try
        {
            doc = createDocument( in, prop, this );
        } catch( Exception e )
        {
            XMLLogger.error( "ParametersTreeBuilder::createTree -- exception while parsing XML:\n"+e );
            return null;
        }

        Element     element = doc.getDocumentElement();

        if( !(element instanceof MutableTreeNode) )
        {
            XMLLogger.error( "ParametersTreeBuilder::createTree -- incorrect root node:\n"+element );

            return null;
        }

        return (MutableTreeNode)element;
    }

    public XmlDocument getXmlDocument()
    {
        return doc;    
    }

    //########## ErrorHandler implementation ############

    public void error( SAXParseException e )
    {
        // These handlers only log; they do not throw.
        XMLLogger.error( "ParametersTreeBuilder::error\n"+e );    
    }

    
    public void fatalError( SAXParseException e )
    {
        XMLLogger.error( "ParametersTreeBuilder::fatalError\n"+e );    
    }

    public void warning( SAXParseException e )
    {
        XMLLogger.warning( "ParametersTreeBuilder::warning\n"+e );    
    }

    public ParametersTreeBuilder( File xmlFile )
    {
        // A null file throws here. A missing file or a directory leaves paramsFile null, so both
        // create methods return null.
        if( !xmlFile.isFile() )
        {
            XMLLogger.error( "ParametersTreeBuilder::ParametersTreeBuilder -- "+xmlFile+" is not a valid file" );
            return;
        }
        paramsFile = xmlFile;
    }
};
