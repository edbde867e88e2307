/*
 * Reads private widgets of a new flight tab by reflection through AppFixture.field and checks how
 * the form reacts to changes. In the first test, the mode choice decides whether the radius sets
 * the grid or the research fields are editable. In the second test, the latitude and longitude
 * unit choices show or hide the minute fields and change the centre printed in the summary.
 */
package hrd.radar;

import static hrd.radar.AppFixture.field;
import static hrd.radar.AppFixture.onEdt;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.swing.JFormattedTextField;
import javax.swing.JPanel;

import org.junit.Before;
import org.junit.Test;

/** The rules of the radar analysis form. */
public class FormRulesTest {

    private JobView view;

    @Before
    public void setUp() throws Exception {
        AppFixture.app();
        view = AppFixture.addFlight(AppFixture.FLIGHT);
    }

    @Test
    public void modeDecidesWhoSetsTheGrid() throws Exception {
        JFormattedTextField dX = field(view, "dX");
        JPanel research = field(view, "researchPanel");
        // A new tab starts in real-time mode: dX is read-only and the research panel is hidden.
        assertFalse(dX.isEditable());
        assertFalse(research.isVisible());

        // Real-time: the radius sets the grid
        view.setRadius(100f);
        assertEquals(1.0f, view.getDx(), 0);
        assertEquals(1.0f, view.getDy(), 0);
        assertEquals(125f, view.getCenterX(), 0);
        assertEquals(125f, view.getCenterY(), 0);
        // Entering 100 reads back as 125, with 1.0 spacing and a centre of 125,125.
        assertEquals(125f, view.getRadius(), 0);

        // Research: the research fields open, and the radius stays as entered
        onEdt(() -> view.getStatusBar().getModeChoice().setSelectedIndex(1));
        assertTrue(dX.isEditable());
        assertTrue(research.isVisible());
        view.setRadius(30f);
        assertEquals(30f, view.getRadius(), 0);
        // dX keeps the 1.0 set while the form was in real-time mode.
        assertEquals(1.0f, view.getDx(), 0);
    }

    @Test
    public void degreeMinuteCentreInTheSummary() throws Exception {
        JFormattedTextField latMin = field(view, "latMin");
        assertFalse(latMin.isVisible());
        onEdt(() -> {
            view.setLatUnits(1);
            view.setLonUnits(1);
        });
        assertTrue(latMin.isVisible());
        view.setLatDeg(25f);
        view.setLatMin(30);
        view.setLonDeg(80f);
        view.setLonMin(15);
        // 25° 30' gives 25.500 and 80° 15' gives 80.250; with hemisphere 0 the longitude is
        // printed as negative.
        assertTrue(view.writeSummary().contains("Center lat, lon:     25.500,    -80.250\r\n"));

        onEdt(() -> {
            view.setLonHemisphere(1);
            view.setLatUnits(0);
        });
        assertFalse(latMin.isVisible());
        // Hemisphere 1 prints the longitude as positive, and with latitude units 0 the 30 minutes
        // are dropped, leaving 25.000.
        assertTrue(view.writeSummary().contains("Center lat, lon:     25.000,     80.250\r\n"));
    }
}
