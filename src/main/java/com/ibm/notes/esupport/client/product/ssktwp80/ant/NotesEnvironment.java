/*
 * Ant task that publishes the isadcenabled, notesdir and notesdatadir project properties from
 * NotesPdService.
 */
package com.ibm.notes.esupport.client.product.ssktwp80.ant;

import com.ibm.notes.internal.pd.NotesPdService;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Task;

/**
 * Looks up notesdir/notesdatadir and sets ant
 * properties
 *
 */
public class NotesEnvironment extends Task {
	
	public void execute() throws BuildException {
				
		try {

            // If the system property com.ibm.notes.adc.disabled is set to any value, isadcenabled
            // is forced to false without asking the service.
            String disabled = System.getProperty("com.ibm.notes.adc.disabled");
			getProject().setProperty("isadcenabled", disabled == null ? (new Boolean(NotesPdService.isAdcEnabled())).toString() : "false");							
			getProject().setProperty("notesdir", NotesPdService.getNotesDir().getAbsolutePath());
			getProject().setProperty("notesdatadir", NotesPdService.getDataDir().getAbsolutePath());
					
		}catch(Exception e) {			
			throw new BuildException(e);
		}	
	}	
}
