package XBuilder.Project;

/**
 * this exception is raised when we try to load invalid project
 */ 
public class InvalidProjectException extends Exception {
	/** returned string always begins with "Invalid project: " */
	public String toString() {
		// A null message yields "Invalid project: null".
		return "Invalid project: "+getMessage();
	}
	public InvalidProjectException(String msg) {
		super(msg);
	}
}
