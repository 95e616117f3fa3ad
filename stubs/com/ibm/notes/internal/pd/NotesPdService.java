/*
 * Stand-in for the client's internal PD service (not served anywhere). Its settings are Java system
 * properties: pd.notesdir and pd.datadir (the client's program and data folders), pd.adc (automatic
 * data collection, on unless false) and pd.sendtoibm (whether collected data may be sent, true or
 * false, false when unset).
 */
package com.ibm.notes.internal.pd;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

public class NotesPdService {

	public static File getNotesDir() {
		return dir("pd.notesdir");
	}

	public static File getDataDir() {
		return dir("pd.datadir");
	}

	public static boolean isAdcEnabled() {
		return !"false".equals(System.getProperty("pd.adc"));
	}

	public static boolean sendToIbmQuery() throws PdException {
		String value = System.getProperty("pd.sendtoibm", "false");
		if (!value.equals("true") && !value.equals("false")) {
			throw new PdException("Invalid pd.sendtoibm: " + value, null);
		}
		return Boolean.parseBoolean(value);
	}

	/**
	 * Writes a senddiag_<timestamp> report on the file into the data folder's
	 * IBM_TECHNICAL_SUPPORT; false when the file can't be read.
	 */
	public static boolean sendDiag(String nbfPath, String reason, boolean sendToIbm) throws PdException {
		File nbf = new File(nbfPath);
		if (!nbf.canRead()) {
			return false;
		}
		File report = new File(new File(requireDataDir(), "IBM_TECHNICAL_SUPPORT"), "senddiag_" + System.currentTimeMillis() + ".txt");
		write(report, "file=" + nbf + "\nsize=" + nbf.length() + "\nreason=" + reason + "\nsendtoibm=" + sendToIbm + "\n");
		return true;
	}

	static File requireDataDir() throws PdException {
		File dataDir = getDataDir();
		if (dataDir == null) {
			throw new PdException("No data folder: pd.datadir is not set", null);
		}
		return dataDir;
	}

	static void write(File file, String text) throws PdException {
		file.getParentFile().mkdirs();
		try (FileWriter writer = new FileWriter(file)) {
			writer.write(text);
		} catch (IOException e) {
			throw new PdException("Unable to write " + file, e);
		}
	}

	private static File dir(String property) {
		String value = System.getProperty(property);
		return value == null ? null : new File(value);
	}
}
