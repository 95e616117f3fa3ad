/*
 * Ant task that asks NotesPdService.sendToIbmQuery and publishes the answer as the project
 * property sendtoibm, with the value "true" or "false".
 */
package com.ibm.notes.esupport.client.product.ssktwp80.ant;

import com.ibm.notes.internal.pd.NotesPdService;
import com.ibm.notes.internal.pd.PdException;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Task;

public class CheckSendToIbm extends Task {

	private static final String CLAZZ_NAME = CheckSendToIbm.class.getName();
	private static final String PKG = CheckSendToIbm.class.getPackage().getName();
	private static Logger _logger = Logger.getLogger(PKG);

	public void execute() {		
		try {	
			getProject().setProperty("sendtoibm", new Boolean(NotesPdService.sendToIbmQuery()).toString());
		} catch(PdException pde) {
			_logger.logp(Level.SEVERE, CLAZZ_NAME, "execute", "err.pdexception", pde);
			throw new BuildException(pde);
		}
	}
	
}
