/*
 * Clicks Flight menu items on the event dispatch thread. Prompts are answered from the test thread
 * through AppFixture.answer, which waits for each option pane and returns its message.
 */
package hrd.radar;

import static hrd.radar.AppFixture.FLIGHT;
import static hrd.radar.AppFixture.answer;
import static hrd.radar.AppFixture.onEdt;
import static hrd.radar.AppFixture.views;
import static org.junit.Assert.assertEquals;

import javax.swing.JOptionPane;

import org.junit.Before;
import org.junit.Test;

/** Delete and Add Custom... of the Flight menu. */
public class FlightMenuTest {

    private GUIMenu menu;

    @Before
    public void setUp() throws Exception {
        menu = AppFixture.app().getController().getGUI().getMenuBar();
    }

    @Test
    public void deleteRemovesTheSelectedTab() throws Exception {
        AppFixture.addFlight(FLIGHT);
        AppFixture.addFlight("20240927N1");
        // With index 0 selected, Delete removes the first flight, and the second one moves to
        // index 0.
        onEdt(() -> views().setSelectedIndex(0));
        onEdt(() -> menu.getFlightDelete().doClick());
        assertEquals(1, views().getTabCount());
        assertEquals("20240927N1", views().getTitleAt(0));
    }

    @Test
    public void addCustomAsksAgainForAShortId() throws Exception {
        onEdt(() -> menu.getFlightAddCustom().doClick());
        // The four-character ID "2024" is rejected; after the error pane is dismissed, the ID
        // prompt appears again.
        assertEquals("Flight ID (YYYYMMDD[H,I,N][1,2]): ", answer(JOptionPane.OK_OPTION, "2024"));
        assertEquals("Flight ID too short", answer(JOptionPane.OK_OPTION, null));
        answer(JOptionPane.OK_OPTION, "20240926h1");
        // The tab appears only after the dialogs close, so the test waits for it. The title shows
        // the lower-case "h" as upper case.
        AppFixture.waitFor(() -> views().getSelectedTab() != null);
        assertEquals(FLIGHT, views().getTitleAt(0));
    }
}
