/*
 * Fills a flight tab through its setters, writes its job files into USER_TEMP_DIRECTORY plus the
 * flight ID, packs them with WriterUtil, and loads archives back as new tabs. It compares the
 * chosen form fields one by one. Steps that show a modal option pane run on their own thread so
 * the test thread can answer the pane and then join. In these tests, readTarArchive returns 20 for
 * a full archive and 10 or more but not 20 for one holding only a summary and run file. It returns
 * -1 for a path that is not an archive. The last test saves the session and loads it back.
 */
package hrd.radar;

import static hrd.radar.AppFixture.FLIGHT;
import static hrd.radar.AppFixture.answer;
import static hrd.radar.AppFixture.inThread;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import javax.swing.JOptionPane;

import org.junit.Before;
import org.junit.Test;

/** Write to Files, Add from JobFile..., and the session saved on Exit. */
public class JobfileArchiveTest {

    private TabJobViews views;
    private File dir;

    @Before
    public void setUp() throws Exception {
        AppFixture.app();
        views = AppFixture.views();
        // The folder that writeToFiles fills and makeTarArchive packs for this flight.
        dir = new File(JobfileApp.USER_TEMP_DIRECTORY + FLIGHT);
    }

    private JobView filledFlight() {
        // Unlike AppFixture.addFlight, this call supplies the mission and storm IDs, because the
        // mission ID check needs two words.
        JobView view = views.addFlightFromAOC(FLIGHT, "0109A HELENE", "AL092024");
        view.setStart3D("200000");
        view.setEnd3D("201000");
        view.setStartXS("200100");
        view.setEndXS("200900");
        view.setCenterTime("200500");
        view.setLatDeg(25.5f);
        view.setLonDeg(80.25f);
        // Direction 0 with 19.438 kt gives the northward 10.00 m/s checked in the radar file.
        view.setStormDir(0f);
        view.setStormMotion(19.438f);
        view.setTrackIn(270f);
        view.setTrackOut(90f);
        view.setEventType(2);
        return view;
    }

    /**
     * Compares only a subset of the form: enough to show that status bar, times, centre, motion,
     * grid and event values survive a round trip.
     */
    private static void assertSameForm(JobView expected, JobView actual) {
        assertEquals(expected.getStatusBar().getFlightID(), actual.getStatusBar().getFlightID());
        assertEquals(expected.getStatusBar().getMissionID(), actual.getStatusBar().getMissionID());
        assertEquals(expected.getStatusBar().getStormID(), actual.getStatusBar().getStormID());
        assertEquals(expected.getStatusBar().getMode(), actual.getStatusBar().getMode());
        assertEquals(expected.getStartXS(), actual.getStartXS());
        assertEquals(expected.getCenterTime(), actual.getCenterTime());
        assertEquals(expected.getLatDeg(), actual.getLatDeg(), 0);
        assertEquals(expected.getLonDeg(), actual.getLonDeg(), 0);
        assertEquals(expected.getStormMotion(), actual.getStormMotion(), 0);
        assertEquals(expected.getTrackIn(), actual.getTrackIn(), 0);
        assertEquals(expected.getRadius(), actual.getRadius(), 0);
        assertEquals(expected.getDx(), actual.getDx(), 0);
        assertEquals(expected.getAntenna(), actual.getAntenna());
        assertEquals(expected.getInob(), actual.getInob());
        assertEquals(expected.getEventType(), actual.getEventType());
    }

