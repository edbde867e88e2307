/*
 * Starts the shared application and checks the Flight menu items, in order, and the revision
 * label, which should be "v. " followed by the first line of the repo.revision resource.
 */
package hrd.radar;

import static org.junit.Assert.assertEquals;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JMenuItem;

import org.junit.Test;

public class JobfileAppTest {

    /**
     * Collects the item texts of the Flight menu's popup in layout order; JobfileArchiveTest uses
     * it too, to check for "Load last session".
     */
    static List<String> flightMenu(GUIMenu menu) {
        List<String> items = new ArrayList<>();
        for (JMenuItem item : AppFixture.all(menu.getFlightMenu().getPopupMenu(), JMenuItem.class)) {
            items.add(item.getText());
        }
        return items;
    }

    @Test
    public void startsWithFlightMenuAndRevision() throws Exception {
        JobfileApp app = AppFixture.app();
        GUIMenu menu = (GUIMenu) app.getJMenuBar();

        assertEquals(Arrays.asList("Add from AOC...", "Add from JobFile...", "Add Custom...", "Delete", "Exit"),
                flightMenu(menu));
        try (BufferedReader revision = new BufferedReader(
                new InputStreamReader(getClass().getResourceAsStream("/repo.revision")))) {
            assertEquals("v. " + revision.readLine(), menu.revisionField.getText());
        }
    }
}
