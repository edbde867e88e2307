/*
 * Checks the cross-section time range the user entered, saves the flight track for that range and
 * then draws a cross-section around the user's center time and position. When the canvas artist
 * holds no data for the range, IWG1 data is fetched first behind a progress bar. Results and
 * failures are reported through the status bar, the navigation bar and error dialogs.
 */
package hrd.radar;

import javax.swing.JOptionPane;

/**
 * JobView is a GUI component to contain all the graphics
 * components and tools for managing the job.
 */

public class JobView extends JobViewCommon {

	private static final long serialVersionUID = 1L;

	public JobView() {
		super(true);
	}

	public void run() 
	{
		// A time of 000000 means the field is unset, so nothing runs and no message is shown.
		if (getStartXS().equals("000000") || getEndXS().equals("000000")) return;

		// Times are six-digit strings, so string order equals time order; for example, 233000 to
		// 240500 crosses midnight and still passes.
		if (getStartXS().compareTo(getEndXS()) > 0) {
			JOptionPane.showMessageDialog(null, 
					"XS End time must be > XS Start time.\nUse times >= 240000 to indicate past midnight.", 
					"Correct input", JOptionPane.ERROR_MESSAGE);
			return;
		}
		//  First - load in data and save the track to disk...

		String info[] = null;
		String flightID = getStatusBar().getFlightID();

		if (!getCanvas().getArtist().dataExists(flightID.substring(0, 8), getStartXS(), getEndXS())) {
			JobfileApp.getInstance().getController().activateProgressBar("Fetching track section...");
			info = WriterUtil.writeIWG1FlightTrack(flightID, getStartXS(), getEndXS(), getCanvas().getArtist());
		} else {
			info = WriterUtil.writeFlightTrack(flightID, getStartXS(), getEndXS(), getCanvas().getArtist());
		}

		getCanvas().getArtist().getSectionDialog().setVisible(false);

		// A null result means no track was written; otherwise index 2 holds the saved location and
		// indexes 0 and 1 go to the drawing call.
		if (info != null) {
			getStatusBar().setStatus("Track saved to " + info[2]);
			getCanvas().getNavigationBar().setIWG1Info("Fetched range [ "
					+ getCanvas().getArtist().getChronologyTable().firstKey()
					+ " , "
					+ getCanvas().getArtist().getChronologyTable().lastKey()
					+ " ]");

			if (info[3] != null) {
				getStatusBar().setMissionID(info[3]);
				getStatusBar().setStormID(info[4]);
			}

			float centerLat = getLatDeg();
			float centerLon = 0;

			// Units value 1 means degrees plus minutes, which are merged into decimal degrees.
			if (getLatUnits() == 1) {
				centerLat = Operations.convertDegreeMinuteToDecimal((int) centerLat, getLatMin());
			}

			centerLon = getLonDeg();

			if (getLonUnits() == 1) {
				centerLon = Operations.convertDegreeMinuteToDecimal((int) centerLon, getLonMin());
			}

			// Positive west longitude to global longitude
			if (getLonHemisphere() == 0) {
				centerLon = WriterUtil.toGlobalLongitudeFromPositiveWest(centerLon);
			}

			String drawError = getCanvas().getArtist().drawCrossSection(flightID, info[0], info[1], getCenterTime(), centerLat, centerLon);

			if (drawError != null) {
				JOptionPane.showMessageDialog(null, drawError, "Failed to draw cross-section", 
						JOptionPane.ERROR_MESSAGE);
			}

			drawError = null;

			getCanvas().getNavigationBar().enableButton(true);
		} else {
			JOptionPane.showMessageDialog(null, "No IWG1 data found for this mission or time range", 
					"NO data found", JOptionPane.ERROR_MESSAGE);
		}

		// This clears the progress bar on both the success and the no-data paths.
		JobfileApp.getInstance().getController().activateProgressBar(null);
	}

}
