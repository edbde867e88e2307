/*
 * Non-modal dialog that shows a center description and the rounded inbound and outbound tracks for
 * a leg of flight, each track with a Set button. It registers no listeners itself: callers fetch
 * the buttons through the getters and tell them apart by the action commands "trkin" and "trkout".
 * go sets the title, fills all three labels and shows the dialog, and the track getters read the
 * label text back, so they return the rounded whole number as a string rather than the float that
 * was passed in.
 */
package hrd.radar;

import info.clearthought.layout.TableLayout;

import java.awt.Cursor;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;

/**
 * Display center position and track info for analyses which span an entire
 * leg or section of flight. Provides buttons for setting inbound and
 * outbound track.
 */

public class
SectionDialog
  extends JDialog
  {
  private JButton setTrackInButton, setTrackOutButton;
  private JLabel centerInfo, trackIN, trackOUT;

  public
  SectionDialog( JFrame frame)
    {
    // false makes the dialog non-modal, so the owner frame stays usable while it is open.
    super( frame, false);

    // Index 0 and the last index in each dimension are 5-pixel margins, and rows 2, 4 and 6 are
    // 3-pixel gaps; row 3 and column 3 receive no component in this constructor.
    double[][] size = { {5, TableLayout.PREFERRED, TableLayout.PREFERRED, 
                         TableLayout.PREFERRED, TableLayout.PREFERRED,5},
                        {5, TableLayout.PREFERRED, 3, TableLayout.PREFERRED, 3,
			TableLayout.PREFERRED,3,TableLayout.PREFERRED,5} };
    setLayout(new TableLayout(size));

    JLabel label = new JLabel( "Center at ");
    label.setFont( GUIFramework.FONT14);
    add( label, "1, 1");

    centerInfo = new JLabel();
    centerInfo.setFont( GUIFramework.FONT14);
    add( centerInfo, "2, 1");

    label = new JLabel( "Track IN ");
    label.setFont( GUIFramework.FONT14);
    add( label, "1, 5");

    trackIN = new JLabel();
    trackIN.setFont( GUIFramework.FONT14);
    add( trackIN, "2, 5");

    setTrackInButton = new JButton( " Set ");
    setTrackInButton.setActionCommand( "trkin");
    add( setTrackInButton, "4, 5");

    label = new JLabel( "Track OUT ");
    label.setFont( GUIFramework.FONT14);
    add( label, "1, 7");

    trackOUT = new JLabel();
    trackOUT.setFont( GUIFramework.FONT14);
    add( trackOUT, "2, 7");

    setTrackOutButton = new JButton( " Set ");
    setTrackOutButton.setActionCommand( "trkout");
    add( setTrackOutButton, "4, 7");
    }

  public void
  go( String flightID, String startTime, String endTime, String info,
      float inTrack, float outTrack)
    {
    setCursor( Cursor.getDefaultCursor());

    setTitle( flightID + ":  " + startTime + " to " + endTime);

    setCenterInfo( info);
    setInboundTrack( inTrack);
    setOutboundTrack( outTrack);
    setVisible( true);
    }

  public JButton
  getSetTrackInButton(){ return setTrackInButton;}

  public JButton
  getSetTrackOutButton(){ return setTrackOutButton;}

  public void
  setCenterInfo( String info)
    {
    // Setting the center text also shows the dialog, so calling this method alone is enough to
    // bring it up.
    setVisible( true);
    centerInfo.setText( info);
    }

  public void
  setInboundTrack( float track)
    {
    // Math.round on a float gives an int, for example 272.5 becomes "273 ", and getInboundTrack
    // trims the trailing space off again.
    trackIN.setText( Math.round( track) + " ");
    }

  public String
  getInboundTrack(){ return trackIN.getText().trim();}

  public void
  setOutboundTrack( float track)
    {
    trackOUT.setText( Math.round( track) + " ");
    }

  public String
  getOutboundTrack(){ return trackOUT.getText().trim();}
  }
