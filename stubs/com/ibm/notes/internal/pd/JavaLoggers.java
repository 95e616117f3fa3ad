/*
 * Stand-in for the client's internal logger registry (not served anywhere), over java.util.logging.
 */
package com.ibm.notes.internal.pd;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.LogManager;
import java.util.logging.Logger;

public class JavaLoggers {

	private static final JavaLoggers _instance = new JavaLoggers();

	/** Loggers whose level was set, held so that the level is not lost to garbage collection. */
	private final List<Logger> _changed = new ArrayList<Logger>();

	public static JavaLoggers getInstance() {
		return _instance;
	}

	public Logger[] getCurrentLoggers() {
		List<Logger> loggers = new ArrayList<Logger>();
		for (String name : Collections.list(LogManager.getLogManager().getLoggerNames())) {
			Logger logger = LogManager.getLogManager().getLogger(name);
			if (logger != null) {
				loggers.add(logger);
			}
		}
		return loggers.toArray(new Logger[loggers.size()]);
	}

	public synchronized void setLoggerLevel(String name, Level level) {
		Logger logger = Logger.getLogger(name);
		logger.setLevel(level);
		_changed.add(logger);
	}

	/** Puts the levels that were set back to the logging configuration's. */
	public synchronized void resetLoggers() {
		for (Logger logger : _changed) {
			String level = LogManager.getLogManager().getProperty(logger.getName() + ".level");
			logger.setLevel(level == null ? null : Level.parse(level.trim()));
		}
		_changed.clear();
	}
}
