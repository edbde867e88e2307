package hrd.radar;

import java.awt.Dimension;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;

import javax.swing.JFrame;
import javax.swing.UIManager;
import javax.swing.WindowConstants;

/**
 * JobfileApp is the main driver application to the JobFile creation GUI.
 */

public class JobfileApp extends JFrame {

	private static final long serialVersionUID = 1L;

	public final static String HOME_DIRECTORY = System.getProperty("user.home") + File.separatorChar;
	public final static String USER_TEMP_DIRECTORY = HOME_DIRECTORY + "tmpjobfile" + File.separatorChar;
	public final static String LAST_SESSION_FILE = USER_TEMP_DIRECTORY + "lastSession";
	public final static File INIT_DIR = new File(USER_TEMP_DIRECTORY + "init");
	// Settings: the system properties iwg1.url and defaults.url point the program at another server.
	public final static String IWG1_URL = System.getProperty("iwg1.url", "https://seb.noaa.gov/pub/flight/aamps_ingest/iwg1");
	public final static String DEFAULTS_URL = System.getProperty("defaults.url", "ftp://ftp.aoml.noaa.gov/pub/hrd/staffer/defaults/angtest_");
	public final static int TIMEOUT = 1000 * 15;

	private static JobfileApp me = null;
	private GUIOperation  controller = null;
	
	public JobfileApp() {
		setTitle("HRD Radar Jobfile Creator (Ground)");
		
		File userTemp = new File(USER_TEMP_DIRECTORY);
		// mkdir creates only the last folder and fails quietly if it exists; later paths such as
		// LAST_SESSION_FILE rely on this folder.
		userTemp.mkdir();

		GUIMenu topMenu = new GUIMenu();
		setJMenuBar(topMenu);

		// Closing is handled by the WindowListener, which confirms exit
		setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);

		// Fill up 90% of the screen only
		Dimension dim = getToolkit().getScreenSize();
		int w = (int) (dim.width * 0.90f);
		int h = (int) (dim.height * 0.90f);
		// The window is placed at (100,50) and sized to 90% of the screen; a 1920x1080 screen
		// gives 1728x972.
		setBounds(100, 50, w, h);

		GUIFramework gui = new GUIFramework(getSize(), topMenu);
		gui.setOpaque(true);

		// Get repository revision number from the /repo.revision resource
		String ver = extractRepoRevision();

		topMenu.setRevision("v. " + ver);
		setContentPane(gui);

		setVisible(true);

		// The controller is made after the frame is shown, and the instance is published last, so
		// getInstance returns null until the constructor ends.
		controller = new GUIOperation(gui);
		me = this;
	}
	
	public static JobfileApp getInstance() {
		return me;
	}
	
	public GUIOperation getController() {
		return controller;
	}

	/**
	 * Accesses repository revision # string
	 * 
	 * @return the revision string, or null if it could not be read
	 */
	private String extractRepoRevision() {

		String rev = null;

		try {
			URL url = this.getClass().getResource("/repo.revision");
			if (url == null) {
				return null;
			}
			InputStream stream = url.openStream();
			BufferedReader reader = new BufferedReader(new InputStreamReader(stream));

			// Revision is the first line of the resource
			rev = reader.readLine();

			reader.close();
			reader = null;

		} catch (IOException e) {
			e.printStackTrace();
		}

		return rev;
	}
	
    public static void main(String[] argv) {
        try {
            // Nimbus is used only if it is installed; otherwise the default look stays.
            for (UIManager.LookAndFeelInfo info : UIManager.getInstalledLookAndFeels()) {
                if ("Nimbus".equals(info.getName())) {
                    UIManager.setLookAndFeel(info.getClassName());
                    break;
                }
            }
        } catch (Exception e) {
			// Keep the default look and feel if Nimbus cannot be set
        }
		
		final JobfileApp app = new JobfileApp();
		app.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent we) {
				app.getController().exit();
			}
		});
    }
	
}
