package hrd.radar;

import aoc.common.AircraftId;

import info.clearthought.layout.TableLayout;

import java.awt.Color;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.LineBorder;

/**
 * Current status and info for generating job files.
 */
public class StatusPanel extends JPanel
{
    // display for populating various info fields
    private JTextField missionField;
    private JTextField stormIDField;
    private JTextField statusField;
    protected JComboBox<String> modeChoice;
    protected JButton loadDataButton;

    // flight ID as entered by user
    private String flightID;

    private AircraftId aircraft = null;

    /**
     * getMode and setMode use indices into this array: 0 is Real-time, 1 is Research.
     */
    private final String[] modeChoices = { "Real-time", "Research" };

    /**
     * Basic constructor with a few objects.
     * 
     * @param ground Whether to add the Load Data button.
     */
    public StatusPanel (boolean ground)
    {
        LineBorder aBorder = new LineBorder(Color.darkGray, 3, true);
        double fill = TableLayout.FILL;
        double pref = TableLayout.PREFERRED;
        double[][] size = { {
                // 0 1 2 3 4 5 6 7 8
                3.0, pref, 0.2, pref, 0.15, pref, pref, pref, fill }, // c
                { TableLayout.FILL } }; // r

        this.setLayout(new TableLayout(size));

        JLabel aLabel = new JLabel("  Mission ID: ");
        aLabel.setFont(GUIFramework.FONT14);
        this.add(aLabel, "1, 0, r, c");
        missionField = new JTextField();
        missionField.setFont(GUIFramework.FONT14);
        this.add(missionField, "2, 0");

        aLabel = new JLabel("  Storm ID: ");
        aLabel.setFont(GUIFramework.FONT14);
        this.add(aLabel, "3, 0, r, c");
        stormIDField = new JTextField();
        stormIDField.setFont(GUIFramework.FONT14);
        this.add(stormIDField, "4, 0");

        aLabel = new JLabel("  Mode " );
        aLabel.setFont(GUIFramework.FONT16);
        this.add(aLabel, "5, 0, r, c");

        modeChoice = new JComboBox<>(modeChoices);
        modeChoice.setFont(GUIFramework.FONT14);
        this.add(modeChoice, "6, 0");
        modeChoice.setActionCommand("mode");

        // loadDataButton stays null when ground is false, so getLoadDataButton can return null.
        if (ground) {
            loadDataButton = new JButton("Load Data");
            loadDataButton.setFont(GUIFramework.FONT14);
            this.add(loadDataButton, "7, 0");
            loadDataButton.setActionCommand("data");
        }

        // text field to display job file status/info
        statusField = new JTextField();
        statusField.setFont(GUIFramework.FONT14);
        statusField.setEditable(false);
        statusField.setBackground(Color.black);
        statusField.setForeground(Color.white);
        this.add(statusField, "8, 0");

        this.setBorder(aBorder);

        aircraft = null;
    }

    public boolean setFlightInfo (String flight, String mission,
                                  String stormID)
    {
        setMissionID(mission);
        setStormID(stormID);
        // Flight id is set last, and the return value depends only on it. It is false when the
        // aircraft letter was not recognised.
        setFlightID(flight);
        return (aircraft != null);
    }

    public String getFlightID ()
    {
        return flightID;
    }

    public void setFlightID (String flight)
    {
        flightID = flight;
        try {
            // Character index 8 of the flight id is the aircraft letter, upper-cased first. An id
            // shorter than 9 characters has no aircraft letter and is refused the same way. A null
            // id throws NullPointerException.
            aircraft = AircraftId.valueOf(""
                    + Character.toUpperCase(flightID.charAt(8)));
        }
        catch (IllegalArgumentException | StringIndexOutOfBoundsException ex) {
            aircraft = null;
            JOptionPane.showMessageDialog(
                    null,
                    "Incorrect aircraft identifier. Must be "
                            + AircraftId.getValidValues() + ".", 
                    "Failed to add flight", JOptionPane.ERROR_MESSAGE);
        }
    }

    public String getMissionID ()
    {
        return missionField.getText().toUpperCase();
    }

    public void setMissionID (String mission)
    {
        missionField.setBackground(Color.white);
        // Yellow marks a missing mission, meaning null, empty, or an id starting with "NONE". Any
        // other value resets the field to white.
        if (mission == null || mission.length() == 0 || mission.startsWith("NONE")) {
            missionField.setBackground(Color.yellow);
        }
        missionField.setText(mission);
    }

    public String getStormID ()
    {
        return stormIDField.getText().toUpperCase();
    }

    public void setStormID (String stormID)
    {
        stormIDField.setBackground(Color.white);
        // Only an exact "NONE" is flagged here, unlike the prefix check used for the mission id.
        if (stormID == null || stormID.length() == 0 || stormID.equals("NONE")) {
            stormIDField.setBackground(Color.yellow);
        }
        stormIDField.setText(stormID);
    }

    public JComboBox getModeChoice ()
    {
        return modeChoice;
    }
    
    public int getMode () {
        return modeChoice.getSelectedIndex();
    }
    
    public void setMode (int mode) {
        modeChoice.setSelectedIndex(mode);
    }

    public JButton getLoadDataButton ()
    {
        return loadDataButton;
    }

    /**
     * Numeric storm number built from the storm ID.
     * 
     * A storm ID of the form AL/EP/CPxx... is converted to a basin digit
     * followed by xx. Otherwise the storm ID is returned unchanged.
     * 
     * @return the storm number without a year, or the storm ID.
     */
    public String getStormNumber ()
    {
        String aString = getStormID();

        // convert AL/EP/CPxxyyyy to basin + xx
        if (aString.length() >= 4 && !aString.equals("NONE")) {
            String number = aString.substring(0, 2);
            if (number.startsWith("AL")) {
                number = "1";
            }
            else if (number.startsWith("EP")) {
                number = "2";
            }
            else if (number.startsWith("CP")) {
                number = "3";
            }
            else {
                // unknown basin
                number = "0";
            }
            number = number + aString.substring(2, 4);
            // A storm id that converts successfully clears any yellow warning left on the field.
            stormIDField.setBackground(Color.white);
            return number;
        }
        return aString;
    }

    public AircraftId getAircraft ()
    {
        return aircraft;
    }

    public void setStatus (String text)
    {
        statusField.setText(text);
    }
}
