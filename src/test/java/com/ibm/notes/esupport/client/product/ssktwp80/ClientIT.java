/*
 * Runs clientstub.Client as a separate JVM on example/build.xml, with one new temporary folder
 * serving as both pd.notesdir and pd.datadir. Standard output and error are merged into one log
 * file, and the test checks that log for the personality flag, the memo subject, the default
 * reason and Ant's success line.
 */
package com.ibm.notes.esupport.client.product.ssktwp80;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/**
 * Starts the client stand-in on the example, as the README does: the workbench, the plug-in's
 * bundle and its strings are real here.
 */
public class ClientIT {

	@Test
	public void runsTheExampleInsideTheWorkbench() throws Exception {
		String out = start();
		assertTrue(out, out.contains("isNotesPersonality=true"));
		assertTrue(out, out.contains("Subject: Problem determination file console_example.log"));
		assertTrue(out, out.contains("reason=No reason specified"));
		assertTrue(out, out.contains("BUILD SUCCESSFUL"));
		// A second launch sets the personality to "other", so the same build is expected to report
		// isNotesPersonality=false.
		assertTrue(start("-Dcom.ibm.rcp.platform.personality=other").contains("isNotesPersonality=false"));
	}

	private String start(String... settings) throws Exception {
		File data = Files.createTempDirectory("data").toFile();
		File out = new File(data, "out.log");
		List<String> command = new ArrayList<String>(List.of("java", "-Dpd.notesdir=" + data, "-Dpd.datadir=" + data));
		// Settings go in before -cp and the main class, because anything after the class name
		// would reach the program as arguments, not as JVM options.
		command.addAll(List.of(settings));
		command.addAll(List.of("-cp", "target/classes" + File.pathSeparator + System.getProperty("java.class.path"),
				"clientstub.Client", "example/build.xml"));
		Process client = new ProcessBuilder(command).redirectErrorStream(true).redirectOutput(out).start();
		int exit = client.waitFor();
		String text = Files.readString(out.toPath());
		// The log is the assertion message, so a non-zero exit prints the whole client output.
		assertEquals(text, 0, exit);
		return text;
	}
}
