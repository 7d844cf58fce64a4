package XBuilder.OutputBuilder;

import XBuilder.Project.Project;
import XBuilder.Utils.JarClassLoader;
import XBuilder.Utils.Logging.XMLLogger;

import java.net.URL;

/**
	loads OutputBuilders through an OutputBuilderFactory
*/
public class OutputBuilderLoader {

    private static final String OUTPUT_BUILDER_FACTORY = "OutputBuilderFactory";

    /**
	
	loads an OutputBuilder from the given location.
	postcondition: returns an OutputBuilder or null.
	@param url: location of the OutputBuilderFactory class
	@param prj: the labeling project
    */
    public static OutputBuilder loadOutputBuilder(final URL url, final Project prj) {

		// The factory is always looked up under this fixed name with no package, in the given
		// location.
		String className = OUTPUT_BUILDER_FACTORY;

		XMLLogger.debugMessage("loading OutputBuilderFactory from "+url, 9);

		JarClassLoader jcl = new JarClassLoader(url);
		Class factoryClass = null;
		try {
	    	factoryClass = jcl.loadClass(className);
		}
		catch (ClassNotFoundException e1)  {
	    	XMLLogger.error("OutputBuilderLoader -- class '"+
			className+"' not found:\n"+e1);
	    	return null;
		}

		OutputBuilderFactoryInterface factory = null;
		OutputBuilder res = null;
		// A failure to instantiate or cast the factory, or one thrown by it, is logged and yields
		// null. The factory may also return null itself.
		try {
	    	factory  = (OutputBuilderFactoryInterface)factoryClass.newInstance();
	    	res = factory.createOutputBuilder(prj);
		}
		catch (Exception e2) {
	    	XMLLogger.error("OutputBuilderLoader -- class '"+
			className +"' cannot be loaded:\n"+e2);
	    	return null;
		}

		return res;
    }
}
