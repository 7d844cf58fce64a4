package XBuilder.OutputBuilder;

import XBuilder.Project.Project;

/**
	Interface for all factories generating OutputBuilder subclasses. 
*/
public interface OutputBuilderFactoryInterface {

    /**
    	gives a new OutputBuilder for the specified Project
     */
    public OutputBuilder createOutputBuilder(final Project prj);
}
