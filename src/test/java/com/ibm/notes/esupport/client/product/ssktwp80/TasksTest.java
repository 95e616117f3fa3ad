/*
 * Drives each task in the ant package the way Ant does: run creates the task, binds it to the
 * test's Project, sets attributes by name through IntrospectionHelper and calls execute. fails
 * goes the same way but expects a BuildException. Results are read back as Project properties.
 * setUp points pd.datadir and pd.notesdir at fresh temporary folders, and tearDown clears the
 * JVM-wide properties the tests set.
 */
package com.ibm.notes.esupport.client.product.ssktwp80;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ibm.notes.esupport.client.product.ssktwp80.ant.*;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashSet;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.IntrospectionHelper;
import org.apache.tools.ant.Project;
import org.apache.tools.ant.Task;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Each task as Ant joins it: attributes set by name through Ant's IntrospectionHelper, then
 * execute, against the PD stand-ins on a data folder made here.
 */
public class TasksTest {

	@Rule
	public TemporaryFolder _tmp = new TemporaryFolder();

	/** Held so that the logger is not lost to garbage collection before it is listed. */
	private static final Logger LISTED = Logger.getLogger("test.listed");

	private Project _project = new Project();
	private File _data, _pd;

	@Before
	public void setUp() throws Exception {
		_data = _tmp.newFolder("data");
		// IBM_TECHNICAL_SUPPORT under the data folder is not created here; pdFile makes it, and
		// one test expects FilterNotesPdFile to make it.
		_pd = new File(_data, "IBM_TECHNICAL_SUPPORT");
		System.setProperty("pd.datadir", _data.getPath());
		System.setProperty("pd.notesdir", _tmp.newFolder("notes").getPath());
	}

	@After
	public void tearDown() {
		// System properties outlive a test, so each one a test may set is cleared. os.name and
		// user.home are restored by their own test instead.
		for (String name : new String[] {"pd.datadir", "pd.notesdir", "pd.sendtoibm", "com.ibm.notes.adc.disabled"}) {
			System.clearProperty(name);
		}
	}

	private void run(Class<? extends Task> type, String... attributes) throws Exception {
		Task task = type.getDeclaredConstructor().newInstance();
		task.setProject(_project);
		IntrospectionHelper helper = IntrospectionHelper.getHelper(_project, type);
		// Attributes come as name/value pairs, so an odd count fails on attributes[i + 1].
		for (int i = 0; i < attributes.length; i += 2) {
			// IntrospectionHelper finds the setter for the name and converts the string to its
			// parameter type, as for a build file.
			helper.setAttribute(_project, task, attributes[i], attributes[i + 1]);
		}
		task.execute();
	}

	private void fails(Class<? extends Task> type, String... attributes) throws Exception {
		try {
			run(type, attributes);
			// fail throws an AssertionError, which the catch below does not take, so a task that
			// succeeds fails the test.
			fail("no BuildException");
		} catch (BuildException expected) {
		}
	}

	private String property(String name) {
		return _project.getProperty(name);
	}

	/**
	 * Each file's content is its own name, so nsd_1.log is 9 bytes long. The times order the
	 * files: a larger value is newer.
	 */
	private File pdFile(String name, long time) throws Exception {
		File file = new File(_pd, name);
		file.getParentFile().mkdirs();
		Files.writeString(file.toPath(), name);
		file.setLastModified(time);
		return file;
	}

	@Test
	public void notesEnvironment() throws Exception {
		run(NotesEnvironment.class);
		assertEquals("true", property("isadcenabled"));
		assertEquals(_data.getAbsolutePath(), property("notesdatadir"));
		assertEquals(System.getProperty("pd.notesdir"), property("notesdir"));

		// Setting the property, even to an empty string, is expected to turn isadcenabled to
		// false.
		System.setProperty("com.ibm.notes.adc.disabled", "");
		run(NotesEnvironment.class);
		assertEquals("false", property("isadcenabled"));

		System.clearProperty("pd.datadir");
		fails(NotesEnvironment.class);
	}

	@Test
	public void checkSendToIbm() throws Exception {
		System.setProperty("pd.sendtoibm", "true");
		run(CheckSendToIbm.class);
		assertEquals("true", property("sendtoibm"));

		// A fresh Project is needed because the previous run already set sendtoibm to true, and
		// the null check below needs an unset property.
		_project = new Project();
		System.setProperty("pd.sendtoibm", "maybe");
		fails(CheckSendToIbm.class);
		assertNull(property("sendtoibm"));
	}

	@Test
	public void filterNotesPdFileListsAllFilesAndMakesTheFolder() throws Exception {
		run(FilterNotesPdFile.class, "datadir", _data.getPath(), "numfiles", "0");
		assertTrue(_pd.isDirectory());
		// With no files, the property is expected to be set to an empty string rather than left
		// unset.
		assertEquals("", property("notes_pd_files"));

		pdFile("console_1.log", 1000000);
		pdFile("console_2.log", 2000000);
		pdFile("readme.txt", 3000000);
		run(FilterNotesPdFile.class, "datadir", _data.getPath());
		// Only the console logs are expected, not readme.txt, even though it is the newest. The
		// order is not checked, so both sides are compared as sets.
		assertEquals(new HashSet<String>(Arrays.asList("console_1.log", "console_2.log")),
				new HashSet<String>(Arrays.asList(property("notes_pd_files").split(","))));
	}

