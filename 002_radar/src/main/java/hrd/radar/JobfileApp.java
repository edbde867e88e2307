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

/**
 * Main window of the jobfile creator; the constructor also publishes the single instance returned
 * by getInstance.
 */
public class JobfileApp extends JFrame
{
	private static final long serialVersionUID = 1L;
	
	public static final String HOME_DIRECTORY = System.getProperty("user.home") + File.separatorChar;
	public static final String USER_TEMP_DIRECTORY = HOME_DIRECTORY + "tmpjobfile" + File.separatorChar;
	public static final String LAST_SESSION_FILE = USER_TEMP_DIRECTORY+"lastSession";
	public static final File INIT_DIR = new File(USER_TEMP_DIRECTORY+"init");
	public static final String IWG1_URL = "https://seb.noaa.gov/pub/flight/aamps_ingest/iwg1";
	public static final int TIMEOUT = 15000;
	
	private static JobfileApp me = null;
	private GUIOperation controller = null;
	

	/** Constructor */
	public JobfileApp()
	{
		setTitle("HRD Radar Jobfile Creator (Ground)");
		File userTemp = new File(USER_TEMP_DIRECTORY);
		// mkdir creates only the last directory level and its failure is ignored, so later use of
		// the temp directory can still fail if it does not exist.
		userTemp.mkdir();
		
		GUIMenu topMenu = new GUIMenu();
		setJMenuBar(topMenu);
		
		// Closing is routed through the window listener added in main, which calls the
		// controller's exit, so the frame is never disposed directly.
		setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
		
		Dimension dim = getToolkit().getScreenSize();
		int w = (int)(dim.width*0.9f);
		int h = (int)(dim.height*0.9f);
		// Window spans 90% of the screen in each direction, e.g. 1920x1080 gives 1728x972, offset
		// by (100, 50).
		setBounds(100, 50, w, h);
				
		GUIFramework gui = new GUIFramework(getSize(), topMenu);
		gui.setOpaque(true);
		String ver = extractSVNRevision();
		topMenu.setRevision("rev. "+ver);
		setContentPane(gui);
		
		setVisible(true);
		controller = new GUIOperation(gui);
		// getInstance returns null until this line runs, so code reached during construction
		// cannot use it.
		me = this;
	}
	
	/** */
	public static JobfileApp getInstance()
	{ return me; }
	
	/** */
	public GUIOperation getController()
	{ return controller; }
	
	/** Extract svn revision from text file "svn.info" on the classpath */
	public String extractSVNRevision()
	{
		String revisionStr = null;
		try
		{
			URL url = this.getClass().getResource("/svn.info");
			InputStream anInputStream = url.openStream();
			BufferedReader aBuffReader = new BufferedReader(new InputStreamReader(anInputStream));
			String line = null;
			int index = -1;
			// ready() stops at the first moment no input is buffered, so lines arriving later on a
			// slow stream may be skipped.
			while( aBuffReader.ready() )
			{
				line = aBuffReader.readLine();
				index = line.indexOf("ion:");
				if(index != -1)
				{
					// Skips "ion:" plus one separator character, e.g. "Revision: 1234" yields
					// "1234". Stays null if no line matches.
					revisionStr = line.substring(index+5);
					break;				
				}
			}
			aBuffReader.close(); aBuffReader=null; line=null;
		}
		catch (IOException e) { e.printStackTrace(); }
	
		return revisionStr;
	}
	
	/**
	 * Main method.
	 */
	public static void main(String[] argv)
	{
		// Nimbus is used only if installed; any failure leaves the default look and feel in place.
		try {
			for (UIManager.LookAndFeelInfo info : UIManager.getInstalledLookAndFeels())
			{
				if ("Nimbus".equals(info.getName()))
				{
					UIManager.setLookAndFeel(info.getClassName());
					break;
				}
			}
		} catch (Exception e)
		{}
		
		final JobfileApp app = new JobfileApp();
		
		app.addWindowListener(new WindowAdapter()
		{
			public void windowClosing(WindowEvent we)
			{ app.getController().exit(); }
		});
	}
}
