package hrd.radar;

import aoc.common.AircraftId;

import hrd.radar.command.MenuItemCommand;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * GUIOperation is the controller class for the GUI and also controls the Jobfile
 * tasks (performed as a separate Thread())
 * 
 *  <br>Called by: hrd.radar.JobfileApp
 */

public class GUIOperation implements ActionListener, MouseListener, MouseMotionListener {

	private static final long serialVersionUID = 1L;
	private GUIFramework gui;
	protected Point startMousePoint; 
	protected Point previousPoint;

	public GUIOperation(GUIFramework appGUI) {
		gui = appGUI;
		previousPoint = new Point(-1, -1);
		((MenuItemCommand) gui.getMenuBar().getFlightAddFromAOC().getAction()).setReceiver(this);
		((MenuItemCommand) gui.getMenuBar().getFlightAddFromFile().getAction()).setReceiver(this);
		((MenuItemCommand) gui.getMenuBar().getFlightAddCustom().getAction()).setReceiver(this);
		((MenuItemCommand) gui.getMenuBar().getFlightDelete().getAction()).setReceiver(this);
		((MenuItemCommand) gui.getMenuBar().getFlightLoadSession().getAction()).setReceiver(this);
		((MenuItemCommand) gui.getMenuBar().getExit().getAction()).setReceiver(this);
	}
	
	/**
	 * Activates/Deactivates the progress bar and progress dialog
	 * 
	 * @param message text to show while busy, or null to deactivate
	 */
	
	public void activateProgressBar(String message) {
		// A null message turns off the busy state, hides the dialog and restores the cursor.
		boolean busy = false;

		if (message != null) {
			getGUI().getProgressBar().setString(message);
			busy = true;

			getGUI().getJobViews().setWaitCursor(true);
		} else
			getGUI().getJobViews().setWaitCursor(false);

		getGUI().getProgressBar().setIndeterminate(busy);
		getGUI().getProgressDialog().setVisible(busy);
	}
	
	public GUIFramework getGUI() {
		return gui;
	}

	public void actionPerformed(ActionEvent event) {
		
		// "Load Data" event
		
		if (event.getActionCommand().equals("data")) {
			LoadDataFileTask task = new LoadDataFileTask();

			task.start();
		}
	}

	public void mouseMoved(MouseEvent event) {
		MissionCanvas canvas = getGUI().getJobViews().getSelectedTab().getCanvas();
		float latitude;
		float longitude;

		// Do NOT update coordinate location if area not fixed yet
		if (canvas.getArtist().getMapArea() == null) {
			return;
		}

		// Screen y grows downward while latitude grows northward, so y is subtracted from the top
		// latitude and x is added to the left longitude.
		latitude = canvas.getArtist().getMapArea().getMaxLatitude() - (event.getY() * canvas.getArtist().getDegreeFactor());
		longitude = canvas.getArtist().getMapArea().getMinLongitude() + (event.getX() * canvas.getArtist().getDegreeFactor());
		canvas.getNavigationBar().setLocationInfo("LOCATION: " + WriterUtil.formatLocation(latitude, longitude));
	}

	public void mouseDragged(MouseEvent event) {
		
		// Only the left mouse button drags a zoom area
		
		if (!SwingUtilities.isLeftMouseButton(event)) {
			return;
		}

		MissionCanvas canvas = getGUI().getJobViews().getSelectedTab().getCanvas();

		// No zooming while the zoom stack is empty
		if (canvas.getArtist().getZoomStack().empty()) {
			return;
		}
		
		// Initialize at the start of a drag sequence
		if (startMousePoint == null) {
			getGUI().getJobViews().getSelectedTab().getCanvas().selectedZoomIn();
			startMousePoint = new Point(event.getPoint());
			previousPoint.x = -1;
		}

		// XOR drawing lets a second draw of the same rectangle erase the first, so the previous
		// outline vanishes without repainting the map.
		Graphics g = canvas.getArtist().getGraphics();
		g.setXORMode(Color.lightGray);

		// Erase previous rectangle (so it acts "in motion")
		if (previousPoint.x != -1) {
			this.drawZoomRectangle(g, false);
		}

		// set current mouse point to previous mouse point, draw the most recent
		// zoom rectangle
		previousPoint = event.getPoint();

		this.drawZoomRectangle(g, false);

		g.setPaintMode(); // restore paint mode
		g.dispose();
		
		canvas.getNavigationBar().setGuidance("ZOOM IN: Release on lower right to select area...");
	}

	
	/**
	 * Draws rectangle for selected zoom area
	 * @param graph graphics to draw on
	 * @param operationComplete true to store the normalized rectangle corners
	 */
	private void drawZoomRectangle(Graphics graph, boolean operationComplete) {
		// Corners are normalized so drawRect always gets a non-negative width and height; dragging
		// from (50,40) to (20,10) draws at (20,10) with size 30x30.
		Point topLeftPoint = new Point(startMousePoint); // temp
		int w = previousPoint.x - startMousePoint.x;
		int h = previousPoint.y - startMousePoint.y;

		// Handle for when user zooms from lower right to upper left
		if (previousPoint.x < startMousePoint.x) {
			topLeftPoint.x = previousPoint.x;
			w *= -1;
		}

		if (previousPoint.y < startMousePoint.y) {
			topLeftPoint.y = previousPoint.y;
			h *= -1;
		}

		graph.drawRect(topLeftPoint.x, topLeftPoint.y, w, h);

		// save a rectangle that will automatically zoom in with correct
		// upper left and lower right positions
		if (operationComplete) {
			startMousePoint = new Point(topLeftPoint);
			previousPoint.x = startMousePoint.x + w;
			previousPoint.y = startMousePoint.y + h;
		}

		topLeftPoint = null;
	}