	@Test
	public void filterNotesPdFileKeepsTheNewestOfEachPrefix() throws Exception {
		pdFile("console_1.log", 1000000);
		pdFile("console_3.log", 3000000);
		pdFile("console_2.log", 2000000);
		pdFile("core_1.dmp", 500000);
		pdFile("Notes_1.log", 4000000);
		run(FilterNotesPdFile.class, "datadir", _data.getPath(), "numfiles", "2");
		// With numfiles 2, console keeps its two newest, console_3 (3000000) and then console_2
		// (2000000), and drops console_1. core_1.dmp and Notes_1.log are each the only file of
		// their prefix.
		assertEquals("console_3.log,console_2.log,core_1.dmp,Notes_1.log", property("notes_pd_files"));
	}

	@Test
	public void filterNotesPdFileMovesMacCrashReports() throws Exception {
		String osName = System.getProperty("os.name"), home = System.getProperty("user.home");
		File reports = new File(_tmp.getRoot(), "Library/Logs/CrashReporter");
		reports.mkdirs();
		Files.writeString(new File(reports, "Notes_crash.crash").toPath(), "crash");
		Files.writeString(new File(reports, "Other.crash").toPath(), "crash");
		try {
			// Faking a Mac and a home under the temporary root makes the task read
			// <root>/Library/Logs/CrashReporter.
			System.setProperty("os.name", "Mac OS X");
			System.setProperty("user.home", _tmp.getRoot().getPath());
			run(FilterNotesPdFile.class, "datadir", _data.getPath());
		} finally {
			System.setProperty("os.name", osName);
			System.setProperty("user.home", home);
		}
		assertEquals("Notes_crash.crash", property("notes_pd_files"));
		// Only the report whose name starts with Notes is expected to be moved out and listed.
		// Other.crash stays.
		assertTrue(new File(reports, "Other.crash").exists());
		assertFalse(new File(reports, "Notes_crash.crash").exists());
	}

	@Test
	public void listLoggers() throws Exception {
		run(ListLoggers.class);
		// loggerlist is expected to hold the names delimited by colons, and loggerlist_ls to hold
		// one name per line.
		assertTrue(property("loggerlist").contains(":" + LISTED.getName() + ":"));
		assertTrue(property("loggerlist_ls").contains(System.lineSeparator() + LISTED.getName() + System.lineSeparator()));
	}

	@Test
	public void setLoggingLevelAndResetLogging() throws Exception {
		run(SetLoggingLevel.class, "loggername", "test.level", "level", "finer");
		assertEquals(Level.FINER, Logger.getLogger("test.level").getLevel());
		run(ResetLogging.class);
		// The logging configuration names no level for test.level, so a reset leaves it null.
		assertNull(Logger.getLogger("test.level").getLevel());

		fails(SetLoggingLevel.class, "loggername", "test.level", "level", "ALL");
		fails(SetLoggingLevel.class, "loggername", "test.level");
		fails(SetLoggingLevel.class, "level", "INFO");
	}

	@Test
	public void sendFile() throws Exception {
		String path = pdFile("console_1.log", 1000000).getPath();
		run(SendFile.class, "sendto", "support@example.com", "subject", "s", "path", path, "reason", "why");
		assertEquals("false", property("notes_send_error"));
		File[] outbox = new File(_data, "outbox").listFiles();
		assertEquals(2, outbox.length);
		// listFiles gives no set order, so the memo is picked by its .txt ending; the other file
		// is the copied attachment.
		String memo = Files.readString((outbox[0].getName().endsWith(".txt") ? outbox[0] : outbox[1]).toPath());
		// Before the plug-in starts, the subject pattern is its key.
		assertEquals("To: support@example.com\nSubject: isa.mail.subject\n\nwhy\n", memo);

		// Leaving out sendto, subject or path fails, and so does a path that doesn't exist. reason
		// may be omitted.
		fails(SendFile.class, "subject", "s", "path", path);
		fails(SendFile.class, "sendto", "a", "path", path);
		fails(SendFile.class, "sendto", "a", "subject", "s");
		fails(SendFile.class, "sendto", "a", "subject", "s", "path", path + ".missing");

		System.clearProperty("pd.datadir");
		// Without a data folder the send does not throw; it reports the failure through
		// notes_send_error instead.
		run(SendFile.class, "sendto", "a", "subject", "s", "path", path);
		assertEquals("true", property("notes_send_error"));
	}

	@Test
	public void senddiagInvoker() throws Exception {
		String path = pdFile("nsd_1.log", 1000000).getPath();
		// A reason of a single space is expected to become noReasonSpecified, and sendtoibm "yes"
		// to be recorded as true.
		run(SenddiagInvoker.class, "nbfpath", path, "reason", " ", "sendtoibm", "yes");
		assertEquals("true", property("senddiag"));
		// The report name carries a timestamp, so it is found by its prefix.
		File[] reports = _pd.listFiles((dir, name) -> name.startsWith("senddiag_"));
		assertEquals(1, reports.length);
		assertEquals("file=" + path + "\nsize=9\nreason=noReasonSpecified\nsendtoibm=true\n", Files.readString(reports[0].toPath()));

		System.clearProperty("pd.datadir");
		// Unlike SendFile, this task is expected to fail outright without a data folder.
		fails(SenddiagInvoker.class, "nbfpath", path);
	}
}
