/*
 * Parses a parameter type string such as enum(a, b, `c d`) into its list of allowed string values.
 * The constructor tokenizes the text from ParamElement.getType() and getEnum() returns the result,
 * which stays null when the text does not start with enum or two values follow each other without
 * a comma.
 */
package XBuilder.Project;

import XBuilder.Project.StyleParameters.ParamElement;
import XBuilder.Utils.Logging.LogPrintStream;
import XBuilder.Utils.Logging.XMLLogger;

import java.io.StreamTokenizer;
import java.io.StringReader;
import java.util.Vector;

public class EnumStyleParameter extends StyleParameter {
	private String enum_[] = null;
	/**
	 * Always TYPE_STRING_ENUM, whatever the name.
	 */
	public static int getTypeByName(String typeName) { return TYPE_STRING_ENUM; }
	public String[] getEnum() {return enum_; }
	public EnumStyleParameter(ParamElement par) {
		super(par);
		String typeName = par.getType();
		Vector vars = new Vector();
		StringReader sr = new StringReader(typeName);
		StreamTokenizer st = new StreamTokenizer(sr);
		try {
		if(st.nextToken()!= StreamTokenizer.TT_WORD || !st.sval.equals("enum")) { 
			XMLLogger.error("EnumStyleParameter::EnumStyleParameter: 'enum' keyword expected"); 
			return;}
		if(st.nextToken()!='(') { 
			XMLLogger.error("EnumStyleParameter::EnumStyleParameter: '(' expected, got "+(char)st.ttype); }
		st.quoteChar('`'); // values may be quoted with backticks
		// numbers are read as words, so a value such as 10 or 1.5 keeps its text in sval
		st.ordinaryChars('-', '9');
		st.wordChars('-', '9');
		boolean expectingComma = false;
		// Example: enum(red,,`dark blue`,10) warns about the doubled comma and yields {red, dark
		// blue, 10}; a backtick-quoted value arrives with the backtick as ttype and its text in
		// sval.
		iloop:while(true) {
			switch(st.nextToken()) {
			case ')':
				break iloop;
			case ',':
				if(!expectingComma) XMLLogger.warning("EnumStyleParameter::EnumStyleParameter: word expected, got ','");
				expectingComma = false;
				break;
			default:
				if(expectingComma) {
					XMLLogger.error("EnumStyleParameter::EnumStyleParameter: ',' expected, got "+(char)st.ttype);
					return;
				}
				vars.add(st.sval);
				expectingComma = true;
				break;
			}
		}
		// The array is only filled once the closing parenthesis has been read.
		enum_ = new String[vars.size()];
		for(int i = 0;i<vars.size();i++) {
			enum_[i] = (String)vars.get(i);
		}
	} catch(Exception e) { e.printStackTrace(new LogPrintStream()); }
}}
