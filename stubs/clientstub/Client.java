/*
 * Stand-in for the client program (not rebuilt): starts Equinox with every bundle on its class path
 * (the plug-in's jar among them), wraps the jars that carry no OSGi headers into bundles, adds its
 * own small bundle (ClientApplication) and runs it on the Ant build file named on the command line.
 * Exits 0 when the start and the build succeed.
 */
package clientstub;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.jar.Attributes;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.jar.Manifest;

import org.eclipse.core.runtime.adaptor.EclipseStarter;

public class Client {

	/** Bundles that must be started; lazy activation starts the rest. */
	private static final Map<String, String> START = Map.of("org.apache.felix.scr", "@2:start",
			"org.eclipse.equinox.event", "@2:start", "org.eclipse.core.runtime", "@start");

	public static void main(String[] args) throws Exception {
		File area = Files.createTempDirectory("client").toFile();
		StringBuilder bundles = new StringBuilder();
		Map<String, List<File>> plainJars = new HashMap<String, List<File>>();
		for (String path : System.getProperty("java.class.path").split(File.pathSeparator)) {
			if (!path.endsWith(".jar")) {
				continue;
			}
			File jar = new File(path).getAbsoluteFile();
			String name;
			try (JarFile jarFile = new JarFile(jar)) {
				Manifest mf = jarFile.getManifest();
				name = mf == null ? null : mf.getMainAttributes().getValue("Bundle-SymbolicName");
			}
			if (name == null) {
				// Ant gets a bundle of its own; the rest (batik and what it needs) stand under the
				// name that the CSS bundles require.
				plainJars.computeIfAbsent(jar.getName().startsWith("ant") ? "org.apache.ant" : "org.apache.batik.css", k -> new ArrayList<File>()).add(jar);
				continue;
			}
			name = name.split(";")[0].trim();
			if (!name.equals("org.eclipse.osgi")) {
				bundles.append(",reference:file:").append(jar).append(START.getOrDefault(name, ""));
			}
		}
		for (Map.Entry<String, List<File>> wrapped : plainJars.entrySet()) {
			bundles.append(",reference:file:").append(wrap(new File(area, wrapped.getKey()), wrapped.getKey(), wrapped.getValue()));
		}
		bundles.append(",reference:file:").append(applicationBundle(new File(area, "clientstub")));

		Map<String, String> props = new HashMap<String, String>();
		props.put("osgi.bundles", bundles.substring(1));
		props.put("osgi.bundles.defaultStartLevel", "4");
		for (String location : new String[] {"configuration", "instance", "install", "user"}) {
			props.put("osgi." + location + ".area", new File(area, location).toURI().toString());
		}
		props.put("osgi.clean", "true");
		props.put("eclipse.consoleLog", "true");
		props.put("eclipse.application", "clientstub.application");
		// The client's PD API comes from the class path, through the system bundle.
		props.put("org.osgi.framework.system.packages.extra", "com.ibm.notes.internal.pd");
		EclipseStarter.setInitialProperties(props);
		Object result = EclipseStarter.run(new String[] {new File(args[0]).getAbsolutePath()}, null);
		System.exit(Integer.valueOf(0).equals(result) ? 0 : 1);
	}

	/** A directory bundle that holds the jars and exports all their packages. */
	private static File wrap(File dir, String name, List<File> jars) throws IOException {
		TreeSet<String> packages = new TreeSet<String>();
		StringBuilder classPath = new StringBuilder();
		dir.mkdirs();
		for (File jar : jars) {
			Files.copy(jar.toPath(), new File(dir, jar.getName()).toPath());
			classPath.append(',').append(jar.getName());
			try (JarFile jarFile = new JarFile(jar)) {
				for (JarEntry entry : Collections.list(jarFile.entries())) {
					int slash = entry.getName().lastIndexOf('/');
					if (entry.getName().endsWith(".class") && slash > 0 && !entry.getName().startsWith("META-INF")) {
						packages.add(entry.getName().substring(0, slash).replace('/', '.') + ";version=1.17.0");
					}
				}
			}
		}
		writeManifest(dir, name, "Bundle-Version", "1.17.0", "Bundle-ClassPath", classPath.substring(1), "Export-Package", String.join(",", packages),
				"DynamicImport-Package", "*");
		return dir;
	}

	/** The bundle of ClientApplication: its classes, copied from this class path, and its plugin.xml. */
	private static File applicationBundle(File dir) throws Exception {
		File classes = new File(dir, "clientstub");
		classes.mkdirs();
		File[] compiled = new File(Client.class.getProtectionDomain().getCodeSource().getLocation().toURI()).toPath()
				.resolve("clientstub").toFile().listFiles((d, n) -> n.startsWith("ClientApplication"));
		for (File file : compiled) {
			Files.copy(file.toPath(), new File(classes, file.getName()).toPath());
		}
		writeManifest(dir, "clientstub;singleton:=true", "Require-Bundle", "org.eclipse.ui,org.eclipse.core.runtime",
				"Import-Package", "org.apache.tools.ant");
		Files.writeString(new File(dir, "plugin.xml").toPath(), "<?xml version=\"1.0\"?><?eclipse version=\"3.4\"?><plugin>"
				+ "<extension id=\"application\" point=\"org.eclipse.core.runtime.applications\"><application><run class=\""
				+ ClientApplication.class.getName() + "\"/></application></extension></plugin>");
		return dir;
	}

	private static void writeManifest(File dir, String name, String... headers) throws IOException {
		Manifest mf = new Manifest();
		Attributes main = mf.getMainAttributes();
		main.putValue("Manifest-Version", "1.0");
		main.putValue("Bundle-ManifestVersion", "2");
		main.putValue("Bundle-SymbolicName", name);
		for (int i = 0; i < headers.length; i += 2) {
			main.putValue(headers[i], headers[i + 1]);
		}
		new File(dir, "META-INF").mkdirs();
		try (OutputStream out = new FileOutputStream(new File(dir, "META-INF/MANIFEST.MF"))) {
			mf.write(out);
		}
	}
}
