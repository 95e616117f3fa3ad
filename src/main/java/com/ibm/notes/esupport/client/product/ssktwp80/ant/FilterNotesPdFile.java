package com.ibm.notes.esupport.client.product.ssktwp80.ant;

import java.io.File;
import java.io.FileFilter;
import java.util.Iterator;
import java.util.TreeMap;

import org.apache.tools.ant.Task;

/**
 * Gets a list of files located in 
 * [data dir]/[IBM_TECHNICAL_SUPPORT]
 *
 */
public class FilterNotesPdFile extends Task {
	private File _dataDir;
    private int _numFiles = 0;

    /**
     * A file is grouped under the first prefix it starts with, so the order of this list decides
     * the group for any name that could match several.
     */
    private static final String[] namePatterns = {
        "console",
        "SEMDEBUG",
        "kill_",
        "nsd_",
        "core",
        "Notes_",
        "eclipse_",
        "fileret_",
        "senddiag_",
        "NotesDynConfig_",
        "sysinfo_"
    };


    private class NotesPDFiles implements FileFilter {
        /**
         * @param f
         * @return true if the file name starts with one of the name patterns
         */
        public boolean accept(File f) {
            String name = f.getName();
            for (String pattern : namePatterns) {
                if( name.startsWith(pattern) ) {
                    return true;
                }
            }
            return false;
        }
    }

	public void execute() {
		StringBuffer sb = new StringBuffer(2000);
		File ibmsupport = new File(_dataDir, "IBM_TECHNICAL_SUPPORT");
		
		// Created when missing so the folder exists before anything is moved into it or listed.
		if(!ibmsupport.exists()) {
			ibmsupport.mkdirs();
		}
		
		//Look in the [user.home]/Library/Logs/DiagnosticReports
		//folder for Mac OS X Crash Data
        if(System.getProperty("os.name").equalsIgnoreCase("Mac OS X")) {
            Boolean found = false;
			File dmpSrc = new File(System.getProperty("user.home")+"/Library/Logs/DiagnosticReports");
			if(dmpSrc.exists()) {	
                found = true;
			} else {
				// Fallback location, checked only when DiagnosticReports does not exist.
				dmpSrc = new File(System.getProperty("user.home")+"/Library/Logs/CrashReporter");
				if(dmpSrc.exists()) {
                    found = true;	
				}
			}
            if(found) {
                File[] files = dmpSrc.listFiles(new NotesPDFiles());
                for(int i = 0; i < files.length; i++) {
                    // Matching crash reports are moved, not copied, so the listing below picks
                    // them up.
                    files[i].renameTo(new File(ibmsupport, files[i].getName()));
                }
            }
		}
		
		File[] files = ibmsupport.listFiles(new NotesPDFiles());
		TreeMap<Long,String> pdFiles[] = new TreeMap[namePatterns.length];
		Iterator<Long> fileIter;

		for (int i = 0; i < namePatterns.length; i++) {
			pdFiles[i] = new TreeMap<Long,String>();
		}

		int numFiles = files.length;
		Long timestamp;
		String name;

		// Zero or a negative count means no limit: every matching file is listed, in listFiles
		// order.
		if (_numFiles < 1) {
			//Add all files
			for(int i = 0; i < numFiles; i++) {
				sb.append(files[i].getName()).append(',');
			}
		} else {
			//Only the most recent
			for(int i = 0; i < numFiles; i++) {
				name = files[i].getName();
				// Negated so the TreeMap's ascending order gives newest first, e.g. 200 and 100
				// become -200 and -100. Files in one group with equal times share a key, so only
				// the last one seen is kept.
				timestamp = files[i].lastModified() * -1;

				//Add files to appropriate set.
				for(int k = 0; k < namePatterns.length; k++) {
					if( name.startsWith(namePatterns[k]) ) {
						pdFiles[k].put(timestamp, name);
						break;
					}
				}
			}
			//Add n most recent files of each set.
			for(int i = 0; i < namePatterns.length; i++) {
				fileIter = pdFiles[i].keySet().iterator();
				// Takes up to _numFiles per prefix; e.g. 2 with five console files and one core
				// file adds the two newest console files and the core file.
				for(int j = 0; j < _numFiles; j++) {
					if (fileIter.hasNext()) {
						sb.append(pdFiles[i].get(fileIter.next())).append(',');
					} else {
						break;
					}
				}
			}

		}

		// Drops the trailing comma; no matches set the property to an empty string.
		if (sb.length() > 0) {
			getProject().setProperty("notes_pd_files", sb.substring(0,sb.length()-1));
		} else {
			getProject().setProperty("notes_pd_files", "");
		}
	}
	
	public void setDataDir(String s) {
		_dataDir = new File(s);
	}


    /**
     * Number of most recent files to add to commands
     * @param val int
     */
    public void setNumFiles(int val) {
        _numFiles = val;
   }
}
