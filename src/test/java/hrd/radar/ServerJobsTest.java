/*
 * Tests the jobs that read flight lists, IWG1 files and per-aircraft defaults from files under the
 * fixture's SERVED directory, driving menus, dialogs and JobView runs. They cover adding a flight
 * from the AOC list, fetching and saving a cross-section track with its mission and storm IDs,
 * served defaults against bundled ones, and an unknown aircraft letter. Tests that edit a served
 * file restore or delete it in a finally block, so later tests read the usual data.
 */
package hrd.radar;

import static hrd.radar.AppFixture.FLIGHT;
import static hrd.radar.AppFixture.addFlight;
import static hrd.radar.AppFixture.answer;
import static hrd.radar.AppFixture.onEdt;
import static hrd.radar.AppFixture.trackTimes;
import static hrd.radar.AppFixture.views;
import static hrd.radar.AppFixture.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;

import javax.swing.JOptionPane;

import org.junit.Before;
import org.junit.Test;

/** The jobs that read the AOC IWG1 server and the defaults server (the stand-in of stubs/). */
public class ServerJobsTest {

    /**
     * Fetched again from the fixture app's controller before each test.
     */
    private GUIFramework gui;

    @Before
    public void setUp() throws Exception {
        gui = AppFixture.app().getController().getGUI();
    }

    @Test
    public void addFromAocListsTheFlightAndAddsItsMission() throws Exception {
        ListDialog dialog = gui.getFlightDialog();
        // a listed flight whose file the server lacks: no tab, and the progress box goes away
        File listed = new File(AppFixture.SERVED, "iwg1/20240925H1");
        listed.mkdir();
        onEdt(() -> gui.getMenuBar().getFlightAddFromAOC().doClick());
        waitFor(() -> AppFixture.shown(dialog));
        listed.delete();
        onEdt(() -> {
            dialog.getItemList().setSelectedValue("20240925H1", false);
            dialog.getOkButton().doClick();
        });
        // Mission loading runs on LoadMissionTask threads. Joining each live one makes sure the
        // load has failed and finished before the progress dialog and tab count are checked.
        for (Thread task : Thread.getAllStackTraces().keySet()) {
            if (task instanceof ListDialog.LoadMissionTask) {
                task.join();
            }
        }
        assertFalse(gui.getProgressDialog().isVisible());
        assertEquals(0, views().getTabCount());

        // a listed flight whose file holds no mission identity: added without one
        Path bare = new File(AppFixture.SERVED, "iwg1/20240924H1/20240924H1_iwg1.txt").toPath();
        Files.createDirectories(bare.getParent());
        // One IWG1 line with only a timestamp, latitude, longitude and altitude, so the flight is
        // added with an empty mission ID.
        Files.writeString(bare, "IWG1,20240924T200000,25.0,-80.0,3048.0\n");
        onEdt(() -> gui.getMenuBar().getFlightAddFromAOC().doClick());
        waitFor(() -> AppFixture.shown(dialog));
        onEdt(() -> {
            dialog.getItemList().setSelectedValue("20240924H1", false);
            dialog.getOkButton().doClick();
        });
        waitFor(() -> views().getSelectedTab() != null);
        assertEquals("20240924H1", views().getSelectedTab().getStatusBar().getFlightID());
        assertEquals("", views().getSelectedTab().getStatusBar().getMissionID());
        // Clears the tabs so the next add from the list can be checked as the only tab.
        onEdt(() -> views().removeAll());

        onEdt(() -> gui.getMenuBar().getFlightAddFromAOC().doClick());
        waitFor(() -> AppFixture.shown(dialog));
        // With no selection made yet, the dialog is expected to show aircraft N42, the year 2024
        // followed by Other, and the fixture flight already selected.
        assertEquals("N42", dialog.getAircraft());
        assertEquals(Arrays.asList("2024", "Other"),
                Arrays.asList(dialog.yearChoice.getItemAt(0), dialog.yearChoice.getItemAt(1)));
        assertEquals(FLIGHT, dialog.getItemList().getSelectedValue());

        onEdt(() -> dialog.getOkButton().doClick());
        // the mission task adds the tab off the event thread: wait until it is selected
        waitFor(() -> views().getSelectedTab() != null);
        assertEquals(1, views().getTabCount());
        StatusPanel status = views().getSelectedTab().getStatusBar();
        assertEquals(FLIGHT, status.getFlightID());
        assertEquals("0109A HELENE", status.getMissionID());
        assertEquals("AL092024", status.getStormID());
    }

