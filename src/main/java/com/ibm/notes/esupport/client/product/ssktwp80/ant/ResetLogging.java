/*
 * Ant task that calls JavaLoggers.resetLoggers and takes no attributes.
 */
package com.ibm.notes.esupport.client.product.ssktwp80.ant;

import com.ibm.notes.internal.pd.JavaLoggers;

import org.apache.tools.ant.Task;

public class ResetLogging extends Task {
	public void execute() {
		JavaLoggers.getInstance().resetLoggers();		
	}
}
