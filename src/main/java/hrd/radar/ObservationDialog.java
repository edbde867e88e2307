/*
 * Shows one aircraft observation's position and measured values in a non-modal dialog, and holds
 * the start and end observations chosen for a flight leg. go() fills the title and an HTML label
 * from an ObservationVO and hides the leg panel. setLegStartOb shows that panel and records the
 * start; setLegEndOb records the end. The three buttons carry the action commands "detect",
 * "start" and "end", but no listener is attached here. The getters expose the buttons and the two
 * combo indexes to other code.
 */
package hrd.radar;

import info.clearthought.layout.TableLayout;

import java.awt.Color;
import java.awt.Cursor;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Presents the following capabilities:<br>
 * 1) Displays time, heading, track, ground speed, and wind for a specific time.<br>
 * 2) Lets the user set the start and end observations of a leg.<br>
 */
public class ObservationDialog extends JDialog
{
    private JButton legButton;
    private JButton setStartTimeButton;
    private JButton setEndTimeButton;

    /**
     * Their selected indexes are 0 or 1, by position in the choice arrays, and getStartTimeChoice
     * and getEndTimeChoice return them.
     */
    private JComboBox<String> startTimeCombo;
    private JComboBox<String> endTimeCombo;

    private JPanel legPanel;
    private JLabel infoLabel;

    private JLabel legStartTime;
    private JLabel legEndTime;

    /**
     * Null until the matching setter runs. go() does not reset them, so a chosen leg is kept when
     * another observation is opened.
     */
    private ObservationVO legStartOb = null;
    private ObservationVO legEndOb = null;

    /**
     * Static, so every dialog shares them; their order fixes the index each combo reports.
     */
    private static String[] startTimeChoices = { "Start 3D", "Start XS" };
    private static String[] endTimeChoices = { "End 3D", "End XS" };

    /**
     * Basic constructor
     * 
     * @param aFrame The frame that owns the dialog.
     */
    public ObservationDialog (JFrame aFrame)
    {
        // false makes the dialog non-modal, so the owner frame stays usable while it is open.
        super(aFrame, false);
        // Ten-pixel side margins surround the info column, which takes the spare width, and the
        // button column at preferred width. The rows put the info row above the leg panel row,
        // with small gaps between them.
        double[][] size = { { 10.0, TableLayout.FILL, TableLayout.PREFERRED, 10.0 },
                { 5.0, TableLayout.FILL, 3, TableLayout.PREFERRED, 5.0 } };
        this.setLayout(new TableLayout(size));

        // display for a specific ob
        infoLabel = new JLabel();
        infoLabel.setForeground(Color.black);
        infoLabel.setFont(GUIFramework.FONT14);
        this.add(infoLabel, "1, 1, l, c");

        // interface to separate flight into legs
        legButton = new JButton(" Detect leg ");
        legButton.setBackground(Color.orange.darker());
        legButton.setForeground(Color.black);
        legButton.setFont(GUIFramework.FONT14);
        legButton.setBorder(GUIFramework.RAISED_BORDER);
        legButton.setActionCommand("detect");
        // Bottom-aligned in the info row, to the right of the label.
        this.add(legButton, "2, 1, c, b");

        // leg panel used to set the leg time range
        legPanel = new JPanel();
        legPanel.setBorder(BorderFactory.createEtchedBorder());
        // Spans columns 1 and 2 of row 3, beneath both the label and the button.
        this.add(legPanel, "1, 3, 2, 3");
        // The inner grid places the label, the time text, the combo and the Set button in columns
        // 1 to 4, with the start on row 1 and the end on row 3.
        legPanel.setLayout(new TableLayout(new double[][] {
                { 5.0, TableLayout.PREFERRED, TableLayout.PREFERRED,
                        TableLayout.PREFERRED, TableLayout.PREFERRED, 5.0 },
                { 5.0, TableLayout.PREFERRED, 3, TableLayout.PREFERRED, 5.0 } }));

        JLabel aLabel = new JLabel("Start Time ");
        aLabel.setFont(GUIFramework.FONT14);
        legPanel.add(aLabel, "1, 1");
        aLabel = new JLabel("End Time ");
        aLabel.setFont(GUIFramework.FONT14);
        legPanel.add(aLabel, "1, 3");
        legStartTime = new JLabel();
        legStartTime.setFont(GUIFramework.FONT14);
        legPanel.add(legStartTime, "2, 1");
        legEndTime = new JLabel();
        legEndTime.setFont(GUIFramework.FONT14);
        legPanel.add(legEndTime, "2, 3");

        startTimeCombo = new JComboBox<>(startTimeChoices);
        legPanel.add(startTimeCombo, "3, 1");
        setStartTimeButton = new JButton(" Set ");
        setStartTimeButton.setActionCommand("start");
        legPanel.add(setStartTimeButton, "4, 1");
        endTimeCombo = new JComboBox<>(endTimeChoices);
        legPanel.add(endTimeCombo, "3, 3");
        setEndTimeButton = new JButton(" Set ");
        setEndTimeButton.setActionCommand("end");
        legPanel.add(setEndTimeButton, "4, 3");
    }

