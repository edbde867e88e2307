package hrd.radar;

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
 * Panel at top of GUI providing status information and the selected flight
 * and mission.
 */
public class
StatusPanel
  extends JPanel
{
  private JTextField missionField, stormIDField, statusField;
  protected JComboBox modeChoice;
  protected JButton loadDataButton;
  private String flightID, aircraft;
  private final String[] modeChoices = new String[]{ "Real-time", "Research"};

  public
  StatusPanel( boolean ground)
  {
    LineBorder border = new LineBorder( Color.darkGray, 3, true);

    double fill = TableLayout.FILL;
    double preferred = TableLayout.PREFERRED;
    // Fractions 0.20 and 0.15 give the mission and storm fields a share of the panel width. The
    // status field fills what is left.
    double[][] size = { { 3, preferred, 0.20, preferred, 0.15, preferred, preferred, preferred, fill}, {fill} };

    setLayout( new TableLayout( size));

    JLabel label = new JLabel( "  Mission ID: ");
    label.setFont( GUIFramework.FONT14);
    add( label, "1, 0, r, c");

    missionField = new JTextField();
    missionField.setFont( GUIFramework.FONT14);
    add( missionField, "2, 0");

    label = new JLabel( "  Storm ID: ");
    label.setFont( GUIFramework.FONT14);
    add( label, "3, 0, r, c");

    stormIDField = new JTextField();
    stormIDField.setFont( GUIFramework.FONT14);
    add( stormIDField, "4, 0");

    label = new JLabel( "  Mode ");
    label.setFont( GUIFramework.FONT16);
    add( label, "5, 0, r, c");

    modeChoice = new JComboBox( modeChoices);
    modeChoice.setFont( GUIFramework.FONT14);
    add( modeChoice, "6, 0");
    modeChoice.setActionCommand( "mode");

    // The Load Data button exists only in ground mode. Otherwise getLoadDataButton returns null.
    if( ground)
      {
      loadDataButton = new JButton( "Load Data");
      loadDataButton.setFont( GUIFramework.FONT14);
      add( loadDataButton, "7, 0");
      loadDataButton.setActionCommand( "data");
      }

    statusField = new JTextField();
    statusField.setFont( GUIFramework.FONT14);
    statusField.setEditable( false);
    statusField.setBackground( Color.black);
    statusField.setForeground( Color.white);
    add( statusField, "8, 0");

    setBorder( border);
    aircraft = null;
  }

  public boolean
  setFlightInfo( String flightID, String mission, String stormID)
    {
    setMissionID( mission);
    setStormID( stormID);

    // Must run before the check below, because the check reads the aircraft value it sets.
    setFlightID( flightID);

    // Non-standard storm IDs and missions are accepted; only the aircraft
    // identifier is validated.

    if( aircraft.length() < 2)
      {
      JOptionPane.showMessageDialog( null, "Incorrect aircraft identifier. Must be I, H or N. ",
                                   "Failed to add flight", JOptionPane.ERROR_MESSAGE);
      return false;
      }

    return true;
    }

  public String
  getFlightID(){ return flightID;}

  public void
  setFlightID( String flightID)
    {
    this.flightID = flightID;

    // flightID must have at least nine characters. The ninth one (index 8) is the aircraft letter.
    char ch = Character.toUpperCase( flightID.charAt( 8));

    aircraft = "4";

    if( ch == 'H'){ aircraft += "2";}
    else if( ch == 'I'){aircraft += "3";}
    else if( ch == 'N'){aircraft += "9";}
    }

  public String
  getMissionID(){ return missionField.getText().toUpperCase();}

  public void
  setMissionID( String text)
    {
    missionField.setBackground( Color.white);
    if( text == null ||
        text.length() == 0 ||
        text.startsWith( "NONE"))
      {
      missionField.setBackground( Color.yellow);
      }

    missionField.setText( text);
    }

  public String
  getStormID(){ return stormIDField.getText().toUpperCase();}

  public void
  setStormID( String stormID)
    {
    stormIDField.setBackground( Color.white);
    if( stormID == null ||
        stormID.length() == 0 ||
        stormID.equals( "NONE"))
      {
      stormIDField.setBackground( Color.yellow);
      }

    stormIDField.setText( stormID);
    }

  public JComboBox
  getModeChoice(){ return modeChoice;}

  public int
  getMode(){ return modeChoice.getSelectedIndex();}
  
  public void
  setMode( int mode){ modeChoice.setSelectedIndex(mode);}

  public JButton
  getLoadDataButton(){ return loadDataButton;}

  public String
  getStormNumber()
    {
    String tmpStormID = getStormID();

    // IDs shorter than four characters, or equal to "NONE", are returned unchanged.
    if( tmpStormID.length() < 4 ||
        tmpStormID.equals( "NONE"))
      {
      return tmpStormID;
      }

    // Example: "AL0923" gives "1" plus "09", which is "109". An unknown basin prefix gives "0".
    String stormNumber = tmpStormID.substring( 0, 2);

    if( stormNumber.startsWith( "AL")){ stormNumber = "1";}
    else if( stormNumber.startsWith( "EP")){ stormNumber = "2";}
    else if( stormNumber.startsWith( "CP")){ stormNumber = "3";}
    else{ stormNumber = "0";}

    stormNumber += tmpStormID.substring( 2, 4);

    // Clears any yellow warning once a number has been derived from the storm ID.
    stormIDField.setBackground( Color.white);

    return stormNumber;
    }

  public String
  getAircraft(){ return aircraft;}

  public void
  setStatus( String text){ statusField.setText( text);}
}
