/*
 * Ant task that runs NotesPdService.sendDiag with the nbfPath, reason and sendToIbm attributes and
 * stores its boolean result in the senddiag property.
 */
package com.ibm.notes.esupport.client.product.ssktwp80.ant;

import com.ibm.notes.esupport.client.product.ssktwp80.Ssktwp80Plugin;
import com.ibm.notes.internal.pd.NotesPdService;
import com.ibm.notes.internal.pd.PdException;

import java.io.File;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Task;

public class SenddiagInvoker extends Task {
	
	private static final String CLAZZ_NAME = SenddiagInvoker.class.getName();
	private static final String PKG = SenddiagInvoker.class.getPackage().getName();
	private static Logger _logger = Logger.getLogger(PKG);
	
	/**
	 * Stays null when nbfPath is not set, and is then passed to sendDiag as null.
	 */
	private String _nbfPath = null;
	private String _reason = null;
	private boolean _sendToIbm;
	
	public void execute() {	
		try {		
		    // A null or blank reason is replaced by the localized noReasonSpecified string. The
		    // replacement is stored back in the field, so it persists if the task runs again.
		    if (_reason==null || _reason.trim().length()==0){
		        _reason = Ssktwp80Plugin.getResourceString("noReasonSpecified");
		    }		    
			getProject().setProperty("senddiag", new Boolean(NotesPdService.sendDiag(_nbfPath, _reason, _sendToIbm)).toString());
		} catch(PdException pde) {
			_logger.logp(Level.SEVERE, CLAZZ_NAME, "execute", "err.pdexception", pde);
			throw new BuildException(pde);
		}
	}
	
	
	/**
	 * A relative path is resolved against the JVM's working directory, not the Ant base directory.
	 */
	public void setNbfPath(String value) {
		_nbfPath = new File(value).getAbsolutePath();
	}
	
	public void setReason(String value) {
		_reason = value;
	}

	public void setSendToIbm(boolean value) {
		_sendToIbm = value;
	}
	
	
}
