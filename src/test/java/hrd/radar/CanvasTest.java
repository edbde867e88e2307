/*
 * Exercises the flight canvas after an HRD 1-second file of 240 records spanning midnight has been
 * imported into the tab's MissionArtist. Each test sends synthetic MouseEvents to the GUIOperation
 * controller on the event dispatch thread. The first test checks the zoom stack: a left drag
 * pushes a smaller map area and a right click pops back to the exact earlier span. The second test
 * clicks a plotted point taken from the artist's coordinate table. It then follows that point's
 * observation dialog through the leg, start and end buttons, and ends with the navigation bar's
 * reset button.
 */
package hrd.radar;

import static hrd.radar.AppFixture.FLIGHT;
import static hrd.radar.AppFixture.onEdt;
import static java.awt.event.InputEvent.BUTTON1_DOWN_MASK;
import static java.awt.event.MouseEvent.BUTTON1;
import static java.awt.event.MouseEvent.BUTTON3;
import static java.awt.event.MouseEvent.MOUSE_CLICKED;
import static java.awt.event.MouseEvent.MOUSE_DRAGGED;
import static java.awt.event.MouseEvent.MOUSE_RELEASED;
import static java.awt.event.MouseEvent.NOBUTTON;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.event.MouseEvent;
import java.util.List;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;

import org.junit.Before;
import org.junit.Test;

/** The track canvas after Load Data, through the mouse handlers and buttons the program registers. */
public class CanvasTest {

    private JobView view;
    private MissionArtist artist;
    private GUIOperation controller;

    /**
     * Runs before each test; AppFixture.app() first removes every open tab, so each test works
     * with a new flight tab and a new import.
     */
    @Before
    public void setUp() throws Exception {
        controller = AppFixture.app().getController();
        view = AppFixture.addFlight(FLIGHT);
        artist = view.getCanvas().getArtist();
        // 23:58:00 to 00:01:59 the next day
        WriterUtil.importHRD1Hz(AppFixture.hrdFile(FLIGHT + "_1sec.txt", 23 * 3600 + 58 * 60, 240).getPath(), artist);
    }

    /**
     * The artist is the event source, the timestamp is 0, the click count is 1 and there is no
     * popup trigger. Drags pass NOBUTTON with BUTTON1_DOWN_MASK in the modifiers, the way AWT
     * reports a drag with the left button held.
     */
    private MouseEvent mouse(int id, int x, int y, int button, int modifiers) {
        return new MouseEvent(artist, id, 0, modifiers, x, y, 1, false, button);
    }

    @Test
    public void dragZoomsInAndRightClickZoomsOut() throws Exception {
        float span = artist.getMapArea().verticalLength();
        onEdt(() -> {
            // The drag runs from 100,100 to 400,400, a 300 by 300 pixel rectangle, and the release
            // ends it.
            controller.mouseDragged(mouse(MOUSE_DRAGGED, 100, 100, NOBUTTON, BUTTON1_DOWN_MASK));
            controller.mouseDragged(mouse(MOUSE_DRAGGED, 400, 400, NOBUTTON, BUTTON1_DOWN_MASK));
            controller.mouseReleased(mouse(MOUSE_RELEASED, 400, 400, BUTTON1, 0));
        });
        // Two entries: the full view pushed before zooming plus the zoomed area.
        assertEquals(2, artist.getZoomStack().size());
        assertTrue(artist.getMapArea().verticalLength() < span);

        onEdt(() -> controller.mouseClicked(mouse(MOUSE_CLICKED, 10, 10, BUTTON3, 0)));
        assertEquals(1, artist.getZoomStack().size());
        // A delta of 0 holds because popping restores the earlier area rather than computing it
        // again.
        assertEquals(span, artist.getMapArea().verticalLength(), 0);
    }

    @Test
    public void clickedPointOpensItsObservationAndSetsTheLegTimes() throws Exception {
        // Keys are "x,y" screen positions, split below into the click coordinates.
        Map.Entry<String, ObservationVO> point = artist.getCoordinateTable().firstEntry();
        String[] xy = point.getKey().split(",");
        onEdt(() -> controller.mouseClicked(
                mouse(MOUSE_CLICKED, Integer.parseInt(xy[0]), Integer.parseInt(xy[1]), BUTTON1, 0)));
        ObservationDialog dialog = artist.getInfoDialog();
        ObservationVO obs = point.getValue();
        assertTrue(dialog.isShowing());
        assertEquals(obs.dateString + "  " + obs.timeString + " UTC", dialog.getTitle());
        assertTrue(AppFixture.all(dialog.getContentPane(), JLabel.class).get(0).getText()
                .contains("Radar Altitude (m):</i> &nbsp;3010<br>"));

        // the straight track is one leg, from before to after midnight
        onEdt(() -> dialog.getLegButton().doClick());
        // The records start at 23:58:00 and 239 seconds later reach 00:01:59, so the leg ends on
        // the next date.
        assertEquals("20240926235800", dialog.getLegStartOb().dateString + dialog.getLegStartOb().timeString);
        assertEquals("20240927000159", dialog.getLegEndOb().dateString + dialog.getLegEndOb().timeString);
        @SuppressWarnings("rawtypes")
        List<JComboBox> choices = AppFixture.all(dialog.getContentPane(), JComboBox.class);
        onEdt(() -> {
            // On the first box, index 1 is Start XS; on the second box, index 0 is End 3D.
            choices.get(0).setSelectedIndex(1); // Start XS
            dialog.getSetStartTimeButton().doClick();
            choices.get(1).setSelectedIndex(0); // End 3D
            dialog.getSetEndTimeButton().doClick();
        });
        assertEquals("235800", view.getStartXS());
        // 86280 + 239 = 86519 seconds, which is 24:01:59, so a time past midnight is kept as an
        // hour of 24 in this field.
        assertEquals("240159", view.getEnd3D());
        // The two fields left unset keep "000000".
        assertEquals("000000", view.getStart3D());
        assertEquals("000000", view.getEndXS());

        JButton reset = view.getCanvas().getNavigationBar().getResetButton();
        assertTrue(reset.isEnabled());
        // Reset disables its own button, but the coordinate table keeps its plotted points.
        onEdt(reset::doClick);
        assertFalse(reset.isEnabled());
        assertFalse(artist.getCoordinateTable().isEmpty());
    }
}
