/*
 * Ant task that mails the file at path to sendTo through NotesMailer, passing the optional reason
 * along. It reports the outcome in the property notes_send_error rather than failing the build.
 */
package com.ibm.notes.esupport.client.product.ssktwp80.ant;

import com.ibm.notes.esupport.client.product.ssktwp80.Ssktwp80Plugin;
import com.ibm.notes.internal.pd.NotesMailer;
import com.ibm.notes.internal.pd.PdException;

import java.io.File;
import java.text.MessageFormat;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Task;

public class SendFile extends Task {
	
	private String _sendTo, _subject, _path, _reason;
	
	/**
	 * sendTo, subject and path must all be set and the file must be readable; otherwise a
	 * BuildException is thrown before any mail is attempted.
	 */
	public void execute() throws BuildException {
		if(_sendTo == null) {
			throw new BuildException("Null _sendTo");
		} else if (_subject == null) {
			throw new BuildException("Null _subject");
		} else if (_path == null) {
			throw new BuildException("Null _path");
		}
		
		File f = new File(_path);
		
		if(!f.canRead()) {
			throw new BuildException("Unable to read file " + _path);
		}
		
		NotesMailer nm = new NotesMailer();
		
		try {
            // The subject attribute is only checked for null. The sent subject is built from the
            // localized isa.mail.subject pattern with the file name as argument {0}, so for
            // /tmp/a.zip the argument is "a.zip".
            MessageFormat form = new MessageFormat(Ssktwp80Plugin.getResourceString("isa.mail.subject"));			         
            String subj = form.format(new Object[] {f.getName()});
			nm.sendMemo(_sendTo, subj, _reason, f); 
			getProject().setProperty("notes_send_error", "false");			
		} catch (PdException pde) {			
			getProject().setProperty("notes_send_error", "true");			
		}
				
	}
	
	public void setSendTo(String value) {
		_sendTo = value;
	}
	
	public void setSubject(String value) {
		_subject = value;	
	}

	public void setPath(String value) {
		_path = value;	
	}

	public void setReason(String value) {
		_reason = value;	
	}
}
