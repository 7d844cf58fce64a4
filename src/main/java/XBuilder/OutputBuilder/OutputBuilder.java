package XBuilder.OutputBuilder;

import XBuilder.Project.Project;
import XBuilder.Project.StylesheetSuppliments.InvalidRequirementsFormatException;
import XBuilder.Utils.Logging.Logger;
import XBuilder.Utils.SystemStatus.SystemStatus;
import XBuilder.Utils.SystemStatus.SystemStatusListener;

import java.io.File;

/**
	Responsible for generation of XML and HTML Representations.
*/
public abstract class OutputBuilder implements SystemStatusListener {

    /**
    	writes XML Representation of the labeling project
    */
    protected abstract void writeXML();

    /**
    	writes simplified XML representation
    */
    protected abstract void writePreviewXML();
    
    /**
	writes HTML Representation of the labeling project
    */
    protected abstract void writeHTML();

    /**
	writes simplified HTML representation
    */
    protected abstract void writePreviewHTML();

    
    /**
     * The change flags are shared by all four updates. The XML updates leave them set, so an HTML
     * update after them, which writes its XML too, still sees the change; the HTML updates clear
     * them even when nothing is written.
     */
    public void updateXML() {
	if (dataChanged||accordancesChanged) {
	    writeXML();
	}
    }

    public void updatePreviewXML() {
	if (dataChanged||accordancesChanged) {
	    writePreviewXML();
	}
    }

    /**
     * Style changes matter only for HTML.
     */
    public void updateHTML() {
	if (dataChanged||accordancesChanged||stylesChanged) {
	    writeHTML();
	}
	dataChanged=false;
	accordancesChanged=false;
	stylesChanged=false;
    }

    public void updatePreviewHTML() {
	if (dataChanged||accordancesChanged||stylesChanged) {
	    writePreviewHTML();
	}
	dataChanged=false;
	accordancesChanged=false;
	stylesChanged=false;
    }

    protected void dataChanged() {
	Logger.debugMessage("OutputBuilder: data changed\n",5);
	dataChanged=true;
    }
    protected void accordancesChanged() {
	Logger.debugMessage("OutputBuilder: accordances changed\n",5);
	accordancesChanged=true;
    }

    protected void stylesChanged() {
	Logger.debugMessage("OutputBuilder: styles changed\n",5);
	stylesChanged=true;	
    }

    protected Project prj;

    protected boolean dataChanged;
    protected boolean accordancesChanged;
    protected boolean stylesChanged;
    

    public void systemStatusChanged(int cat, int st) {}

    /**
	data changed, accordances changed, styles changed
    */
    public void systemEvent(int event) {
	// Only these three events set a flag; any other event matches no case.
	switch (event) {
	case EVT_DATABASE_TABLE_DATA_CHANGED : dataChanged(); break;
	case EVT_DATABASE_TABLE_ACCORDANCES_CHANGED : accordancesChanged(); break;
	case EVT_STYLE_PARAMETERS_CHANGED : stylesChanged(); break;
	}
    }


    public abstract void readRequirements(File reqs) throws InvalidRequirementsFormatException;
    public abstract void readRequirementDefaults(File reqs);
    public abstract void reset();

    public OutputBuilder(final Project prj) {
        this.prj = prj;
	dataChanged=false;
	accordancesChanged=false;
	stylesChanged=false;

	// Registration happens before subclass constructors run, so events can reach this builder from
	// then on.
	SystemStatus.getInstance().addSystemStatusListener(this);

    }

}
