/*
 * Shows each job file in its own plain-text tab, twelve in all, built once in the constructor.
 * Each *_ORDER constant is the index its tab is added at, and each *_NAME constant is that tab's
 * title, which also serves as the file name when a tab is saved or loaded. All access goes by
 * index through getComponentAt and a cast to JTextArea, which holds because the constructor adds
 * nothing else.
 */
package hrd.radar;

import java.awt.Cursor;

import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.SwingConstants;

public class TabFileViews extends JTabbedPane {

	private static final long serialVersionUID = 1L;

	/**
	 * Field order differs from tab order; only the sequence of addTab calls in the constructor
	 * decides each tab's index.
	 */
	private JTextArea infiles;
	private JTextArea outfiles;
	private JTextArea radar;
	private JTextArea radarFourier;
	private JTextArea radarIn;
	private JTextArea radarOut;
	private JTextArea radarRt;
	private JTextArea radarProfile;
	private JTextArea radarProfileIn;
	private JTextArea radarProfileOut;
	private JTextArea run;
	private JTextArea summary;

	public static final int INFILES_ORDER 					= 0;
	public static final int OUTFILES_ORDER					= 1;
	public static final int JOBFILE_RADAR_ORDER				= 2;
	public static final int JOBFILE_RADAR_RT_ORDER			= 3;
	public static final int JOBFILE_RADAR_PROFILE_ORDER		= 4;
	public static final int JOBFILE_RADAR_FOURIER_ORDER		= 5;
	public static final int JOBFILE_RADAR_IN_ORDER			= 6;
	public static final int JOBFILE_RADAR_OUT_ORDER			= 7;
	public static final int JOBFILE_RADAR_PROFILE_IN_ORDER	= 8;
	public static final int JOBFILE_RADAR_PROFILE_OUT_ORDER	= 9;
	public static final int SUMMARY_ORDER 					= 10;
	public static final int RUN_ORDER						= 11;

	public static final String INFILES_NAME 				= "infiles";
	public static final String OUTFILES_NAME				= "outfiles";
	public static final String JOBFILE_RADAR_NAME			= "jobfile_radar";
	public static final String JOBFILE_RADAR_RT_NAME		= "jobfile_radar_rt";
	public static final String JOBFILE_RADAR_PROFILE_NAME	= "jobfile_radar_profile";
	public static final String JOBFILE_RADAR_FOURIER_NAME	= "jobfile_radar_fourier";
	public static final String JOBFILE_RADAR_IN_NAME		= "jobfile_radar_in";
	public static final String JOBFILE_RADAR_OUT_NAME		= "jobfile_radar_out";
	public static final String JOBFILE_RADAR_PROFILE_IN_NAME= "jobfile_radar_profile_in";
	public static final String JOBFILE_RADAR_PROFILE_OUT_NAME= "jobfile_radar_profile_out";
	public static final String SUMMARY_NAME 				= "summary";
	public static final String RUN_NAME 					= "run";
	/**
	 * Not a tab title: it names the saved XML session file that TabJobViews reads from the
	 * extracted job directory.
	 */
	public static final String XML_NAME						= "jobfile.xml";

	public TabFileViews() {
		super(SwingConstants.TOP);

		this.setCursor(Cursor.getDefaultCursor());

		// Tabs must be added in the order of the *_ORDER values; radarRt is added fourth so it
		// sits at JOBFILE_RADAR_RT_ORDER, index 3, and reordering these calls would send content
		// to the wrong tab.
		infiles = new JTextArea();
		this.addTab(INFILES_NAME, null, infiles);
		outfiles = new JTextArea();
		this.addTab(OUTFILES_NAME, null, outfiles);
		radar = new JTextArea();
		this.addTab(JOBFILE_RADAR_NAME, null, radar);
		radarRt = new JTextArea();
		this.addTab(JOBFILE_RADAR_RT_NAME, null, radarRt);
		radarProfile = new JTextArea();
		this.addTab(JOBFILE_RADAR_PROFILE_NAME, null, radarProfile);
		radarFourier = new JTextArea();
		this.addTab(JOBFILE_RADAR_FOURIER_NAME, null, radarFourier);
		radarIn = new JTextArea();
		this.addTab(JOBFILE_RADAR_IN_NAME, null, radarIn);
		radarOut = new JTextArea();
		this.addTab(JOBFILE_RADAR_OUT_NAME, null, radarOut);
		radarProfileIn = new JTextArea();
		this.addTab(JOBFILE_RADAR_PROFILE_IN_NAME, null, radarProfileIn);
		radarProfileOut = new JTextArea();
		this.addTab(JOBFILE_RADAR_PROFILE_OUT_NAME, null, radarProfileOut);
		summary = new JTextArea();
		this.addTab(SUMMARY_NAME, null, summary);
		run = new JTextArea();
		this.addTab(RUN_NAME, null, run);

		this.setSelectedIndex(INFILES_ORDER);
	}

	public void setContent(int tab, String text) {
		JTextArea tmpPane = (JTextArea)getComponentAt(tab);
		tmpPane.setText(text);
	}

	public String getContent(int tab) {
		JTextArea tmpPane = (JTextArea)getComponentAt(tab);
		return tmpPane.getText();
	}

	public void appendContent(int tab, String text) {
		JTextArea tmpPane = (JTextArea)getComponentAt(tab);
		// Every appended line ends with CRLF, so appending "a" then "b" yields "a\r\nb\r\n".
		tmpPane.append(text+"\r\n");
	}

	public void clearAll(){
		// Walks indices 0 through 11, which covers every tab only while RUN_ORDER stays the last
		// index.
		for (int i = INFILES_ORDER; i <= RUN_ORDER; i++)
		{
			JTextArea tmpPane = (JTextArea)getComponentAt(i);
			tmpPane.setText("");
		}
	}

	public void writeTabToFile(int tab, String file_path){
		// The tab title is joined to file_path with no separator, so file_path must end in one:
		// "/tmp/job/" with the summary tab gives "/tmp/job/summary".
		WriterUtil.writeToFile(this.getContent(tab), file_path+this.getTitleAt(tab));
	}

	public void readFileToTab(String title, String content){
		// A title that matches no tab gives -1, and getComponentAt then throws
		// IndexOutOfBoundsException.
		int tab = this.indexOfTab(title);
		this.setContent(tab, content);
	}
}
