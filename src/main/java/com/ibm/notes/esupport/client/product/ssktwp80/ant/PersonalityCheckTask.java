/*
 * Ant task that sets the project property isNotesPersonality by reading the personality id stored
 * on each workbench window's shell. The check runs on the display thread through syncExec, since
 * SWT shells must be used from the UI thread. execute therefore returns only after the runnable
 * has finished and the property is set.
 */
package com.ibm.notes.esupport.client.product.ssktwp80.ant;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.tools.ant.Task;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;

public class PersonalityCheckTask extends Task {
    
    private static final String HANNOVER_PERSONALITY_ID = "com.ibm.rcp.platform.personality";
    private static final String DESIGNER_PERSONALITY_ID = "com.ibm.designer.domino.personality";
    private static final String PERSONALITY_ID = "com.ibm.rcp.platform.PersonalityId";
    private static final String ISA_PERSONALITY_ID = "com.ibm.rcp.esupport.client.ISAPersonality";
    private static final String IS_NOTES_PERSONALITY = "isNotesPersonality";
    
    /**
     * Starts false for each task instance and is not reset at the start of execute, so the ISA
     * case keeps whatever value an earlier window left.
     */
    private boolean _isNotesPersonality = false;
    
    private static final String CLAZZ_NAME = PersonalityCheckTask.class.getName();
    private static final String PKG = PersonalityCheckTask.class.getPackage().getName();
    private static Logger _logger = Logger.getLogger(PKG);
    
    
    
    
    
    public void execute() {
        PlatformUI.getWorkbench().getDisplay().syncExec(new Runnable() {
            public void run() {                    
                IWorkbenchWindow[] windows =  PlatformUI.getWorkbench().getWorkbenchWindows();
                
                if (windows != null) {
                    
                    // Windows are scanned in order. A Notes or Designer id sets the flag and ends
                    // the scan, while an ISA id leaves the flag as it is. Any other id, including
                    // null, clears the flag, and windows without a shell are skipped. For example,
                    // [other, Notes] gives true, and [Notes, other] gives true because the scan
                    // stops at Notes. [other, ISA] gives false.
                    for (int i = 0; i < windows.length; i++) {                            
                        
                        //check to make sure we have a shell.
                        if (windows[i].getShell() != null) {                                        
                            
                            Object personality = windows[i].getShell().getData(PERSONALITY_ID);
                        
                            if (HANNOVER_PERSONALITY_ID.equals(personality) || DESIGNER_PERSONALITY_ID.equals(personality)) {
                                _isNotesPersonality = true;
                                break;
                            } else if (ISA_PERSONALITY_ID.equals(personality)) {
                                //leave the flag unchanged for the ISA personality
                            }else {
                                _isNotesPersonality = false;
                            }
                        }                            
                    }
                }
                
                
                
                // The property is written, and logged at FINE, only when the task is attached to a
                // project.
                if (getProject() !=  null) {
                    
                    getProject().setProperty(IS_NOTES_PERSONALITY, (new Boolean(_isNotesPersonality)).toString());
                
                    _logger.logp(Level.FINE, CLAZZ_NAME, "execute", IS_NOTES_PERSONALITY+"="+_isNotesPersonality, "Personality Check Task");
                }
            }
        });      
    }   
}