    /**
     * Sets up the dialog for an observation object.
     * 
     * @param obs The observation.
     */
    public void go (ObservationVO obs)
    {
        this.setCursor(Cursor.getDefaultCursor());
        // Example title: dateString, two spaces, timeString, then " UTC".
        this.setTitle(obs.dateString + "  " + obs.timeString + " UTC");

        // HTML lets one JLabel show many lines. Most values are shown in their own string form.
        // Latitude and longitude go through decimal3, with longitude first passed through
        // toPositiveWest, and track is rounded to a whole number.
        String info = "<html><i>Lat, Lon:</i> &nbsp;"
                + WriterUtil.decimal3.format(obs.latitude) + ", "
                + WriterUtil
                        .decimal3.format(WriterUtil.toPositiveWest(obs.longitude))
                + "<br><i>Heading (deg):</i> &nbsp;"
                + obs.heading
                + "<br><i>Track (deg):</i> &nbsp;"
                + Math.round(obs.track)
                + "<br><i>Ground speed (m/s):</i> &nbsp;"
                + obs.groundSpeed
                + "<br><i>True Air speed (m/s):</i> &nbsp;"
                + obs.trueAirSpeed
                + "<br><i>Geo Altitude (m):</i> &nbsp;"
                + obs.geoAltitude
                + "<br><i>Radar Altitude (m):</i> &nbsp;"
                + obs.radarAltitude
                + "<br><i>Wind speed (m/s):</i> &nbsp;"
                + obs.windSpeed
                + "<br><i>Wind direction (deg):</i> &nbsp;"
                + obs.windDir
                + "<br><i>Vertical Wind (m/s):</i> &nbsp;"
                + obs.verticalWind
                + "<br><i>Air Temperature (C):</i> &nbsp;"
                + obs.airTemperature
                + "<br><i>Dewpoint Temperature (C):</i> &nbsp;"
                + obs.dewpointTemp
                + "<br><i>DValue (m):</i> &nbsp;"
                + obs.dValue
                + "<br><i>Air Pressure (mb):</i> &nbsp;"
                + obs.pressure
                + "<br><i>Surface Pressure (mb):</i> &nbsp;"
                + obs.surfacePressure
                + "<br><i>Mix Ratio (g/m3):</i> &nbsp;"
                + obs.mixRatio
                + "<br><i>ThetaE (deg):</i> &nbsp;"
                + obs.thetaE + "</html>";

        infoLabel.setText(info);

        // Every new observation hides the leg panel; only setLegStartOb shows it again.
        legPanel.setVisible(false);
        this.setVisible(true);
    }

    public JButton getLegButton ()
    {
        return legButton;
    }

    public JButton getSetStartTimeButton ()
    {
        return setStartTimeButton;
    }

    public JButton getSetEndTimeButton ()
    {
        return setEndTimeButton;
    }

    /**
     * Returns 0 for "Start 3D" and 1 for "Start XS", or -1 if nothing is selected.
     */
    public int getStartTimeChoice ()
    {
        return startTimeCombo.getSelectedIndex();
    }

    public int getEndTimeChoice ()
    {
        return endTimeCombo.getSelectedIndex();
    }

    /**
     * Sets the start observation of the leg and shows the leg panel.
     * 
     * @param obs The start observation.
     */
    public void setLegStartOb (ObservationVO obs)
    {
        // Only the start setter makes the panel visible; setLegEndOb updates it without showing
        // it.
        legPanel.setVisible(true);
        legStartOb = obs;
        legStartTime.setText(obs.timeString + " ");
    }

    public ObservationVO getLegStartOb ()
    {
        return legStartOb;
    }

    /**
     * Sets the end observation of the leg.
     * 
     * @param obs The end observation.
     */
    public void setLegEndOb (ObservationVO obs)
    {
        legEndOb = obs;
        legEndTime.setText(obs.timeString + " ");
    }

    public ObservationVO getLegEndOb ()
    {
        return legEndOb;
    }
}
