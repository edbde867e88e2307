/*
 * Keeps one tab per open flight job, each a JobView titled with its flight ID. Jobs arrive from a
 * flight, mission and storm ID, from a job archive already extracted into JobfileApp.INIT_DIR, or
 * from a saved XML session, and addJob or addTab places them. A job's canvas is destroyed before
 * its tab goes away, both on single removal and when a session replaces all tabs. The wait cursor
 * and getSelectedCanvas act on the selected tab's canvas.
 */
package hrd.radar;

import java.awt.Cursor;
import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.JOptionPane;
import javax.swing.JTabbedPane;
import javax.swing.SwingConstants;

public class TabJobViews extends JTabbedPane {

	private static final long serialVersionUID = 1L;

	public TabJobViews() {
		super(SwingConstants.TOP);

		this.setCursor(Cursor.getDefaultCursor());		
	}

	public JobView getSelectedTab() {
		// The cast holds because every tab added here is a JobView; with no tab selected the
		// result is null.
		return (JobView)this.getSelectedComponent();
	}
	
	public String getSelectedTitle() {
		return this.getTitleAt(getSelectedIndex());
	}

	/**
	 * Needs a tab to be selected; its canvas, if any, is destroyed before the tab is removed.
	 */
	public void removeSelectedTab() {
		if(this.getSelectedCanvas() != null)
			this.getSelectedCanvas().destroy();
		this.remove(this.getSelectedIndex());
	}
	
	/**
	 * The entry is returned even when initialize fails, in which case it is not added as a tab;
	 * the progress bar is reset either way.
	 */
	public JobView addFlightFromAOC(String flightID, String missionID, String stormID) {
		JobView entry = new JobView();
		if(entry.initialize(flightID, missionID, stormID)) {
			entry.enableResearchMode(false);
			addJob(entry);
			entry.highlightColumn();
		}
		JobfileApp.getInstance().getController().activateProgressBar(null);
		return entry;
	}
	
	/**
	 * archive only appears in the status message; the files themselves are read from
	 * JobfileApp.INIT_DIR, and any action other than 20 goes through the summary and run files.
	 */
	public void addFromJobfile(String archive, int action) {
		JobView entry = null;
		// 20: the archive holds a saved XML session
		if (action == 20) {
			ArrayList<JobView> entryList = XMLDecoder.fromFileToSession(JobfileApp.INIT_DIR.getAbsolutePath()+File.separatorChar+TabFileViews.XML_NAME);
			// Only the first decoded job is used; with none, the user is told and no tab is added.
			if (entryList == null || entryList.isEmpty()) {
				JOptionPane.showMessageDialog(null, "Unable to extract Flight ID\n'"+TabFileViews.XML_NAME+"' holds no readable flight", "Unable to extract Flight ID", JOptionPane.ERROR_MESSAGE);
				return;
			}
			entry = entryList.get(0);
		}
		else {
			entry = new JobView();
			entry.initialize();			
			if (!entry.readSummary(JobfileApp.INIT_DIR.getAbsolutePath()+File.separatorChar+TabFileViews.SUMMARY_NAME, JobfileApp.INIT_DIR.getAbsolutePath()+File.separatorChar+TabFileViews.RUN_NAME)){
				JOptionPane.showMessageDialog(null, "Unable to extract Flight ID\nJobfile archive likely too old - 'summary' is not present", "Unable to extract Flight ID", JOptionPane.ERROR_MESSAGE);
				return;
			}
		}
		// delete and rename
		File aFile = new File(JobfileApp.USER_TEMP_DIRECTORY+entry.getStatusBar().getFlightID());
		WriterUtil.emptyDirectory(aFile);
		JobfileApp.INIT_DIR.renameTo(aFile);
		// update interface
		entry.getStatusBar().setStatus("Opened "+archive);
		addJob(entry);
		aFile = null;
	}
	
	public void addJob(JobView entry) {
		// Adding a job also selects it, so getSelectedTab returns the new entry right away.
		addTab(entry.getStatusBar().getFlightID(), null, entry);
		setSelectedComponent(entry);
	}
	
	public void saveSession() {
		XMLEncoder.writeSessionToFile(this, JobfileApp.LAST_SESSION_FILE);
	}
	
	public void loadSession(String filename){
		JobfileApp.getInstance().getController().activateProgressBar("Loading session...");
		this.setWaitCursor(true);
		// A null or empty result leaves the current tabs untouched; only the progress bar and cursor
		// are reset.
		ArrayList<JobView> list = XMLDecoder.fromFileToSession(filename);
		if(list == null || list.isEmpty()) {
			JobfileApp.getInstance().getController().activateProgressBar(null);
			this.setWaitCursor(false);
			return;
		}
		// Existing tabs are dropped only after a list has loaded, each canvas destroyed first as
		// removeSelectedTab does.
		for(int i = 0; i < getTabCount(); i++)
			((JobView) getComponentAt(i)).getCanvas().destroy();
		removeAll();
		JobView entry = null;
		for(Iterator<JobView> ite = list.iterator(); ite.hasNext();) {
			entry = ite.next();
			// Each restored tab is titled by flight ID, as in addJob, but none is selected until
			// the loop ends.
			entry.highlightColumn();
			addTab(entry.getStatusBar().getFlightID(), null, entry);
		}
		// The list is not empty, so a tab exists at index 0.
		this.setSelectedIndex(0);
		JobfileApp.getInstance().getController().activateProgressBar(null);
		this.setWaitCursor(false);
	}
	
	/**
	 * The cursor is set on this pane, the selected canvas and that canvas's artist, since each
	 * component shows its own cursor; with no tab selected only the pane changes.
	 */
	public void setWaitCursor(boolean onOff) {
		if (onOff){
			this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
			if(this.getSelectedCanvas() != null) {
				this.getSelectedCanvas().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
				this.getSelectedCanvas().getArtist().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
			}
		}
		else {
			this.setCursor(Cursor.getDefaultCursor());
			if(this.getSelectedCanvas() != null) {
				this.getSelectedCanvas().setCursor(Cursor.getDefaultCursor());
				this.getSelectedCanvas().getArtist().setCursor(Cursor.getDefaultCursor());
			}
		}
	}
	
	public MissionCanvas getSelectedCanvas(){
		if (this.getSelectedTab() == null)
			return null;
		else
			return this.getSelectedTab().getCanvas();
	}
	
}