    @Test
    public void crossSectionFetchesAndSavesTheTrack() throws Exception {
        // The window runs from 200100 to 200430, with the center time 200200 inside it.
        JobView view = addFlight(FLIGHT);
        view.setStartXS("200100");
        view.setEndXS("200430");
        view.setCenterTime("200200");
        view.setLatDeg(25.0f);
        view.setLonDeg(80.3f);

        view.run();

        // the start, one record in 60 after it, and the end
        File trackFile = new File(JobfileApp.USER_TEMP_DIRECTORY + FLIGHT, "track_200100_200430.csv");
        List<String> track = Files.readAllLines(trackFile.toPath());
        // Each track line holds a yyyyMMddHHmmss time, latitude, longitude and altitude.
        assertEquals("20240926200100,25.012,-80.078,3048.0", track.get(0));
        // Records are one second apart, so taking one in 60 from 200100 gives 200200, 200300 and
        // 200400. The end time 200430 is then added.
        assertEquals(Arrays.asList("200100", "200200", "200300", "200400", "200430"), trackTimes(track));
        // the mission and storm IDs come with the track
        assertEquals("0109A HELENE", view.getStatusBar().getMissionID());
        assertEquals("AL092024", view.getStatusBar().getStormID());

        SectionDialog section = view.getCanvas().getArtist().getSectionDialog();
        assertTrue(section.isShowing());
        onEdt(() -> {
            section.getSetTrackInButton().doClick();
            section.getSetTrackOutButton().doClick();
        });
        // Each button copies its own dialog value into the view. The two values differ, so neither
        // button can be setting both fields.
        assertEquals(Float.parseFloat(section.getInboundTrack()), view.getTrackIn(), 0);
        assertEquals(Float.parseFloat(section.getOutboundTrack()), view.getTrackOut(), 0);
        assertTrue(view.getTrackIn() != view.getTrackOut());

        // an unparsable record on a sample slot, read into a new tab: the next record takes the slot
        Path served = new File(AppFixture.SERVED, "iwg1/" + FLIGHT + "/" + FLIGHT + "_iwg1.txt").toPath();
        String iwg1 = Files.readString(served);
        // Empties the first field after the timestamp of the 20:02:00 record. The expected times
        // show that 200201 takes its place and later samples fall 60 records after it, at 200301
        // and 200401.
        Files.writeString(served, iwg1.replaceFirst("(T200200,)[^,]*", "$1"));
        try {
            // A new tab reads the edited file fresh, and the finally block puts the original
            // content back even if the write fails.
            WriterUtil.writeIWG1FlightTrack(FLIGHT, "200100", "200430", addFlight(FLIGHT).getCanvas().getArtist());
        } finally {
            Files.writeString(served, iwg1);
        }
        assertEquals(Arrays.asList("200100", "200201", "200301", "200401", "200430"),
                trackTimes(Files.readAllLines(trackFile.toPath())));
    }

    @Test
    public void servedDefaultsWinOverTheBundledOnes() throws Exception {
        File served = new File(AppFixture.SERVED, "defaults/angtest_43.txt");
        // The flight below uses aircraft letter I, and the test expects these served values to
        // give inob 7, antenna 1 and radius 125 in place of the bundled ones.
        Files.writeString(served.toPath(), "1 7 0 0 0 0 0 0 0 0 0 0 -99 -99 0 1 6.25 1000 5.5 2 20 30 100 0 1");
        try {
            JobView view = addFlight("20240926I1");
            assertEquals(7, view.getInob());
            assertEquals(1, view.getAntenna());
            assertEquals(125f, view.getRadius(), 0);
        } finally {
            Files.delete(served.toPath());
        }

        // none served: the bundled G-IV defaults, and the grid their radius sets in Real-time mode
        JobView view = addFlight("20240926N1");
        assertEquals(2, view.getAntenna());
        assertEquals(5, view.getInob());
        assertEquals(62.5f, view.getRadius(), 0);
        assertEquals(0.5f, view.getDx(), 0);
        // The center x equals the radius, 62.5, with a spacing of 0.5.
        assertEquals(62.5f, view.getCenterX(), 0);
    }

    @Test
    public void unknownAircraftAddsNoTab() throws Exception {
        // addFlight runs on its own thread because the error dialog blocks until it is answered.
        // answer presses OK and returns the dialog's message.
        Thread task = AppFixture.inThread(() -> addFlight("20240926X1"));
        assertTrue(answer(JOptionPane.OK_OPTION, null).contains("Must be H,I,N"));
        task.join();
        assertEquals(0, views().getTabCount());
    }
}