	public void mouseEntered(MouseEvent e) {
	}

	public void mouseExited(MouseEvent event) {
	}

	public void mouseReleased(MouseEvent event) {
		
		if (!SwingUtilities.isLeftMouseButton(event)) {
			return;
		}
		// Ensure drag actually took place!!!
		if (previousPoint.x == -1)
			return;

		MissionCanvas canvas = getGUI().getJobViews().getSelectedTab().getCanvas();

		// No zooming while the zoom stack is empty
		if (canvas.getArtist().getZoomStack().empty()) {
			return;
		}

		float currentMaxLat = canvas.getArtist().getMapArea().getMaxLatitude();
		float currentMinLon = canvas.getArtist().getMapArea().getMinLongitude();

		// Finally, draw the rectangle so that it dissappears and reset drawing
		// mode
		Graphics g = canvas.getArtist().getGraphics();
		canvas.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

		// Drawing the final rectangle again in XOR mode erases it before the zoom is applied.
		g.setXORMode(Color.lightGray);

		this.drawZoomRectangle(g, true);

		g.setPaintMode(); // restore paint mode
		g.dispose();

		GlobalArea newGlobalArea = new GlobalArea(currentMaxLat - (startMousePoint.y * canvas.getArtist().getDegreeFactor()), currentMinLon
				+ (startMousePoint.x * canvas.getArtist().getDegreeFactor()), currentMaxLat - (previousPoint.y * canvas.getArtist().getDegreeFactor()),
				currentMinLon + (previousPoint.x * canvas.getArtist().getDegreeFactor()));

		// Zooming happens only when makeSquare accepts the area; otherwise the user is told to
		// pick a larger one.
		if (newGlobalArea.makeSquare()) {

			// Do NOT zoom to same area
			if (!newGlobalArea.isSame(canvas.getArtist().getMapArea())) {
				canvas.getArtist().getZoomStack().push(newGlobalArea);
				canvas.getNavigationBar().setLocationInfo("Zooming...");

				canvas.getArtist().adjust();

				canvas.setDefaultMode();
			}
		} else {
			canvas.getNavigationBar().setGuidance("Area selected is too small... pick larger area");
		}

		this.resetMouse();
	}

	public void mousePressed(MouseEvent event) {
	}

	public void mouseClicked(MouseEvent event) {
		// Right click zooms out
		if (SwingUtilities.isRightMouseButton(event)) {
			MissionCanvas canvas = getGUI().getJobViews().getSelectedTab().getCanvas();

			// The bottom entry of the zoom stack is never popped, so one area always stays on
			// screen.
			if (canvas.getArtist().getZoomStack().size() > 1) {
				canvas.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
				canvas.getArtist().getZoomStack().pop();
				canvas.getNavigationBar().setLocationInfo("Zooming out...");

				canvas.getArtist().adjust();

				canvas.setDefaultMode();
			} else {
				canvas.getNavigationBar().setGuidance("ZOOM OUT: Reached top region... Zoom IN: Click and drag left mouse button");
			}

			// Drag state is cleared after a right click as well, so a later drag starts fresh.
			this.resetMouse();
			return;
		}

		// Other clicks show info for the clicked point
		getGUI().getJobViews().getSelectedTab().getCanvas().getArtist().showInfoDialog(event.getX(), event.getY());
	}

	// Clears the drag state and restores the default cursor
	private void resetMouse() {
		getGUI().getJobViews().getSelectedTab().getCanvas().setCursor(Cursor.getDefaultCursor());
		previousPoint.x = -1;
		startMousePoint = null;
	}

	public void exit() {
		int answer = JOptionPane.showConfirmDialog(null, "Really want to quit?", "Confirm Exit", JOptionPane.YES_NO_OPTION);

		// Zero is the YES answer of a YES_NO dialog.
		if (answer == 0) {
			ExitTask task = new ExitTask();

			task.start();
		}
	}

