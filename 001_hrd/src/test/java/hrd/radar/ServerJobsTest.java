package hrd.radar;

import static hrd.radar.AppFixture.FLIGHT;
import static hrd.radar.AppFixture.addFlight;
import static hrd.radar.AppFixture.answer;
import static hrd.radar.AppFixture.onEdt;
import static hrd.radar.AppFixture.views;
import static hrd.radar.AppFixture.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import javax.swing.JOptionPane;

import org.junit.Before;
import org.junit.Test;

/** The jobs that read the AOC IWG1 server and the defaults server (the stand-in of stubs/). */
public class ServerJobsTest {

    private GUIFramework gui;

    @Before
    public void setUp() throws Exception {
        gui = AppFixture.app().getController().getGUI();
    }

    @Test
    public void addFromAocListsTheFlightAndAddsItsMission() throws Exception {
        ListDialog dialog = gui.getFlightDialog();
        onEdt(() -> gui.getMenuBar().getFlightAddFromAOC().doClick());
        waitFor(() -> AppFixture.shown(dialog));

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
        JobView view = addFlight(FLIGHT);
        view.setStartXS("200100");
        view.setEndXS("200300");
        view.setCenterTime("200200");
        view.setLatDeg(25.0f);
        view.setLonDeg(80.3f);

        view.run();

        List<String> track = Files.readAllLines(
                new File(JobfileApp.USER_TEMP_DIRECTORY + FLIGHT, "track_200100_200300.csv").toPath());
        assertTrue(track.get(0).equals("20240926200100,25.012,-80.078,3048.0"));
        assertTrue(track.get(track.size() - 1).startsWith("20240926200300,"));
        assertTrue(track.size() <= 121 / 60 + 2);
        for (String line : track.subList(0, track.size() - 1)) {
            assertTrue(line.compareTo("20240926200100") >= 0 && line.compareTo("20240926200300") < 0);
        }
        // the mission and storm IDs come with the track
        assertEquals("0109A HELENE", view.getStatusBar().getMissionID());
        assertEquals("AL092024", view.getStatusBar().getStormID());

        SectionDialog section = view.getCanvas().getArtist().getSectionDialog();
        assertTrue(section.isShowing());
        onEdt(() -> {
            section.getSetTrackInButton().doClick();
            section.getSetTrackOutButton().doClick();
        });
        assertEquals(Float.parseFloat(section.getInboundTrack()), view.getTrackIn(), 0);
        assertEquals(Float.parseFloat(section.getOutboundTrack()), view.getTrackOut(), 0);
        assertTrue(view.getTrackIn() != view.getTrackOut());
    }

    @Test
    public void servedDefaultsWinOverTheBundledOnes() throws Exception {
        File served = new File(AppFixture.SERVED, "defaults/angtest_43.txt");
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
        assertEquals(62.5f, view.getCenterX(), 0);
    }

    @Test
    public void unknownAircraftAddsNoTab() throws Exception {
        Thread task = AppFixture.inThread(() -> addFlight("20240926X1"));
        assertTrue(answer(JOptionPane.OK_OPTION, null).contains("Must be H,I,N"));
        task.join();
        assertEquals(0, views().getTabCount());
    }
}
