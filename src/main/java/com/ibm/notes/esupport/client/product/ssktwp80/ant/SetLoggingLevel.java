/*
 * Ant task that sets the level of one named logger through JavaLoggers. setLoggerName and setLevel
 * validate the attributes as they arrive, and execute applies them.
 */
package com.ibm.notes.esupport.client.product.ssktwp80.ant;

import com.ibm.notes.internal.pd.JavaLoggers;

import java.util.logging.Level;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Task;

public class SetLoggingLevel extends Task {
	
	private String _loggerName = null;
	/**
	 * Stays null until setLevel accepts a value, and execute checks for that.
	 */
	private Level _level = null;
	
	private static final String FINEST = "FINEST";
	private static final String FINER = "FINER";
	private static final String FINE = "FINE";
	private static final String CONFIG = "CONFIG";
	private static final String INFO = "INFO";
	private static final String WARNING = "WARNING";
	private static final String SEVERE = "SEVERE";
	
	/**
	 * Both attributes are required, and a missing one fails the build before JavaLoggers is
	 * touched.
	 */
	public void execute() {		
		if(_loggerName == null) {
			throw new BuildException("Logger is Null");
		}else if(_level == null) {
			throw new BuildException("Level is Null");
		}
		
		JavaLoggers jl = JavaLoggers.getInstance();
		jl.setLoggerLevel(_loggerName, _level);		
	}

	public void setLoggerName(String value) {
		if(value == null) {
			throw new BuildException("Null Logger Name");
		}
		_loggerName = value;
	}
	
	/**
	 * Only the seven standard java.util.logging level names are accepted, case-insensitively, so
	 * "fine" maps to Level.FINE. Names such as "ALL" or "OFF", and numeric levels, are rejected
	 * with a BuildException.
	 */
	public void setLevel(String value) {
		if(value == null) {
			throw new BuildException("Null Logger Level");
		}
		
		if(value.compareToIgnoreCase(FINEST) == 0) {
			_level = Level.FINEST;	
		}else if(value.compareToIgnoreCase(FINER) == 0) {
			_level = Level.FINER;
		}else if(value.compareToIgnoreCase(FINE) == 0) {
			_level = Level.FINE;
		}else if(value.compareToIgnoreCase(CONFIG) == 0) {
			_level = Level.CONFIG;
		}else if(value.compareToIgnoreCase(INFO) == 0) {
			_level = Level.INFO;
		}else if(value.compareToIgnoreCase(WARNING) == 0) {
			_level = Level.WARNING;
		}else if(value.compareToIgnoreCase(SEVERE) == 0) {
			_level = Level.SEVERE;
		}else {
			throw new BuildException("Invalid Log Level: " + value);
		}
	}
}
