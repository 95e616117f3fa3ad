package com.ibm.notes.esupport.client.product.ssktwp80.ant;

import com.ibm.notes.internal.pd.JavaLoggers;

import java.util.logging.Logger;

import org.apache.tools.ant.Task;

public class ListLoggers extends Task {
	
	private static final String LS = System.getProperty("line.separator");
	
	/**
	 * Both strings keep a trailing separator after the last name; an empty logger array yields
	 * empty strings for both properties.
	 */
	public void execute() {
			
		JavaLoggers jl = JavaLoggers.getInstance();
		Logger[] loggers = jl.getCurrentLoggers();
			
		StringBuffer sb = new StringBuffer(4096);
		StringBuffer sb1 = new StringBuffer(4096);
		int count = loggers.length;
				
		for(int i = 0; i < count; i++) {
			sb.append(loggers[i].getName()).append(":");
			sb1.append(loggers[i].getName()).append(LS);
		}
				
		
		//List of the loggers in a single string, separated by ':'
		getProject().setProperty("loggerlist", sb.toString());
		
		//List of the loggers, one per line
		getProject().setProperty("loggerlist_ls", sb1.toString());		
	}
}