	public void loadJobFile() {
		LoadJobFileTask task = new LoadJobFileTask();

		task.start();
	}

	public void addCustomFlight() {
		AddCustomFlightTask task = new AddCustomFlightTask();

		task.start();
	}

	//$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$
	//                  Inner Classes
	//$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$

	protected class LoadJobFileTask extends Thread {
		public void run() {
			if (getGUI().getJobFileChooser().showOpenDialog(null) == JFileChooser.APPROVE_OPTION) {
				File selectedFile = getGUI().getJobFileChooser().getSelectedFile();

				if (selectedFile == null)
					return;

				getGUI().getJobViews().setWaitCursor(true);

				// A status of -1 means the file is not a jobfile; otherwise it is the number of
				// files extracted, and under 10 is treated as corrupt.
				int status = WriterUtil.readTarArchive(selectedFile.getAbsolutePath());

				// Not a jobfile archive
				if (status == -1) {
					JOptionPane.showMessageDialog(JobfileApp.getInstance(), selectedFile.getAbsolutePath() + " is NOT a jobfile.tar.gz", "Error",
							JOptionPane.ERROR_MESSAGE);
				} else if (status < 10) {
					JOptionPane.showMessageDialog(JobfileApp.getInstance(), "Extracted < 10 files from '" + selectedFile.getName()
							+ "'... archive likely corrupted\nTry to manually gunzip/untar archive, and then tar/gzip it.", "Corrupted archive",
							JOptionPane.ERROR_MESSAGE);
				} else {
					activateProgressBar("Loading jobfile...");

					getGUI().getJobViews().addFromJobfile(selectedFile.getAbsolutePath(), status);

					activateProgressBar(null);
				}

				getGUI().getJobViews().setWaitCursor(false);
			}
		}
	}

	protected class AddCustomFlightTask extends Thread {
		public void run() {
			String flightID = null;

			// Asks again until the ID has at least 8 characters or the dialog is cancelled, which
			// gives null.
			while (true) {
				flightID = JOptionPane.showInputDialog(null, "Flight ID (YYYYMMDD[" + AircraftId.getValidValues() + "][1,2]): ", "Please, enter",
						JOptionPane.QUESTION_MESSAGE);

				if (flightID == null) {
					break;
				} else if (flightID.length() >= 8) {
					break;
				} else {
					JOptionPane.showMessageDialog(null, "Flight ID too short", "Error", JOptionPane.ERROR_MESSAGE);
				}
			}

			if (flightID != null) {
				activateProgressBar("Adding flight...");
				getGUI().getJobViews().addFlightFromAOC(flightID.toUpperCase(), null, null);
			}

		}
	}

	protected class LoadDataFileTask extends Thread {
		public void run() {
			if (getGUI().getDataFileChooser().showOpenDialog(null) == JFileChooser.APPROVE_OPTION) {
				File selectedFile = getGUI().getDataFileChooser().getSelectedFile();

				if (selectedFile == null)
					return;

				getGUI().getJobViews().setWaitCursor(true);

				// File name must match current flight ID
				if (selectedFile.getName().length() >= 10
						&& getGUI().getJobViews().getSelectedTab().getStatusBar().getFlightID().equals(selectedFile.getName().substring(0, 10))) {
					MissionCanvas canvas = getGUI().getJobViews().getSelectedTab().getCanvas();
					String loadReport = WriterUtil.importHRD1Hz(selectedFile.getAbsolutePath(), canvas.getArtist());

					// Report errors or skipped records
					if (loadReport.endsWith("!")) {
						JOptionPane.showMessageDialog(JobfileApp.getInstance(), loadReport, "Error in " + selectedFile.getName(), JOptionPane.ERROR_MESSAGE);
					} else if (loadReport.length() > 0) {
						JOptionPane.showMessageDialog(JobfileApp.getInstance(), "Data loaded, but skipped:\n" + loadReport, selectedFile.getName(),
								JOptionPane.INFORMATION_MESSAGE);
					}
				} else {
					JOptionPane.showMessageDialog(JobfileApp.getInstance(), selectedFile.getName() + " does NOT match flight ID "
							+ getGUI().getJobViews().getSelectedTab().getStatusBar().getFlightID(), "Error", JOptionPane.ERROR_MESSAGE);
				}

				getGUI().getJobViews().setWaitCursor(false);
			}
		}
	}

	/**
	 * The session is saved before System.exit, so exiting from another path skips the save.
	 */
	protected class ExitTask extends Thread {
		public void run() {
			activateProgressBar("Saving session...");
			getGUI().getJobViews().saveSession();

			System.exit(0);
		}
	}
		
}
