/*
 * Stand-in for the client's own application (not rebuilt): opens a workbench window, stores on its
 * shell the personality named by the system property com.ibm.rcp.platform.personality, runs the
 * Ant build file off the UI thread with its log on standard output, then closes the workbench.
 */
package clientstub;

import java.io.File;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.DefaultLogger;
import org.apache.tools.ant.Project;
import org.apache.tools.ant.ProjectHelper;
import org.eclipse.equinox.app.IApplication;
import org.eclipse.equinox.app.IApplicationContext;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.application.IWorkbenchWindowConfigurer;
import org.eclipse.ui.application.WorkbenchAdvisor;
import org.eclipse.ui.application.WorkbenchWindowAdvisor;

public class ClientApplication implements IApplication {

	private static final String PERSONALITY_ID = "com.ibm.rcp.platform.PersonalityId";
	private static final String PERSONALITY = "com.ibm.rcp.platform.personality";

	private volatile boolean _built = false;

	public Object start(IApplicationContext context) throws Exception {
		File buildFile = new File(((String[]) context.getArguments().get(IApplicationContext.APPLICATION_ARGS))[0]);
		Display display = PlatformUI.createDisplay();
		int code = PlatformUI.createAndRunWorkbench(display, new WorkbenchAdvisor() {
			public String getInitialWindowPerspectiveId() {
				return null;
			}

			public WorkbenchWindowAdvisor createWorkbenchWindowAdvisor(IWorkbenchWindowConfigurer configurer) {
				return new WorkbenchWindowAdvisor(configurer) {
					public void postWindowOpen() {
						getWindowConfigurer().getWindow().getShell().setData(PERSONALITY_ID, System.getProperty(PERSONALITY, PERSONALITY));
						new Thread(() -> {
							try {
								_built = build(buildFile);
							} finally {
								display.asyncExec(() -> PlatformUI.getWorkbench().close());
							}
						}).start();
					}
				};
			}
		});
		display.dispose();
		return code == PlatformUI.RETURN_OK && _built ? EXIT_OK : Integer.valueOf(1);
	}

	private static boolean build(File buildFile) {
		Project project = new Project();
		DefaultLogger logger = new DefaultLogger();
		logger.setOutputPrintStream(System.out);
		logger.setErrorPrintStream(System.out);
		logger.setMessageOutputLevel(Project.MSG_INFO);
		project.addBuildListener(logger);
		try {
			project.fireBuildStarted();
			project.init();
			ProjectHelper.configureProject(project, buildFile);
			project.executeTarget(project.getDefaultTarget());
			project.fireBuildFinished(null);
			return true;
		} catch (BuildException e) {
			project.fireBuildFinished(e);
			return false;
		}
	}

	public void stop() {
	}
}
