/*
 * Drives the Load Data button and the cross-section job of one flight tab, checking the report of
 * skipped lines, the refusal of a file named for another flight or with no content, and which
 * record times a saved track keeps. setUp starts the fixture app and adds the fixture flight
 * before each test, so every test works on the tab in view.
 */
package hrd.radar;

import static hrd.radar.AppFixture.FLIGHT;
import static hrd.radar.AppFixture.answer;
import static hrd.radar.AppFixture.choose;
import static hrd.radar.AppFixture.hrdFile;
import static hrd.radar.AppFixture.onEdt;
import static hrd.radar.AppFixture.trackTimes;
import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.TreeMap;

import javax.swing.JOptionPane;

import org.junit.Before;
import org.junit.Test;

/** Load Data, and the track a cross-section saves from the loaded data. */
public class LoadDataTest {

    /**
     * REST supplies a longitude of 80.0 and the fixture's remaining fields, so a time, a latitude
     * and REST make one whole record line.
     */
    private static final String REST = " 80.0 " + AppFixture.RECORD_REST;
    private JobView view;

    @Before
    public void setUp() throws Exception {
        AppFixture.app();
        view = AppFixture.addFlight(FLIGHT);
    }

    @Test
    public void loadDataReportsSkippedLinesAndRefusesAnotherFlight() throws Exception {
        // The file starts at 20*3600 = 72000 seconds, 20:00:00, and holds 10 generated records. It
        // also holds four hand-written lines, each meant to be skipped, so the chronology below
        // still counts 10.
        File data = hrdFile(FLIGHT + "_1sec.txt", 20 * 3600, 10,
                "200010 25.0", "200011 xx" + REST, "200012 30.0" + REST,
                "200013 25.0 xx " + AppFixture.RECORD_REST);
        // The button opens a file chooser that blocks, so it is clicked on the event thread and
        // choose answers the chooser from the test thread.
        onEdt(() -> view.getStatusBar().getLoadDataButton().doClick());
        choose(data);
        assertEquals("Data loaded, but skipped:\n1 line(s) truncated\n2 line(s) with flagged/missing data\n"
                + "1 line(s) with erroneous coordinates\n", answer(JOptionPane.OK_OPTION, null));
        TreeMap<String, ObservationVO> chronology = view.getCanvas().getArtist().getChronologyTable();
        assertEquals(10, chronology.size());
        assertEquals(280f, chronology.firstEntry().getValue().longitude, 0.0001);
        assertEquals(279.982f, chronology.lastEntry().getValue().longitude, 0.0001);

        // The name carries flight 20240927H1, so the file is refused and the chronology keeps its
        // 10 entries.
        File other = hrdFile("20240927H1_1sec.txt", 20 * 3600, 5);
        onEdt(() -> view.getStatusBar().getLoadDataButton().doClick());
        choose(other);
        assertEquals("20240927H1_1sec.txt does NOT match flight ID " + FLIGHT, answer(JOptionPane.OK_OPTION, null));
        assertEquals(10, chronology.size());

        // an empty file is no 1-second file
        File empty = new File(AppFixture.HOME, FLIGHT + "_empty.txt");
        Files.writeString(empty.toPath(), "");
        onEdt(() -> view.getStatusBar().getLoadDataButton().doClick());
        choose(empty);
        assertEquals("It is NOT a .1sec file!", answer(JOptionPane.OK_OPTION, null));
    }

    /**
     * Sets the cross-section window and runs the job, which writes a track CSV named from the two
     * times under the flight's user temp directory. Then reads that file back and returns only the
     * HHMMSS times.
     */
    private List<String> crossSection(String start, String end) throws Exception {
        view.setStartXS(start);
        view.setEndXS(end);
        view.run();
        return trackTimes(Files.readAllLines(new File(JobfileApp.USER_TEMP_DIRECTORY + FLIGHT,
                "track_" + start + "_" + end + ".csv").toPath()));
    }

    @Test
    public void crossSectionFromLoadedDataEndsWithItsLastRecordOnce() throws Exception {
        // Imports 600 one-second records from 20:00:00, covering 200000 to 200959, straight into
        // the artist. The import skips the button and its dialogs.
        WriterUtil.importHRD1Hz(hrdFile(FLIGHT + "_1sec.txt", 20 * 3600, 600).getPath(), view.getCanvas().getArtist());
        view.setCenterTime("200500");
        view.setLatDeg(25.2f);
        view.setLonDeg(80.5f);

        // 481 records: the last is one of the 1 in 60
        assertEquals(Arrays.asList("200100", "200200", "200300", "200400", "200500", "200600", "200700", "200800",
                "200900"), crossSection("200100", "200900"));
        // 480 records: the last is added
        assertEquals(Arrays.asList("200100", "200200", "200300", "200400", "200500", "200600", "200700", "200800",
                "200859"), crossSection("200100", "200859"));
    }
}
