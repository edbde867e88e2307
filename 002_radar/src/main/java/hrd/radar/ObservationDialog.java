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
 * Display aircraft, flight level meteorological and navigational data for
 * specific observation. Defines buttons for designating start and end times for
 * leg analysis.
 */

public class
ObservationDialog
  extends JDialog
  {
  /**
   * The leg panel and its controls stay hidden until a leg start observation is set, so a fresh
   * observation never shows a stale leg selection.
   */
  private JButton legButton;
  private JButton setStartTimeButton;
  private JButton setEndTimeButton;
  private JComboBox startTimeCombo;
  private JComboBox endTimeCombo;
  private JPanel legPanel;
  private JLabel infoLabel, legStartTime, legEndTime;
  /**
   * Stay null until the matching Set action stores an observation, so callers must check for null
   * before building a leg.
   */
  private ObservationVO legStartOb = null, legEndOb = null;

  /**
   * The combo index is what getStartTimeChoice returns, so the order of these entries is part of
   * the contract with the listener.
   */
  private static String[] startTimeChoices = {"Start 3D", "Start XS"};
  /**
   * Keep in the same order as startTimeChoices so that one index means the same analysis type for
   * both ends of a leg.
   */
  private static String[] endTimeChoices = {  "End 3D",   "End XS"};

  public
  ObservationDialog( JFrame frame)
    {
    // Non-modal, so the user can keep working in the parent frame while observation details stay
    // open.
    super( frame, false);

    // Column 1 fills with the info label and column 2 fits the Detect button; row 3 holds the leg
    // panel, which spans both columns.
    double[][] size = { {10, TableLayout.FILL, TableLayout.PREFERRED, 10},
                        {5, TableLayout.FILL, 3, TableLayout.PREFERRED, 5} };
    setLayout( new TableLayout( size));

    infoLabel = new JLabel();
    infoLabel.setForeground( Color.black);
    infoLabel.setFont( GUIFramework.FONT14);
    add( infoLabel, "1, 1, l, c");

    legButton = new JButton( " Detect leg ");
    legButton.setBackground( Color.orange.darker());
    legButton.setForeground( Color.black);
    legButton.setFont( GUIFramework.FONT14);
    legButton.setBorder( GUIFramework.RAISED_BORDER);
    // Listeners tell this button apart from the Set buttons by the action command, so the command
    // strings must stay distinct.
    legButton.setActionCommand( "detect");
    add( legButton, "2, 1, c, b");

    legPanel = new JPanel();
    legPanel.setBorder( BorderFactory.createEtchedBorder());
    // "1, 3, 2, 3" spans columns 1 to 2 of row 3, so the leg panel sits below both the info text
    // and the button.
    add( legPanel, "1, 3, 2, 3");

    legPanel.setLayout( new TableLayout( new double[][]
        { {5, TableLayout.PREFERRED, TableLayout.PREFERRED, TableLayout.PREFERRED,
            TableLayout.PREFERRED, 5},
          {5, TableLayout.PREFERRED, 3, TableLayout.PREFERRED, 5} }));
    JLabel label = new JLabel( "Start Time ");
    label.setFont( GUIFramework.FONT14);
    legPanel.add( label, "1, 1");
    label = new JLabel( "End Time ");
    label.setFont( GUIFramework.FONT14);
    legPanel.add( label, "1, 3");

    legStartTime = new JLabel();
    legStartTime.setFont( GUIFramework.FONT14);
    legPanel.add( legStartTime, "2, 1");

    legEndTime = new JLabel();
    legEndTime.setFont( GUIFramework.FONT14);
    legPanel.add( legEndTime, "2, 3");

    startTimeCombo = new JComboBox( startTimeChoices);
    legPanel.add( startTimeCombo, "3, 1");
    setStartTimeButton = new JButton( " Set ");
    setStartTimeButton.setActionCommand( "start");
    legPanel.add( setStartTimeButton, "4, 1");

    endTimeCombo = new JComboBox( endTimeChoices);
    legPanel.add( endTimeCombo, "3, 3");
    setEndTimeButton = new JButton( " Set ");
    setEndTimeButton.setActionCommand( "end");
    legPanel.add( setEndTimeButton, "4, 3");
    }

  public void
  go( ObservationVO obs)
    {
    // Restores the normal cursor, since a busy cursor may have been set on this dialog before it
    // is shown again.
    setCursor( Cursor.getDefaultCursor());

    setTitle( obs.dateString + "  " + obs.timeString + " UTC");

    // HTML lets one JLabel show many lines. Longitude is shown as positive west.
    String info = "<html><i>Lat, Lon:</i> &nbsp;" +
                  WriterUtil.decimal3.format( obs.latitude) + ", " +
		  WriterUtil.decimal3.format( WriterUtil.toPositiveWest( obs.longitude)) +
                  "<br><i>Heading (deg):</i> &nbsp;" + obs.heading +
		  "<br><i>Track (deg):</i> &nbsp;" + Math.round( obs.track) +
                  "<br><i>Ground speed (m/s):</i> &nbsp;" + obs.groundSpeed +
                  "<br><i>True Air speed (m/s):</i> &nbsp;" + obs.trueAirSpeed +
                  "<br><i>Geo Altitude (m):</i> &nbsp;" + obs.geoAltitude +
                  "<br><i>Radar Altitude (m):</i> &nbsp;" + obs.geoAltitude +
                  "<br><i>Wind speed (m/s):</i> &nbsp;" + obs.windSpeed +
                  "<br><i>Wind direction (deg):</i> &nbsp;" + obs.windDir +
                  "<br><i>Vertical Wind (m/s):</i> &nbsp;" + obs.verticalWind +
                  "<br><i>Air Temperature (C):</i> &nbsp;" + obs.airTemperature +
                  "<br><i>Dewpoint Temperature (C):</i> &nbsp;" + obs.dewpointTemp +
                  "<br><i>DValue (m):</i> &nbsp;" + obs.dValue +
                  "<br><i>Air Pressure (mb):</i> &nbsp;" + obs.pressure +
                  "<br><i>Surface Pressure (mb):</i> &nbsp;" + obs.surfacePressure +
                  "<br><i>Mix Ratio (g/m3):</i> &nbsp;" + obs.mixRatio +
                  "<br><i>ThetaE (deg):</i> &nbsp;" + obs.thetaE + "</html>";
    infoLabel.setText( info);
    // Each new observation hides the leg panel until a leg start is chosen again. The stored start
    // and end observations are not cleared.
    legPanel.setVisible( false);
    setVisible( true);
    }

  public JButton
  getLegButton(){ return legButton;}

  public JButton
  getSetStartTimeButton(){ return setStartTimeButton;}

  public JButton
  getSetEndTimeButton(){ return setEndTimeButton;}

  public int
  getStartTimeChoice(){ return startTimeCombo.getSelectedIndex();}

  public int
  getEndTimeChoice(){ return endTimeCombo.getSelectedIndex();}

  public void
  setLegStartOb( ObservationVO obs)
    {
    // Choosing a start is what reveals the leg panel. Setting only an end leaves it hidden.
    legPanel.setVisible( true);
    legStartOb = obs;
    legStartTime.setText( obs.timeString + " ");
    }

  public ObservationVO
  getLegStartOb(){ return legStartOb;}

  public void
  setLegEndOb( ObservationVO obs)
    {
    legEndOb = obs;
    legEndTime.setText( obs.timeString + " ");
    }

  public ObservationVO
  getLegEndOb(){ return legEndOb;}
  }