    @Test
    public void writeToFilesThenAddFromJobfile() throws Exception {
        JobView view = filledFlight();

        // XS end before start: no summary, nothing written
        view.setEndXS("200000");
        String[] summary = new String[1];
        // writeSummary shows a modal error, so it runs off the test thread and returns null once
        // the pane is answered.
        Thread task = inThread(() -> summary[0] = view.writeSummary());
        assertTrue(answer(JOptionPane.OK_OPTION, null).startsWith("XS End time must be > XS Start time."));
        task.join();
        assertNull(summary[0]);
        view.setEndXS("200900");

        // a one-word mission ID writes no job files
        view.getStatusBar().setMissionID("HELENE");
        task = inThread(view::writeToFiles);
        assertEquals("Mission ID must contain 2 words.", answer(JOptionPane.OK_OPTION, null));
        task.join();
        // After the mission ID error, the progress dialog is hidden again and the flight folder
        // stays empty.
        assertFalse(JobfileApp.getInstance().getController().getGUI().getProgressDialog().isVisible());
        assertEquals(0, dir.list().length);
        view.getStatusBar().setMissionID("0109A HELENE");
        // Research mode: the dY entered is the grid's second spacing
        view.getStatusBar().setMode(1);
        view.setDy(0.25f);

        // as the Write to Files button does after its confirm
        summary[0] = view.writeSummary();
        // The summary tab must hold the summary before writeToFiles writes the tabs out.
        view.getFileViews().clearAll();
        view.getFileViews().appendContent(TabFileViews.SUMMARY_ORDER, summary[0]);
        view.writeToFiles();

        // Each tab from INFILES_ORDER to RUN_ORDER becomes a file named by its tab title.
        for (int tab = TabFileViews.INFILES_ORDER; tab <= TabFileViews.RUN_ORDER; tab++) {
            assertTrue(new File(dir, view.getFileViews().getTitleAt(tab)).isFile());
        }
        assertTrue(new File(dir, TabFileViews.XML_NAME).isFile());
        List<String> radar = Files.readAllLines(new File(dir, TabFileViews.JOBFILE_RADAR_NAME).toPath());
        assertTrue(radar.contains("    0.00   10.00")); // 19.438 kt towards north, in m/s
        // 2 × 62.5 / 0.5 = 250 points across, and 18 / 0.5 + 1 = 37 levels.
        assertTrue(radar.contains(" 250 250  37")); // radius 62.5 km at 0.5 km, 0-18 km at 0.5 km
        assertTrue(radar.contains("    0.50    0.25    0.50")); // dX, dY, dZ

        // The archive is named from the flight ID and the centre time 200500.
        String archive = JobfileApp.USER_TEMP_DIRECTORY + FLIGHT + "_200500_jobfile.tar.gz";
        assertEquals(20, WriterUtil.readTarArchive(archive));
        views.addFromJobfile(archive, 20);
        assertEquals(2, views.getTabCount());
        // The loaded tab is a new component and becomes the selected one.
        assertNotSame(view, views.getSelectedTab());
        assertSameForm(view, views.getSelectedTab());

        // an archive whose jobfile.xml holds no flight: an error, and no tab
        WriterUtil.writeToFile("<session/>", new File(dir, TabFileViews.XML_NAME).getPath());
        WriterUtil.makeTarArchive(FLIGHT, archive);
        assertEquals(20, WriterUtil.readTarArchive(archive));
        task = inThread(() -> views.addFromJobfile(archive, 20));
        assertTrue(answer(JOptionPane.OK_OPTION, null).startsWith("Unable to extract Flight ID"));
        task.join();
        // The failed load leaves the two existing tabs.
        assertEquals(2, views.getTabCount());
    }

    @Test
    public void olderArchiveFillsTheTabFromItsSummary() throws Exception {
        JobView view = filledFlight();
        // An older archive has no jobfile.xml: the tab is filled by reading back the written
        // summary, so the hemisphere and event type come from its text.
        WriterUtil.writeToFile(view.writeSummary(), new File(dir, TabFileViews.SUMMARY_NAME).getPath());
        WriterUtil.writeToFile("ja ja_graphics\r\n", new File(dir, TabFileViews.RUN_NAME).getPath());
        String archive = JobfileApp.USER_TEMP_DIRECTORY + "old_jobfile.tar.gz";
        WriterUtil.makeTarArchive(FLIGHT, archive);

        int status = WriterUtil.readTarArchive(archive);
        assertTrue(status >= 10 && status != 20);
        views.addFromJobfile(archive, status);
        assertEquals(2, views.getTabCount());
        JobView loaded = views.getSelectedTab();
        assertEquals("0109A HELENE", loaded.getStatusBar().getMissionID());
        assertEquals("200100", loaded.getStartXS());
        assertEquals(25.5f, loaded.getLatDeg(), 0);
        assertEquals(0, loaded.getLonHemisphere());
        assertEquals(80.25f, loaded.getLonDeg(), 0);
        assertEquals(2, loaded.getEventType());

        // A plain file that is not an archive gives -1.
        assertEquals(-1, WriterUtil.readTarArchive(JobfileApp.USER_TEMP_DIRECTORY + FLIGHT + "/summary"));
    }

    @Test
    public void sessionSavedOnExitLoadsBack() throws Exception {
        JobView first = filledFlight();
        JobView second = views.addFlightFromAOC("20240927N1", "0210A MILTON", "AL142024");
        second.getStatusBar().setMode(1);
        second.setInob(9);

        views.saveSession();
        File session = new File(JobfileApp.LAST_SESSION_FILE);
        // A newly built GUIMenu lists "Load last session" only while the session file exists, as
        // the check after deleting it shows.
        assertTrue(JobfileAppTest.flightMenu(new GUIMenu()).contains("Load last session"));

        views.loadSession(JobfileApp.LAST_SESSION_FILE);
        // Still two tabs after loading two flights, so loadSession replaces the open tabs rather
        // than adding to them.
        assertEquals(2, views.getTabCount());
        assertEquals("20240927N1", views.getTitleAt(1));
        assertSameForm(first, (JobView) views.getComponentAt(0));
        assertSameForm(second, (JobView) views.getComponentAt(1));

        // a session with no flight leaves the tabs, and the progress box goes away
        WriterUtil.writeToFile("<session/>", JobfileApp.LAST_SESSION_FILE);
        // An empty session leaves the open tabs in place and still hides the progress dialog.
        views.loadSession(JobfileApp.LAST_SESSION_FILE);
        assertEquals(2, views.getTabCount());
        assertFalse(JobfileApp.getInstance().getController().getGUI().getProgressDialog().isVisible());

        Files.delete(session.toPath());
        assertFalse(JobfileAppTest.flightMenu(new GUIMenu()).contains("Load last session"));
    }
}
