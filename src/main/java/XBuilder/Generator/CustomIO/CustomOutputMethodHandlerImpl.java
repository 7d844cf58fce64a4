/*
 * Supplies XT with document handlers that send every result, whatever output method name is asked
 * for, through a CustomHTMLOutputHandler using the stored encoding, and spawns per-URI handlers
 * for secondary destinations; setDestination must be called before either factory method, because
 * both read dest.
 */
package XBuilder.Generator.CustomIO;

import com.jclark.xsl.sax.Destination;
import com.jclark.xsl.sax.OutputMethodHandler;
import com.jclark.xsl.sax.XSLProcessor;

import org.xml.sax.DocumentHandler;

public class CustomOutputMethodHandlerImpl implements OutputMethodHandler {
    
    private static final String JAVA_OUTPUT_METHOD = "http://www.jclark.com/xt/java";
    
    private String enc;
    private XSLProcessor processor;
    private Destination dest;
    
    public OutputMethodHandler createOutputMethodHandler(String uri) {
        // A URI that the current destination cannot resolve yields null; otherwise the child
        // handler shares this processor and encoding but writes to the resolved destination.
        Destination d = dest.resolve(uri);
        if (d == null)
                    return null;
        CustomOutputMethodHandlerImpl om = new CustomOutputMethodHandlerImpl(processor, enc);
        om.setDestination(d);
        return om;
    }
    
    public void setDestination(Destination dest) {
        this.dest = dest;
    }

    
    public org.xml.sax.DocumentHandler createDocumentHandler(String name, org.xml.sax.AttributeList atts) throws org.xml.sax.SAXException, java.io.IOException {
        DocumentHandler handler = null;
 
            // The name argument is not checked, so every requested output method gets the same
            // HTML handler.
            CustomHTMLOutputHandler coh = new CustomHTMLOutputHandler(enc);
            handler = coh.init(dest, atts);
        
        return handler;
    }
    
    /**
     * This constructor leaves the encoding null.
     */
    public CustomOutputMethodHandlerImpl(XSLProcessor processor) {
        this.processor = processor;
    }
    
    public CustomOutputMethodHandlerImpl(XSLProcessor processor, String encoding) {
        this(processor);
        this.enc = encoding;
    }
}
