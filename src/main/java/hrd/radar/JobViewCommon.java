/*
 * Builds a Swing panel that collects the settings for a radar analysis job beside a mission canvas
 * and a set of file tabs, and turns those settings into jobfile text. The form fields are the only
 * store of the values: each getter reads a field and each setter writes one, so writeSummary,
 * writeToFiles and readSummary all meet through them. The usual order is initialize with flight
 * information, fill the form, then press the write button. That validates through writeSummary,
 * asks for confirmation, then runs writeToFiles to fill the tabs, write them to disk and archive
 * them. readSummary loads a form back from the text writeSummary produced.
 */
package hrd.radar;

import aoc.common.AircraftId;

import info.clearthought.layout.TableLayout;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.StreamTokenizer;
import java.text.NumberFormat;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

/**
 * Acts as its own listener for button and combo actions and for committed "value" changes of the
 * formatted fields, and is the Runnable handed to the thread the draw command starts.
 */
public class JobViewCommon extends JPanel implements ActionListener, PropertyChangeListener, Runnable {

  private static final long serialVersionUID = 1L;
  /**
   * Tabs holding the generated text for each output file; writeToFiles appends to them by tab
   * index and then writes each tab to disk.
   */
  private TabFileViews fileViews;
  /**
   * Holds the flight, mission and storm identity and the mode choice; the writers read identity
   * from here rather than from form fields.
   */
  private StatusPanel statusBar;
  private MissionCanvas canvas;
  private JFormattedTextField start3D;
  private JFormattedTextField end3D;
  private JFormattedTextField startXS;
  private JFormattedTextField endXS;
  private JFormattedTextField centerTime;
  private JFormattedTextField latDeg;
  private JFormattedTextField latMin;
  private JFormattedTextField lonDeg;
  private JFormattedTextField lonMin;
  /**
   * Shown or hidden together with the matching minutes field whenever its unit choice fires an
   * action.
   */
  private JLabel latMinLabel;
  private JLabel lonMinLabel;
  private JFormattedTextField stmDir;
  private JFormattedTextField stmMotion;
  private JFormattedTextField trkIn;
  private JFormattedTextField trkOut;
  /**
   * Its selected index, not its text, is what goes into the jobfiles and is read back from a
   * summary.
   */
  private JComboBox<String> antenna;
  private JFormattedTextField ibst;
  private JFormattedTextField radius;
  private JFormattedTextField dX;
  private JFormattedTextField dY;
  private JFormattedTextField dZ;
  private JFormattedTextField profileDz;
  private JFormattedTextField profileDr;
  private JFormattedTextField centerX;
  private JFormattedTextField centerY;
  private JFormattedTextField aftAzimCor;
  private JFormattedTextField aftElevCor;
  private JFormattedTextField aftRangeDelayCor;
  private JFormattedTextField aftPitchCor;
  private JFormattedTextField aftDriftCor;
  private JFormattedTextField aftRollCor;
  private JFormattedTextField foreAzimCor;
  private JFormattedTextField foreElevCor;
  private JFormattedTextField foreRangeDelayCor;
  private JFormattedTextField forePitchCor;
  private JFormattedTextField foreDriftCor;
  private JFormattedTextField foreRollCor;
  private JComboBox<String> eventType;
  private JComboBox<String> latUnits;
  private JComboBox<String> lonUnits;
  private JComboBox<String> lonHemisphere;
  /**
   * Checked state becomes the "1 (yes)" or "0 (no)" text at the end of the summary.
   */
  private JCheckBox useAnalysis;
  /**
   * Visible only while research mode is on; enableResearchMode toggles it.
   */
  private JPanel researchPanel;
  private JFormattedTextField inob;
  private JFormattedTextField dbzThresh;
  private JFormattedTextField dbzRs;
  private JFormattedTextField dbzCor;
  private JFormattedTextField dbzSlope;
  private JFormattedTextField spectralWidthThresh;
  private JFormattedTextField continuityFactor;
  private JFormattedTextField meltingLayerHeight;
  private JFormattedTextField meltingLayerDepth;
  private JFormattedTextField dbzLow;
  private JFormattedTextField dbzHigh;
  private JFormattedTextField coordRotation;
  /**
   * Built without a format, so it holds plain text that is written unchanged to three jobfile
   * tabs.
   */
  private JFormattedTextField dataDirectory;
  /**
   * Carries the "done" command; it starts disabled and any edit or action re-enables it.
   */
  private JButton confirmButton;
  /**
   * Carries the "draw" command; it stays disabled until a center latitude or longitude degree
   * value is committed.
   */
  private JButton drawPathButton;

  /**
   * Index 1 means degree/minute, and every getLatUnits() == 1 or getLonUnits() == 1 check depends
   * on that order.
   */
  protected final String[] coordUnitChoices = {"decimal", "degree/minute"};
  /**
   * Index 0 is west, which writeSummary and writeToFiles turn into a negative longitude.
   */
  protected final String[] lonHemisphereChoices = {"W", "E"};
  /**
   * The selected index is written as an integer and readSummary reads it back as one character, so
   * the list must keep single-digit indices.
   */
  protected final String[] antennaChoices = {"NOAA", "French", "G-IV", "AOC"};
  /**
   * The index order picks the run configuration pair in writeToFiles and the summary's "Event
   * type" text.
   */
  protected final String[] stormChoices = {"Invest", "Tropical Storm", "Hurricane", "Major Hurricane"};

  protected static final Font theFont = new Font("SansSerif", Font.BOLD, 16);

  /**
   * Vertical grid and profile spacings that propertyChange restores each time the radius changes
   * outside research mode.
   */
  protected static final float DZ = 0.5f;
  protected static final float PROFILE_DZ = 0.15f;
  protected static final float PROFILE_DR = 1.5f;
  protected static final float ROTATION = 0.0f;
  /**
   * Research-panel defaults applied by initialize() before any aircraft defaults file is read.
   */
  protected static final int INOB = 5;
  protected static final float DBZ_THRESHOLD = -99.0f;
  protected static final float DBZ_RS = -99.0f;
  protected static final float DBZ_COR = 0.0f;
  protected static final float DBZ_SLOPE = 1.0f;
  protected static final float SW_THRESHOLD = 6.25f;
  protected static final float CONTINUITY_FACTOR = 1000.0f;
  protected static final float MELTING_LAYER_HEIGHT = 5.5f;
  protected static final float MELTING_LAYER_DEPTH = 2.0f;
  protected static final float DBZ_LOW = 20.0f;
  protected static final float DBZ_HIGH = 30.0f;
  /**
   * Fixed second spacing that writeToFiles puts on the rt, Fourier and profile grid lines in place
   * of dY.
   */
  protected static final float TREZ = 15.0f;
  protected static final float HEIGHT_BOTTOM = 0.0f;
  /**
   * Limits handed to Operations.getGridParams when the grid spacing and center are derived from
   * the radius.
   */
  protected static final float MAX_GRID = 125.0f;
  protected static final float GRID_INCREMENT = 0.5f;

  /**
   * Base of each flight's data directory; the flight ID and a slash are appended to it.
   */
  protected static final String DATA_DIRECTORY = "/home/sysop/";

  /**
   * Creates a job view.
   *
   * @param ground run in ground mode if true, airborne if false
   */
  public JobViewCommon(boolean ground) {

    // main panel
    setOpaque(true);
    // BorderLayout puts the status bar on top and the nested split panes in the center.
    setLayout(new BorderLayout());

    // status bar
    statusBar = new StatusPanel(ground);
    // The status bar is built in the same ground or airborne mode as the canvas.
    add(statusBar, BorderLayout.NORTH);
    // Mode choice actions reach actionPerformed, whose "mode" branch locks or unlocks the research
    // fields.
    statusBar.getModeChoice().addActionListener(this);
    // Only in ground mode is the load-data button wired, and it goes to the application controller
    // rather than to this view.
    if (ground) {
      statusBar.getLoadDataButton().addActionListener(JobfileApp.getInstance().getController());
    }

    // file views
    fileViews = new TabFileViews();

    // mission canvas
    canvas = new MissionCanvas(JobfileApp.getInstance().getSize(), ground);
    // Leg and start/end time buttons on the info dialog, track buttons on the section dialog and
    // the reset button report here; their action commands pick branches in actionPerformed.
    canvas.getArtist().getInfoDialog().getLegButton().addActionListener(this);
    canvas.getArtist().getInfoDialog().getSetStartTimeButton().addActionListener(this);
    canvas.getArtist().getInfoDialog().getSetEndTimeButton().addActionListener(this);
    canvas.getArtist().getSectionDialog().getSetTrackInButton().addActionListener(this);
    canvas.getArtist().getSectionDialog().getSetTrackOutButton().addActionListener(this);
    // Mouse presses and motion on the drawing surface go to the controller, not to this view.
    canvas.getArtist().addMouseListener(JobfileApp.getInstance().getController());
    canvas.getArtist().addMouseMotionListener(JobfileApp.getInstance().getController());
    canvas.getNavigationBar().getResetButton().addActionListener(this);

    // job form
    JPanel defaultPanel = new JPanel();
    defaultPanel.setBackground(Color.black);
    // Columns form three groups of three relative columns, each a tenth of the free width, split
    // by 8-pixel spacers at columns 3 and 7; rows alternate spacer and preferred-height rows, so
    // controls sit only on odd rows 1 to 31.
    double p = TableLayout.PREFERRED;
    double sp = 8.0;
    TableLayout formLayout =
        new TableLayout(new double[][] {
          {0.1, 0.1, 0.1, sp,
              0.1, 0.1, 0.1, sp,
              0.1, 0.1, 0.1}, // columns
          {sp, p, sp, p, sp, p, sp, p, sp, p, sp, p, sp, p, sp,
              p, sp, p, sp, p, sp, p, sp, p, sp, p, sp, p, sp,
              p, sp, p, sp} // rows
        });
    // The form reads row by row: label in a group's first column, field in the second, unit label
    // in the third.
    defaultPanel.setLayout(formLayout);

    JLabel label = new JLabel("Start 3D ");
    label.setForeground(Color.white);
    label.setFont(theFont);
    // TableLayout constraint strings read column, row, horizontal alignment and vertical
    // alignment; "r, c" right-aligns the label against its field.
    defaultPanel.add(label, "0, 1, r, c");
    // The time fields hold strings, not numbers, so their getters use getText and checkHHMMSS
    // instead of a Number cast.
    start3D = new JFormattedTextField("000000");
    // Listening on "value" means only committed edits reach propertyChange, which clears the
    // yellow highlight and enables the write button.
    start3D.addPropertyChangeListener("value", this);
    defaultPanel.add(start3D, "1, 1");
    label = new JLabel(" (hhmmss)");
    label.setForeground(Color.white);
    label.setFont(theFont);
    defaultPanel.add(label, "2, 1, l, c");

    label = new JLabel("End 3D ");
    label.setForeground(Color.white);
    label.setFont(theFont);
    defaultPanel.add(label, "0, 3, r, c");
    end3D = new JFormattedTextField("000000");
    end3D.addPropertyChangeListener("value", this);
    defaultPanel.add(end3D, "1, 3");
    label = new JLabel(" (hhmmss)");
    label.setForeground(Color.white);
    label.setFont(theFont);
    defaultPanel.add(label, "2, 3, l, c");

    label = new JLabel("Start Cross-section ");
    label.setForeground(Color.white);
    label.setFont(theFont);
    defaultPanel.add(label, "0, 5, r, c");
    startXS = new JFormattedTextField("000000");
    startXS.addPropertyChangeListener("value", this);
    defaultPanel.add(startXS, "1, 5");
    label = new JLabel(" (hhmmss)");
    label.setForeground(Color.white);
    label.setFont(theFont);
    defaultPanel.add(label, "2, 5, l, c");

    label = new JLabel("End Cross-section ");
    label.setForeground(Color.white);
    label.setFont(theFont);
    defaultPanel.add(label, "0, 7, r, c");
    endXS = new JFormattedTextField("000000");
    endXS.addPropertyChangeListener("value", this);
    defaultPanel.add(endXS, "1, 7");
    label = new JLabel(" (hhmmss)");
    label.setForeground(Color.white);
    label.setFont(theFont);
    defaultPanel.add(label, "2, 7, l, c");

    label = new JLabel("Center Time ");
    label.setForeground(Color.white);
    label.setFont(theFont);
    defaultPanel.add(label, "0, 9, r, c");
    centerTime = new JFormattedTextField("000000");
    centerTime.addPropertyChangeListener("value", this);
    defaultPanel.add(centerTime, "1, 9");
    label = new JLabel(" (hhmmss)");
    label.setForeground(Color.white);
    label.setFont(theFont);
    defaultPanel.add(label, "2, 9, l, c");

    // The unit combo sits in row 13 under its label and sends "lat", so actionPerformed can show
    // or hide the minutes field.
    latUnits = new JComboBox<> (coordUnitChoices);
    latUnits.setFont(theFont);
    latUnits.setActionCommand("lat");
    latUnits.addActionListener(this);
    defaultPanel.add(latUnits, "0, 13, r, c");
    label = new JLabel("Center Lat ");
    label.setForeground(Color.white);
    label.setFont(theFont);
    defaultPanel.add(label, "0, 11, r, c");
    label = new JLabel("[-90,90] ");
    label.setForeground(Color.white);
    label.setFont(theFont);
    defaultPanel.add(label, "1, 11, r, c");
    // NumberFormat.getInstance follows the default locale, and the field's value stays null until
    // something sets it, so its getter needs initialize or a setter to run first.
    latDeg = new JFormattedTextField(NumberFormat.getInstance());
    latDeg.addPropertyChangeListener("value", this);
    defaultPanel.add(latDeg, "1, 13");
    latMinLabel = new JLabel("Min");
    latMinLabel.setForeground(Color.white);
    latMinLabel.setFont(theFont);
    defaultPanel.add(latMinLabel, "2, 11, r, c");
    latMin = new JFormattedTextField(NumberFormat.getInstance());
    latMin.addPropertyChangeListener("value", this);
    defaultPanel.add(latMin, "2, 13");

    lonUnits = new JComboBox<> (coordUnitChoices);
    lonUnits.setFont(theFont);
    lonUnits.setActionCommand("lon");
    lonUnits.addActionListener(this);
    defaultPanel.add(lonUnits, "0, 17, r, c");
    label = new JLabel("Center Lon ");
    label.setForeground(Color.white);
    label.setFont(theFont);
    defaultPanel.add(label, "0, 15, r, c");
    // The hemisphere combo keeps the default action command, which matches no branch, so its only
    // effect in actionPerformed is enabling the write button.
    lonHemisphere = new JComboBox<> (lonHemisphereChoices);
    lonHemisphere.setFont(theFont);
    lonHemisphere.addActionListener(this);
    defaultPanel.add(lonHemisphere, "1, 15, r, c");
    lonDeg = new JFormattedTextField(NumberFormat.getInstance());
    lonDeg.addPropertyChangeListener("value", this);
    defaultPanel.add(lonDeg, "1, 17");
    lonMinLabel = new JLabel("Min");
    lonMinLabel.setForeground(Color.white);
    lonMinLabel.setFont(theFont);
    defaultPanel.add(lonMinLabel, "2, 15, r, c");
    lonMin = new JFormattedTextField(NumberFormat.getInstance());
    lonMin.addPropertyChangeListener("value", this);
    defaultPanel.add(lonMin, "2, 17");

    label = new JLabel("Storm Direction ");
    label.setForeground(Color.white);
    label.setFont(theFont);
    defaultPanel.add(label, "0, 21, r, c");
    stmDir = new JFormattedTextField(NumberFormat.getInstance());
    stmDir.addPropertyChangeListener("value", this);
    defaultPanel.add(stmDir, "1, 21");
    label = new JLabel(" (deg nav)");
    label.setForeground(Color.white);
    label.setFont(theFont);
    defaultPanel.add(label, "2, 21, l, c");

    label = new JLabel("Storm Motion ");
    label.setForeground(Color.white);
    label.setFont(theFont);
    defaultPanel.add(label, "0, 23, r, c");
    stmMotion = new JFormattedTextField(NumberFormat.getInstance());
    stmMotion.addPropertyChangeListener("value", this);
    defaultPanel.add(stmMotion, "1, 23");
    label = new JLabel(" (kt)");
    label.setForeground(Color.white);
    label.setFont(theFont);
    defaultPanel.add(label, "2, 23, l, c");

    label = new JLabel("Track IN ");
    label.setForeground(Color.white);
    label.setFont(theFont);
    defaultPanel.add(label, "0, 25, r, c");
    trkIn = new JFormattedTextField(NumberFormat.getInstance());
    trkIn.addPropertyChangeListener("value", this);
    defaultPanel.add(trkIn, "1, 25");
    label = new JLabel(" (deg nav)");
    label.setForeground(Color.white);
    label.setFont(theFont);
    defaultPanel.add(label, "2, 25, l, c");

    label = new JLabel("Track OUT ");
    label.setForeground(Color.white);
    label.setFont(theFont);
    defaultPanel.add(label, "0, 27, r, c");
    trkOut = new JFormattedTextField(NumberFormat.getInstance());
    trkOut.addPropertyChangeListener("value", this);
    defaultPanel.add(trkOut, "1, 27");
    label = new JLabel(" (deg nav)");
    label.setForeground(Color.white);
    label.setFont(theFont);
    defaultPanel.add(label, "2, 27, l, c");

    label = new JLabel("Antenna ");
    label.setForeground(Color.white);
    label.setFont(theFont);
    defaultPanel.add(label, "4, 1, r, c");
    // Like the hemisphere combo, a selection here only enables the write button; the index is read
    // when writing.
    antenna = new JComboBox<> (antennaChoices);
    antenna.addActionListener(this);
    defaultPanel.add(antenna, "5, 1");

    label = new JLabel("IBST ");
    label.setForeground(Color.white);
    label.setFont(theFont);
    defaultPanel.add(label, "4, 3, r, c");
    ibst = new JFormattedTextField(NumberFormat.getInstance());
    ibst.addPropertyChangeListener("value", this);
    defaultPanel.add(ibst, "5, 3");

    label = new JLabel("Radius ");
    label.setForeground(Color.white);
    label.setFont(theFont);
    defaultPanel.add(label, "4, 5, r, c");
    radius = new JFormattedTextField(NumberFormat.getInstance());
    radius.addPropertyChangeListener("value", this);
    defaultPanel.add(radius, "5, 5");
    label = new JLabel(" (km)");
    label.setForeground(Color.white);
    label.setFont(theFont);
    defaultPanel.add(label, "6, 5, l, c");

    label = new JLabel("dX ");
    label.setForeground(Color.white);
    label.setFont(theFont);
    defaultPanel.add(label, "4, 7, r, c");
    dX = new JFormattedTextField(NumberFormat.getInstance());
    dX.addPropertyChangeListener("value", this);
    defaultPanel.add(dX, "5, 7");
    label = new JLabel(" (km)");
    label.setForeground(Color.white);
    label.setFont(theFont);
    defaultPanel.add(label, "6, 7, l, c");

    label = new JLabel("dY ");
    label.setForeground(Color.white);
    label.setFont(theFont);
    defaultPanel.add(label, "4, 9, r, c");
    dY = new JFormattedTextField(NumberFormat.getInstance());
    dY.addPropertyChangeListener("value", this);
    defaultPanel.add(dY, "5, 9");
    label = new JLabel(" (km)");
    label.setForeground(Color.white);
    label.setFont(theFont);
    defaultPanel.add(label, "6, 9, l, c");

    label = new JLabel("dZ ");
    label.setForeground(Color.white);
    label.setFont(theFont);
    defaultPanel.add(label, "4, 11, r, c");
    dZ = new JFormattedTextField(NumberFormat.getInstance());
    dZ.addPropertyChangeListener("value", this);
    defaultPanel.add(dZ, "5, 11");
    label = new JLabel(" (km)");
    label.setForeground(Color.white);
    label.setFont(theFont);
    defaultPanel.add(label, "6, 11, l, c");

    label = new JLabel("Profile dZ ");
    label.setForeground(Color.white);
    label.setFont(theFont);
    defaultPanel.add(label, "4, 13 r, c");
    profileDz = new JFormattedTextField(NumberFormat.getInstance());
    profileDz.addPropertyChangeListener("value", this);
    defaultPanel.add(profileDz, "5, 13");
    label = new JLabel(" (km)");
    label.setForeground(Color.white);
    label.setFont(theFont);
    defaultPanel.add(label, "6, 13, l, c");

    label = new JLabel("Profile dR ");
    label.setForeground(Color.white);
    label.setFont(theFont);
    defaultPanel.add(label, "4, 15, r, c");
    profileDr = new JFormattedTextField(NumberFormat.getInstance());
    profileDr.addPropertyChangeListener("value", this);
    defaultPanel.add(profileDr, "5, 15");
    label = new JLabel(" (km)");
    label.setForeground(Color.white);
    label.setFont(theFont);
    defaultPanel.add(label, "6, 15, l, c");

    label = new JLabel("Ctr X ");
    label.setForeground(Color.white);
    label.setFont(theFont);
    defaultPanel.add(label, "4, 17, r, c");
    centerX = new JFormattedTextField(NumberFormat.getInstance());
    centerX.addPropertyChangeListener("value", this);
    defaultPanel.add(centerX, "5, 17");
    label = new JLabel(" (km)");
    label.setForeground(Color.white);
    label.setFont(theFont);
    defaultPanel.add(label, "6, 17, l, c");

    label = new JLabel("Ctr Y ");
    label.setForeground(Color.white);
    label.setFont(theFont);
    defaultPanel.add(label, "4, 19, r, c");
    centerY = new JFormattedTextField(NumberFormat.getInstance());
    centerY.addPropertyChangeListener("value", this);
    defaultPanel.add(centerY, "5, 19");
    label = new JLabel(" (km)");
    label.setForeground(Color.white);
    label.setFont(theFont);
    defaultPanel.add(label, "6, 19, l, c");

    label = new JLabel("Event type ");
    label.setForeground(Color.white);
    label.setFont(theFont);
    defaultPanel.add(label, "4, 21, r, c");
    // The "event" command clears the yellow background that highlightColumn puts on this combo.
    eventType = new JComboBox<> (stormChoices);
    eventType.setActionCommand("event");
    eventType.addActionListener(this);
    defaultPanel.add(eventType, "5, 21");

    // No listener is attached, so ticking the box alone does not re-enable the write button.
    useAnalysis = new JCheckBox();
    defaultPanel.add(useAnalysis, "4, 25, r, c");
    label = new JLabel(" Acceptable for Composite");
    label.setForeground(Color.white);
    label.setFont(theFont);
    defaultPanel.add(label, "5, 25, 6, 25, l, c");

    label = new JLabel("AFT Corrections");
    label.setForeground(Color.white);
    label.setFont(theFont);
    // The span form "c1, r1, c2, r2, h, v" centers the heading across all three correction
    // columns.
    defaultPanel.add(label, "8, 1, 10, 1, c, c");
    label = new JLabel("azimuth ");
    label.setForeground(Color.white);
    label.setFont(theFont);
    defaultPanel.add(label, "8, 3, r, c");
    aftAzimCor = new JFormattedTextField(NumberFormat.getInstance());
    aftAzimCor.addPropertyChangeListener("value", this);
    defaultPanel.add(aftAzimCor, "9, 3");
    label = new JLabel(" (deg)");
    label.setForeground(Color.white);
    label.setFont(theFont);
    defaultPanel.add(label, "10, 3, l, c");
    label = new JLabel("elevation ");
    label.setForeground(Color.white);
    label.setFont(theFont);
    defaultPanel.add(label, "8, 5, r, c");
    aftElevCor = new JFormattedTextField(NumberFormat.getInstance());
    aftElevCor.addPropertyChangeListener("value", this);
    defaultPanel.add(aftElevCor, "9, 5");
    label = new JLabel(" (deg)");
    label.setForeground(Color.white);
    label.setFont(theFont);
    defaultPanel.add(label, "10, 5, l, c");
    label = new JLabel("range delay ");
    label.setForeground(Color.white);
    label.setFont(theFont);
    defaultPanel.add(label, "8, 7, r, c");
    aftRangeDelayCor = new JFormattedTextField(NumberFormat.getInstance());
    aftRangeDelayCor.addPropertyChangeListener("value", this);
    defaultPanel.add(aftRangeDelayCor, "9, 7");
    label = new JLabel(" (km)");
    label.setForeground(Color.white);
    label.setFont(theFont);
    defaultPanel.add(label, "10, 7, l, c");
    label = new JLabel("pitch ");
    label.setForeground(Color.white);
    label.setFont(theFont);
    defaultPanel.add(label, "8, 9, r, c");
    aftPitchCor = new JFormattedTextField(NumberFormat.getInstance());
    aftPitchCor.addPropertyChangeListener("value", this);
    defaultPanel.add(aftPitchCor, "9, 9");
    label = new JLabel(" (deg)");
    label.setForeground(Color.white);
    label.setFont(theFont);
    defaultPanel.add(label, "10, 9, l, c");
    label = new JLabel("drift ");
    label.setForeground(Color.white);
    label.setFont(theFont);
    defaultPanel.add(label, "8, 11, r, c");
    aftDriftCor = new JFormattedTextField(NumberFormat.getInstance());
    aftDriftCor.addPropertyChangeListener("value", this);
    defaultPanel.add(aftDriftCor, "9, 11");
    label = new JLabel(" (deg)");
    label.setForeground(Color.white);
    label.setFont(theFont);
    defaultPanel.add(label, "10, 11, l, c");
    label = new JLabel("roll ");
    label.setForeground(Color.white);
    label.setFont(theFont);
    defaultPanel.add(label, "8, 13, r, c");
    aftRollCor = new JFormattedTextField(NumberFormat.getInstance());
    aftRollCor.addPropertyChangeListener("value", this);
    defaultPanel.add(aftRollCor, "9, 13");
    label = new JLabel(" (deg)");
    label.setForeground(Color.white);
    label.setFont(theFont);
    defaultPanel.add(label, "10, 13, l, c");

    label = new JLabel("FORE Corrections");
    label.setForeground(Color.white);
    label.setFont(theFont);
    defaultPanel.add(label, "8, 15, 10, 15, c, c");
    label = new JLabel("azimuth ");
    label.setForeground(Color.white);
    label.setFont(theFont);
    defaultPanel.add(label, "8, 17, r, c");
    foreAzimCor = new JFormattedTextField(NumberFormat.getInstance());
    foreAzimCor.addPropertyChangeListener("value", this);
    defaultPanel.add(foreAzimCor, "9, 17");
    label = new JLabel(" (deg)");
    label.setForeground(Color.white);
    label.setFont(theFont);
    defaultPanel.add(label, "10, 17, l, c");
    label = new JLabel("elevation ");
    label.setForeground(Color.white);
    label.setFont(theFont);
    defaultPanel.add(label, "8, 19, r, c");
    foreElevCor = new JFormattedTextField(NumberFormat.getInstance());
    foreElevCor.addPropertyChangeListener("value", this);
    defaultPanel.add(foreElevCor, "9, 19");
    label = new JLabel(" (deg)");
    label.setForeground(Color.white);
    label.setFont(theFont);
    defaultPanel.add(label, "10, 19, l, c");
    label = new JLabel("range delay ");
    label.setForeground(Color.white);
    label.setFont(theFont);
    defaultPanel.add(label, "8, 21, r, c");
    foreRangeDelayCor = new JFormattedTextField(NumberFormat.getInstance());
    foreRangeDelayCor.addPropertyChangeListener("value", this);
    defaultPanel.add(foreRangeDelayCor, "9, 21");
    label = new JLabel(" (km)");
    label.setForeground(Color.white);
    label.setFont(theFont);
    defaultPanel.add(label, "10, 21, l, c");
    label = new JLabel("pitch ");
    label.setForeground(Color.white);
    label.setFont(theFont);
    defaultPanel.add(label, "8, 23, r, c");
    forePitchCor = new JFormattedTextField(NumberFormat.getInstance());
    forePitchCor.addPropertyChangeListener("value", this);
    defaultPanel.add(forePitchCor, "9, 23");
    label = new JLabel(" (deg)");
    label.setForeground(Color.white);
    label.setFont(theFont);
    defaultPanel.add(label, "10, 23, l, c");
    label = new JLabel("drift ");
    label.setForeground(Color.white);
    label.setFont(theFont);
    defaultPanel.add(label, "8, 25, r, c");
    foreDriftCor = new JFormattedTextField(NumberFormat.getInstance());
    foreDriftCor.addPropertyChangeListener("value", this);
    defaultPanel.add(foreDriftCor, "9, 25");
    label = new JLabel(" (deg)");
    label.setForeground(Color.white);
    label.setFont(theFont);
    defaultPanel.add(label, "10, 25, l, c");
    label = new JLabel("roll ");
    label.setForeground(Color.white);
    label.setFont(theFont);
    defaultPanel.add(label, "8, 27, r, c");
    foreRollCor = new JFormattedTextField(NumberFormat.getInstance());
    foreRollCor.addPropertyChangeListener("value", this);
    defaultPanel.add(foreRollCor, "9, 27");
    label = new JLabel(" (deg)");
    label.setForeground(Color.white);
    label.setFont(theFont);
    defaultPanel.add(label, "10, 27, l, c");

    // Starts disabled so nothing can be written before the form has been touched; its command
    // leads to the summary check and confirmation dialog.
    confirmButton = new JButton("Write to Files");
    confirmButton.setBackground(Color.green.darker());
    confirmButton.setFont(theFont);
    confirmButton.setBorder(GUIFramework.RAISED_BORDER);
    confirmButton.setActionCommand("done");
    confirmButton.addActionListener(this);
    confirmButton.setEnabled(false);
    defaultPanel.add(confirmButton, "5, 29, 6, 29");

    // The "draw" command starts a separate thread running this object's run().
    drawPathButton = new JButton("Draw/Save Cross-section");
    drawPathButton.setFont(theFont);
    drawPathButton.setBorder(GUIFramework.RAISED_BORDER);
    drawPathButton.setActionCommand("draw");
    drawPathButton.addActionListener(this);
    drawPathButton.setEnabled(false);
    defaultPanel.add(drawPathButton, "1, 29, 2, 29");

    // research panel
    researchPanel = new JPanel();
    researchPanel.setBackground(Color.gray.darker());
    // Uses the same column grid as the main form so research fields line up with it, with five
    // content rows.
    TableLayout researchLayout =
        new TableLayout(new double[][] {
          {0.1, 0.1, 0.1, sp,
              0.1, 0.1, 0.1, sp,
              0.1, 0.1, 0.1}, // columns
          {sp, p, sp, p, sp, p, sp, p, sp, p, sp} // rows
        });
    researchPanel.setLayout(researchLayout);
    // Spans every column on the form's last content row.
    defaultPanel.add(researchPanel, "0, 31, 10, 31");
    label = new JLabel("Inob ");
    label.setForeground(Color.white);
    label.setFont(theFont);
    researchPanel.add(label, "0, 1, r, c");
    inob = new JFormattedTextField(NumberFormat.getInstance());
    inob.addPropertyChangeListener("value", this);
    researchPanel.add(inob, "1, 1");

    label = new JLabel("Dbz Threshold ");
    label.setForeground(Color.white);
    label.setFont(theFont);
    researchPanel.add(label, "0, 3, r, c");
    dbzThresh = new JFormattedTextField(NumberFormat.getInstance());
    dbzThresh.addPropertyChangeListener("value", this);
    researchPanel.add(dbzThresh, "1, 3");
    label = new JLabel("Dbz Rs ");
    label.setForeground(Color.white);
    label.setFont(theFont);
    researchPanel.add(label, "0, 5, r, c");
    dbzRs = new JFormattedTextField(NumberFormat.getInstance());
    dbzRs.addPropertyChangeListener("value", this);
    researchPanel.add(dbzRs, "1, 5");
    label = new JLabel("Dbz Corr ");
    label.setForeground(Color.white);
    label.setFont(theFont);
    researchPanel.add(label, "0, 7, r, c");
    dbzCor = new JFormattedTextField(NumberFormat.getInstance());
    dbzCor.addPropertyChangeListener("value", this);
    researchPanel.add(dbzCor, "1, 7");
    label = new JLabel("Dbz Slope ");
    label.setForeground(Color.white);
    label.setFont(theFont);
    researchPanel.add(label, "0, 9, r, c");
    dbzSlope = new JFormattedTextField(NumberFormat.getInstance());
    dbzSlope.addPropertyChangeListener("value", this);
    researchPanel.add(dbzSlope, "1, 9");
    label = new JLabel("Spectral W Thresh ");
    label.setForeground(Color.white);
    label.setFont(theFont);
    researchPanel.add(label, "4, 1, r, c");
    spectralWidthThresh = new JFormattedTextField(NumberFormat.getInstance());
    spectralWidthThresh.addPropertyChangeListener("value", this);
    researchPanel.add(spectralWidthThresh, "5, 1");
    label = new JLabel(" (m/s)");
    label.setForeground(Color.white);
    label.setFont(theFont);
    researchPanel.add(label, "6, 1, l, c");

    label = new JLabel("Continuity Factor ");
    label.setForeground(Color.white);
    label.setFont(theFont);
    researchPanel.add(label, "4, 3, r, c");
    continuityFactor = new JFormattedTextField(NumberFormat.getInstance());
    continuityFactor.addPropertyChangeListener("value", this);
    researchPanel.add(continuityFactor, "5, 3");

    label = new JLabel("Melting Layer Height ");
    label.setForeground(Color.white);
    label.setFont(theFont);
    researchPanel.add(label, "4, 5, r, c");
    meltingLayerHeight = new JFormattedTextField(NumberFormat.getInstance());
    meltingLayerHeight.addPropertyChangeListener("value", this);
    researchPanel.add(meltingLayerHeight, "5, 5");
    label = new JLabel(" (km)");
    label.setForeground(Color.white);
    label.setFont(theFont);
    researchPanel.add(label, "6, 5, l, c");

    label = new JLabel("Melting Layer Depth ");
    label.setForeground(Color.white);
    label.setFont(theFont);
    researchPanel.add(label, "4, 7, r, c");
    meltingLayerDepth = new JFormattedTextField(NumberFormat.getInstance());
    meltingLayerDepth.addPropertyChangeListener("value", this);
    researchPanel.add(meltingLayerDepth, "5, 7");
    label = new JLabel(" (km)");
    label.setForeground(Color.white);
    label.setFont(theFont);
    researchPanel.add(label, "6, 7, l, c");

    label = new JLabel("Dbz Low ");
    label.setForeground(Color.white);
    label.setFont(theFont);
    researchPanel.add(label, "8, 1, r, c");
    dbzLow = new JFormattedTextField(NumberFormat.getInstance());
    dbzLow.addPropertyChangeListener("value", this);
    researchPanel.add(dbzLow, "9, 1");
    label = new JLabel("Dbz High ");
    label.setForeground(Color.white);
    label.setFont(theFont);
    researchPanel.add(label, "8, 3, r, c");
    dbzHigh = new JFormattedTextField(NumberFormat.getInstance());
    dbzHigh.addPropertyChangeListener("value", this);
    researchPanel.add(dbzHigh, "9, 3");

    label = new JLabel("Coordinate Rotation ");
    label.setForeground(Color.white);
    label.setFont(theFont);
    researchPanel.add(label, "8, 5, r, c");
    coordRotation = new JFormattedTextField(NumberFormat.getInstance());
    coordRotation.addPropertyChangeListener("value", this);
    researchPanel.add(coordRotation, "9, 5");
    label = new JLabel("Data Directory ");
    label.setForeground(Color.white);
    label.setFont(theFont);
    researchPanel.add(label, "8, 7, r, c");
    // An action fires when Enter is pressed, which in actionPerformed only enables the write
    // button.
    dataDirectory = new JFormattedTextField();
    dataDirectory.addActionListener(this);
    researchPanel.add(dataDirectory, "9, 7, 10, 7");

    // right pane
    JSplitPane rightPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, canvas, fileViews);
    // The canvas takes 90% of any extra width over the file tabs, and one-touch arrows can
    // collapse either side.
    rightPane.setDividerSize(20);
    rightPane.setResizeWeight(0.9);
    rightPane.setOneTouchExpandable(true);

    // left pane
    JScrollPane scrollPane = new JScrollPane(defaultPanel);
    // The form is wrapped in a scroll pane because its fifteen content rows plus the research
    // panel may not fit the window.
    JSplitPane splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, scrollPane, rightPane);
    splitPane.setDividerSize(20);
    splitPane.setResizeWeight(0.9);
    // The divider starts at 60% of the width, so the form keeps most of the space at first.
    splitPane.setDividerLocation(0.6f);
    splitPane.setOneTouchExpandable(true);
    add(splitPane, BorderLayout.CENTER);

    // The drawing state is reset only after every listener above has been attached.
    getCanvas().getArtist().reset();

  } // constructor

  /**
   * Listens for various controls on the job dialog panel
   */
  public void actionPerformed(ActionEvent event) {

    // Any action, including unit, hemisphere or antenna changes, counts as an edit and re-enables
    // the write button.
    if (!confirmButton.isEnabled()) {
      confirmButton.setEnabled(true);
    }

    // Commands are matched by string in this order; an unmatched command only has the enable step
    // above.
    if (event.getActionCommand().equals("lat")) {

      // boolean val determines visibility
      boolean enable = false;
      // Index 1 is degree/minute; only then is the minutes field shown, and only then do the
      // writers read it.
      if (latUnits.getSelectedIndex() == 1) {
        enable = true;
      }
      latMin.setVisible(enable);
      latMinLabel.setVisible(enable);

    } else if (event.getActionCommand().equals("lon")) {

      // boolean val determines visibility
      boolean enable = false;
      if (lonUnits.getSelectedIndex() == 1) {
        enable = true;
      }
      lonMin.setVisible(enable);
      lonMinLabel.setVisible(enable);

    } else if (event.getActionCommand().equals("event")) {

      // a selection was made, clear the highlight
      eventType.setBackground(Color.white);

    } else if (event.getActionCommand().equals("done")) {

      // check for correct input
      String summary = writeSummary();
      // writeSummary shows its own error dialog and returns null when times are out of order, so
      // in that case nothing further happens.
      if (summary != null) {
        // The summary is shown in a styled text area inside the dialog so the user can check every
        // value before anything is written.
        JTextArea text = new JTextArea(summary);
        text.setBackground(Color.black);
        text.setForeground(Color.yellow);
        text.setFont(theFont);
        int response =
            JOptionPane.showConfirmDialog(JobfileApp.getInstance(), text, "Are you sure?", JOptionPane.YES_NO_OPTION,
                JOptionPane.QUESTION_MESSAGE);
        // Any answer but Yes, including closing the dialog, writes nothing.
        if (response == JOptionPane.YES_OPTION) {
          // clear the file viewer
          fileViews.clearAll();
          // The summary tab gets exactly the text that readSummary can later parse back into the
          // form.
          fileViews.appendContent(TabFileViews.SUMMARY_ORDER, summary);
          // The tabs were cleared first because writeToFiles only appends to them.
          writeToFiles();
        }
      }

    } else if (event.getActionCommand().equals("draw")) {

      // make a separate thread to do the graphical stuff
      Thread myThread = new Thread(this);
      // Running this object's run() on a new thread keeps that work off the event dispatch thread.
      myThread.start();

    } else if (event.getActionCommand().equals("mode")) {

      // set research mode
      boolean enable = false;
      // Mode index 1 is research mode; any other index locks the grid and correction fields and
      // hides the research panel.
      if (getStatusBar().getModeChoice().getSelectedIndex() == 1)
        enable = true;
      enableResearchMode(enable);

    } else if (event.getActionCommand().equals("detect")) {

      // detect leg from current viewable area of mission canvas
      getCanvas().getArtist().detectLeg();
      // After a leg is detected the navigation button becomes usable; the "clear" branch disables
      // it again.
      getCanvas().getNavigationBar().enableButton(true);

    } else if (event.getActionCommand().equals("start")) {

      // assign tabular start value
      String time = WriterUtil.checkMidnight(getCanvas().getArtist().getInfoDialog().getLegStartOb().dateString,
          getCanvas().getArtist().getInfoDialog().getLegStartOb().timeString, getStatusBar().getFlightID());

      // use choice for 3D vs XS time
      switch (getCanvas().getArtist().getInfoDialog().getStartTimeChoice()) {
        // The time comes from WriterUtil.checkMidnight applied to the leg's date, time and flight
        // ID; choice 0 fills the 3D start, 1 the cross-section start, and any other value assigns
        // nothing. The "end" branch below does the same for end times.
        case 0:
          setStart3D(time);
          break;
        case 1:
          setStartXS(time);
          break;
      }
      time = null;

    } else if (event.getActionCommand().equals("end")) {

      // assign tabular end value
      String time = WriterUtil.checkMidnight(getCanvas().getArtist().getInfoDialog().getLegEndOb().dateString,
          getCanvas().getArtist().getInfoDialog().getLegEndOb().timeString, getStatusBar().getFlightID());

      // use choice for 3D vs XS time
      switch (getCanvas().getArtist().getInfoDialog().getEndTimeChoice()) {
        case 0:
          setEnd3D(time);
          break;
        case 1:
          setEndXS(time);
          break;
      }
      time = null;

    } else if (event.getActionCommand().equals("trkin")) {

      // assign tabular track in value
      setTrackIn(Float.valueOf(getCanvas().getArtist().getSectionDialog().getInboundTrack()));

    } else if (event.getActionCommand().equals("trkout")) {

      // assign tabular track out value
      setTrackOut(Float.valueOf(getCanvas().getArtist().getSectionDialog().getOutboundTrack()));

    } else if (event.getActionCommand().equals("clear")) {

      // clear the legs and drawing area
      getCanvas().reset();
      // Disables the navigation button that "detect" enabled, since the legs it worked on are
      // gone.
      getCanvas().getNavigationBar().enableButton(false);

    }

  } // actionPerformed

  /**
   * Listens for various property changes on the job dialog panel
   *
   * @param e property event
   */
  public void propertyChange(PropertyChangeEvent e) {

    // Every committed value change re-enables the write button, including changes made by the
    // setters.
    if (!confirmButton.isEnabled()) {
      confirmButton.setEnabled(true);
    }
    // change offending field to normal color
    JTextField source = ((JTextField) e.getSource());
    // The cast holds because this view registers for "value" only on JFormattedTextField
    // instances; whichever field changed loses its yellow highlight.
    restoreField(source);

    // Outside research mode (status bar mode 0) the radius drives the grid: editing it recomputes
    // spacing and center and snaps the radius itself; in research mode those fields are left as
    // typed.
    if ((source == radius) && (getStatusBar().getMode() == 0)) {

      // automatically set the resolution from the radius
      float value = getRadius();
      // gridParams[0] is used as both horizontal spacings, and gridParams[1] as the center X and Y
      // and as the snapped radius.
      float[] gridParams = Operations.getGridParams(value, MAX_GRID, GRID_INCREMENT);
      setDx(gridParams[0]);
      setDy(gridParams[0]);
      // Vertical and profile spacings go back to the class defaults every time the radius changes
      // in this mode.
      setDz(DZ);
      setProfileDz(PROFILE_DZ);
      setProfileDr(PROFILE_DR);

      // set center x, y
      setCenterX(gridParams[1]);
      setCenterY(gridParams[1]);

      // reset the value to correspond to grids
      removeListeners(radius);
      // setRadius fires another "value" change; with every listener removed it cannot re-enter
      // this method and recompute from the snapped value. Only this view's "value" listener is
      // added back afterwards.
      setRadius(gridParams[1]);
      radius.addPropertyChangeListener("value", this);

    } else if ((source == latDeg) || (source == lonDeg)) {

      // enable the draw button after a good center has been put in
      getDrawPathButton().setEnabled(true);

    }

  } // propertyChange

  /**
   * Highlights the fields that must be entered for the next jobfile
   */
  public void highlightColumn() {
    // Yellow marks what a new job needs; a field turns white again when its value changes or its
    // setter restores it, and the event combo on an "event" action.
    confirmButton.setEnabled(true);
    highlightField(start3D);
    highlightField(end3D);
    highlightField(startXS);
    highlightField(endXS);
    highlightField(centerTime);
    highlightField(latDeg);
    highlightField(latMin);
    highlightField(lonDeg);
    highlightField(lonMin);
    highlightField(stmDir);
    highlightField(stmMotion);
    highlightField(trkIn);
    highlightField(trkOut);
    eventType.setBackground(Color.yellow);
    // Ending disabled means the write button waits for the next edit or action after a save.
    confirmButton.setEnabled(false);
  }

  /**
   * Shared by highlightColumn; restoreField below undoes it.
   */
  private void highlightField(JTextField field) {
    field.setBackground(Color.yellow);
  }

  private void restoreField(JTextField field) {
    field.setBackground(Color.white);
  }

  /**
   * Default values common to every aircraft
   */
  public void initialize() {

    // reset all the values to default
    latDeg.setValue(0.0f);
    // Numeric fields get Float values here, so their getters no longer find null.
    latMin.setValue(0.0f);
    lonDeg.setValue(0.0f);
    lonMin.setValue(0.0f);

    // Unit choices return to decimal and the draw button locks until a new center is committed.
    latUnits.setSelectedIndex(0);
    lonUnits.setSelectedIndex(0);
    getDrawPathButton().setEnabled(false);
    stmDir.setValue(0.0f);
    stmMotion.setValue(0.0f);
    trkIn.setValue(0.0f);
    trkOut.setValue(0.0f);
    // Setting the radius fires propertyChange, so in mode 0 the grid fields are also recomputed
    // from a radius of 0; loadDefaults later overwrites IBST and radius when a defaults file is
    // read.
    setIbst(0);
    setRadius(0.0f);
    // "1" ticks the composite checkbox.
    setAcceptableForAnalysis("1");
    setAftAzimCorr(0.0f);
    setAftElevCorr(0.0f);
    setAftRangeDelayCorr(0.0f);
    setAftPitchCorr(0.0f);
    setAftDriftCorr(0.0f);
    aftRollCor.setValue(0.0f);
    setForeAzimCorr(0.0f);
    setForeElevCorr(0.0f);
    setForeRangeDelayCorr(0.0f);
    setForePitchCorr(0.0f);
    setForeDriftCorr(0.0f);
    foreRollCor.setValue(0.0f);
    // Research parameters return to the class constants; an aircraft defaults file read later
    // overwrites most of them.
    setInob(INOB);
    setDbzThreshold(DBZ_THRESHOLD);
    setDbzRs(DBZ_RS);
    setDbzCorr(DBZ_COR);
    setDbzSlope(DBZ_SLOPE);
    setSpectralWidthThreshold(SW_THRESHOLD);
    setContinuityFactor(CONTINUITY_FACTOR);
    setMeltingLayerHeight(MELTING_LAYER_HEIGHT);
    setMeltingLayerDepth(MELTING_LAYER_DEPTH);
    setDbzLow(DBZ_LOW);
    setDbzHigh(DBZ_HIGH);
    setCoordinateRotation(ROTATION);

  } // initialize

  /**
   * Resets the defaults and applies the flight information
   *
   * @param flightID flight id
   * @param missionID mission id
   * @param stormID storm id
   * @return true if the flight information was accepted
   */
  public boolean initialize(String flightID, String missionID, String stormID) {

    // Every field is reset first so values from a previous flight never carry into this one; the
    // data directory set next follows the new flight ID even if the flight information is then
    // rejected.
    initialize();

    // load aircraft-dependent settings
    setDataDirectory(DATA_DIRECTORY + flightID + "/");

    // set flight information
    boolean good = getStatusBar().setFlightInfo(flightID, missionID, stormID);
    // Only accepted flight information leads to touching the disk or loading aircraft defaults; on
    // rejection the form keeps the values initialize just set.
    if (good) {
      // empty the temporary directory for this flight
      File tmpDir = new File(JobfileApp.USER_TEMP_DIRECTORY + flightID);
      // Emptying the flight's temporary directory means the next write starts with no files left
      // from earlier jobs there.
      WriterUtil.emptyDirectory(tmpDir);

      // load default values for the current aircraft
      loadDefaults(getStatusBar().getAircraft());

      tmpDir = null;
    }
    // Callers learn from the returned value whether the status bar accepted the flight.
    return good;

  } // initialize

  /**
   * enable/disable research fields for editing
   *
   * @param enabled true if fields will be made editable
   */
  public void enableResearchMode(boolean enabled) {

    // the following fields may only be modified in research mode
    dX.setEditable(enabled);
    // The grid and correction fields stay visible but read-only when research mode is off, so
    // their values still reach the jobfiles; only the research panel is hidden.
    dY.setEditable(enabled);
    dZ.setEditable(enabled);
    profileDz.setEditable(enabled);
    profileDr.setEditable(enabled);
    centerX.setEditable(enabled);
    centerY.setEditable(enabled);
    aftAzimCor.setEditable(enabled);
    aftElevCor.setEditable(enabled);
    aftRangeDelayCor.setEditable(enabled);
    aftPitchCor.setEditable(enabled);
    aftDriftCor.setEditable(enabled);
    aftRollCor.setEditable(enabled);
    foreAzimCor.setEditable(enabled);
    foreElevCor.setEditable(enabled);
    foreRangeDelayCor.setEditable(enabled);
    forePitchCor.setEditable(enabled);
    foreDriftCor.setEditable(enabled);
    foreRollCor.setEditable(enabled);

    // make the research panel visible
    researchPanel.setVisible(enabled);

  } // enableResearchMode

  /**
   * Helper method to remove all property change listeners from the specified field
   *
   * @param field field to remove listeners
   */
  protected void removeListeners(JFormattedTextField field) {

    // Removes every listener on the field, including any not added by this view; callers must add
    // back what they need, as propertyChange does.
    PropertyChangeListener[] listeners = field.getPropertyChangeListeners();
    for (int j = 0; j < listeners.length; j++) {
      field.removePropertyChangeListener(listeners[j]);
    }

  } // removeListeners

  /**
   * Adjust flight id as necessary and load defaults for aircraft.
   *
   * @param value flight id
   * @see hrd.radar.StatusPanel
   */
  protected void setFlightID(String value) {

    // Unlike initialize(String, String, String), this path neither resets the fields nor empties
    // the temporary directory; the reloaded aircraft defaults overwrite only the fields the
    // defaults file covers.
    getStatusBar().setFlightID(value);
    // load aircraft-dependent settings
    setDataDirectory(DATA_DIRECTORY + value + "/");

    // load default values for the current aircraft
    loadDefaults(getStatusBar().getAircraft());

  } // setFlightID

  public String getStart3D() {
    // Padding means a short entry like "1234" reads as "123400", which the string comparisons in
    // writeSummary and the four-character file name slices depend on.
    return checkHHMMSS(start3D.getText());
  }

  public void setStart3D(String value) {
    // setText alone does not commit a new value, so the "value" listener may not run; the
    // highlight is cleared here directly.
    start3D.setText(value);
    restoreField(start3D);
  }

  public String getEnd3D() {
    return checkHHMMSS(end3D.getText());
  }

  public void setEnd3D(String value) {
    end3D.setText(value);
    restoreField(end3D);
  }

  public String getStartXS() {
    return checkHHMMSS(startXS.getText());
  }

  public void setStartXS(String value) {
    startXS.setText(value);
    restoreField(startXS);
  }

  public String getEndXS() {
    return checkHHMMSS(endXS.getText());
  }

  public void setEndXS(String value) {
    endXS.setText(value);
    restoreField(endXS);
  }

  public String getCenterTime() {
    return checkHHMMSS(centerTime.getText());
  }

  public void setCenterTime(String value) {
    centerTime.setText(value);
  }


  /**
   * Cast to Number because after user edits the formatter may hold a Long or Double, while the
   * setters store a Float.
   */
  public float getLatDeg() {
    return ((Number) latDeg.getValue()).floatValue();
  }

  /**
   * Committing a value fires propertyChange, which enables the draw button.
   */
  public void setLatDeg(Float value) {
    latDeg.setValue(value);
  }

  /**
   * Truncates: a minutes value of 30.7 reads as 30.
   */
  public int getLatMin() {
    return ((Number) latMin.getValue()).intValue();
  }

  public void setLatMin(Integer value) {
    latMin.setValue(value);
  }

  public int getLatUnits() {
    return latUnits.getSelectedIndex();
  }

  public void setLatUnits(int value) {
    latUnits.setSelectedIndex(value);
  }

  /**
   * Index 0 is west; both writers negate the longitude for it.
   */
  public int getLonHemisphere() {
    return lonHemisphere.getSelectedIndex();
  }

  public void setLonHemisphere(int value) {
    lonHemisphere.setSelectedIndex(value);
  }

  public float getLonDeg() {
    return ((Number) lonDeg.getValue()).floatValue();
  }

  public void setLonDeg(Float value) {
    lonDeg.setValue(value);
  }

  public int getLonMin() {
    return ((Number) lonMin.getValue()).intValue();
  }

  public void setLonMin(Integer value) {
    lonMin.setValue(value);
  }

  public int getLonUnits() {
    return lonUnits.getSelectedIndex();
  }

  public void setLonUnits(int value) {
    lonUnits.setSelectedIndex(value);
  }

  public float getStormDir() {
    return ((Number) stmDir.getValue()).floatValue();
  }

  public void setStormDir(Float value) {
    stmDir.setValue(value);
  }

  public float getStormMotion() {
    return ((Number) stmMotion.getValue()).floatValue();
  }

  public void setStormMotion(Float value) {
    stmMotion.setValue(value);
  }

  public float getTrackIn() {
    return ((Number) trkIn.getValue()).floatValue();
  }

  public void setTrackIn(Float value) {
    trkIn.setValue(value);
    restoreField(trkIn);
  }

  public float getTrackOut() {
    return ((Number) trkOut.getValue()).floatValue();
  }

  public void setTrackOut(Float value) {
    trkOut.setValue(value);
    restoreField(trkOut);
  }

  public int getAntenna() {
    return antenna.getSelectedIndex();
  }

  public void setAntenna(int value) {
    antenna.setSelectedIndex(value);
  }

  /**
   * Truncates any fractional entry, e.g. 3.9 reads as 3.
   */
  public int getIbst() {
    return ((Number) ibst.getValue()).intValue();
  }

  public void setIbst(Integer value) {
    ibst.setValue(value);
  }

  public float getRadius() {
    return ((Number) radius.getValue()).floatValue();
  }

  /**
   * Fires propertyChange, so in mode 0 every call also rederives dX, dY, dZ, the profile spacings
   * and the center, and snaps the radius.
   */
  public void setRadius(Float value) {
    radius.setValue(value);
  }

  public float getDx() {
    return ((Number) dX.getValue()).floatValue();
  }

  public void setDx(Float value) {
    dX.setValue(value);
  }

  public float getDy() {
    return ((Number) dY.getValue()).floatValue();
  }

  public void setDy(Float value) {
    dY.setValue(value);
  }

  public float getDz() {
    return ((Number) dZ.getValue()).floatValue();
  }

  public void setDz(Float value) {
    dZ.setValue(value);
  }

  public float getProfileDz() {
    return ((Number) profileDz.getValue()).floatValue();
  }

  public void setProfileDz(Float value) {
    profileDz.setValue(value);
  }

  public float getProfileDr() {
    return ((Number) profileDr.getValue()).floatValue();
  }

  public void setProfileDr(Float value) {
    profileDr.setValue(value);
  }

  public float getCenterX() {
    return ((Number) centerX.getValue()).floatValue();
  }

  public void setCenterX(Float value) {
    centerX.setValue(value);
  }

  public float getCenterY() {
    return ((Number) centerY.getValue()).floatValue();
  }

  public void setCenterY(Float value) {
    centerY.setValue(value);
  }

  public float getAftAzimCorr() {
    return ((Number) aftAzimCor.getValue()).floatValue();
  }

  public void setAftAzimCorr(Float value) {
    aftAzimCor.setValue(value);
  }

  public float getAftElevCorr() {
    return ((Number) aftElevCor.getValue()).floatValue();
  }

  public void setAftElevCorr(Float value) {
    aftElevCor.setValue(value);
  }

  public float getAftRangeDelayCorr() {
    return ((Number) aftRangeDelayCor.getValue()).floatValue();
  }

  public void setAftRangeDelayCorr(Float value) {
    aftRangeDelayCor.setValue(value);
  }

  public float getAftPitchCorr() {
    return ((Number) aftPitchCor.getValue()).floatValue();
  }

  public void setAftPitchCorr(Float value) {
    aftPitchCor.setValue(value);
  }

  public Number getAftDriftCorr() {
    return ((Number) aftDriftCor.getValue()).floatValue();
  }

  public void setAftDriftCorr(Float value) {
    aftDriftCor.setValue(value);
  }

  public float getAftRollCorr() {
    return ((Number) aftRollCor.getValue()).floatValue();
  }

  public void setAftRollCorr(Float value) {
    aftRollCor.setValue(value);
  }

  public float getForeAzimCorr() {
    return ((Number) foreAzimCor.getValue()).floatValue();
  }

  public void setForeAzimCorr(Float value) {
    foreAzimCor.setValue(value);
  }

  public float getForeElevCorr() {
    return ((Number) foreElevCor.getValue()).floatValue();
  }

  public void setForeElevCorr(Float value) {
    foreElevCor.setValue(value);
  }

  public float getForeRangeDelayCorr() {
    return ((Number) foreRangeDelayCor.getValue()).floatValue();
  }

  public void setForeRangeDelayCorr(Float value) {
    foreRangeDelayCor.setValue(value);
  }

  public float getForePitchCorr() {
    return ((Number) forePitchCor.getValue()).floatValue();
  }

  public void setForePitchCorr(Float value) {
    forePitchCor.setValue(value);
  }

  public float getForeDriftCorr() {
    return ((Number) foreDriftCor.getValue()).floatValue();
  }

  public void setForeDriftCorr(Float value) {
    foreDriftCor.setValue(value);
  }

  public float getForeRollCorr() {
    return ((Number) foreRollCor.getValue()).floatValue();
  }

  public void setForeRollCorr(Float value) {
    foreRollCor.setValue(value);
  }

  public int getEventType() {
    return eventType.getSelectedIndex();
  }

  public void setEventType(int value) {
    eventType.setSelectedIndex(value);
  }

  public int getInob() {
    return ((Number) inob.getValue()).intValue();
  }

  public void setInob(Integer value) {
    inob.setValue(value);
  }

  public float getDbzThreshold() {
    return ((Number) dbzThresh.getValue()).floatValue();
  }

  public void setDbzThreshold(Float value) {
    dbzThresh.setValue(value);
  }

  public float getDbzRs() {
    return ((Number) dbzRs.getValue()).floatValue();
  }

  public void setDbzRs(Float value) {
    dbzRs.setValue(value);
  }

  public float getDbzCorr() {
    return ((Number) dbzCor.getValue()).floatValue();
  }

  public void setDbzCorr(Float value) {
    dbzCor.setValue(value);
  }

  public float getDbzSlope() {
    return ((Number) dbzSlope.getValue()).floatValue();
  }

  public void setDbzSlope(Float value) {
    dbzSlope.setValue(value);
  }

  public float getSpectralWidthThreshold() {
    return ((Number) spectralWidthThresh.getValue()).floatValue();
  }

  public void setSpectralWidthThreshold(Float value) {
    spectralWidthThresh.setValue(value);
  }

  public float getContinuityFactor() {
    return ((Number) continuityFactor.getValue()).floatValue();
  }

  public void setContinuityFactor(Float value) {
    continuityFactor.setValue(value);
  }

  public float getMeltingLayerHeight() {
    return ((Number) meltingLayerHeight.getValue()).floatValue();
  }

  public void setMeltingLayerHeight(Float value) {
    meltingLayerHeight.setValue(value);
  }

  public float getMeltingLayerDepth() {
    return ((Number) meltingLayerDepth.getValue()).floatValue();
  }

  public void setMeltingLayerDepth(Float value) {
    meltingLayerDepth.setValue(value);
  }

  public float getDbzLow() {
    return ((Number) dbzLow.getValue()).floatValue();
  }

  public void setDbzLow(Float value) {
    dbzLow.setValue(value);
  }

  public float getDbzHigh() {
    return ((Number) dbzHigh.getValue()).floatValue();
  }

  public void setDbzHigh(Float value) {
    dbzHigh.setValue(value);
  }

  public float getCoordinateRotation() {
    return ((Number) coordRotation.getValue()).floatValue();
  }

  public void setCoordinateRotation(Float value) {
    coordRotation.setValue(value);
  }

  /**
   * Raw text with no trailing separator added; writeToFiles copies it unchanged.
   */
  public String getDataDirectory() {
    return dataDirectory.getText();
  }

  public void setDataDirectory(String value) {
    dataDirectory.setText(value);
  }

  protected boolean isAcceptableForAnalysis() {
    return useAnalysis.isSelected();
  }

  /**
   * Returns string representation of the acceptability for analysis field
   *
   * @return acceptability
   */
  public String getAcceptableForAnalysisString() {
    // These exact strings end the summary text.
    if (isAcceptableForAnalysis()) {
      return "1 (yes)";
    } else {
      return "0 (no)";
    }
  }

  /**
   * Sets the acceptability of the analysis
   *
   * @param value "1" to accept, anything else to reject
   */
  public void setAcceptableForAnalysis(String value) {
    // Null leaves the checkbox as it is; any string other than "1" clears it.
    if (value == null) {
      return;
    }
    if (value.equals("1")) {
      useAnalysis.setSelected(true);
    } else {
      useAnalysis.setSelected(false);
    }
  }

  public StatusPanel getStatusBar() {
    return statusBar;
  }

  public MissionCanvas getCanvas() {
    return canvas;
  }

  public TabFileViews getFileViews() {
    return fileViews;
  }

  public JButton getDrawPathButton() {
    return drawPathButton;
  }

  /**
   * Pads a time value with trailing zeros to six digits (HHMMSS)
   *
   * @param value time value from tabular view
   * @return cleaned up time value
   */
  protected String checkHHMMSS(String value) {
    // Appends zeros until there are six characters; longer strings pass through unchanged.
    // Example: "93" becomes "930000".
    for (int i = value.length(); i < 6; i++) {
      value += "0";
    }
    return value;
  }

  /**
   * Reads in text files containing user defaults
   *
   * @param aircraft aircraft id
   */
  public void loadDefaults(AircraftId aircraft) {

    // Reads one numeric defaults file for the aircraft and applies its values to the form in a
    // fixed order.
    try {

      // load defaults for the aircraft
      BufferedReader reader = WriterUtil.getReaderForDefaults(aircraft.getTailId());
      // WriterUtil chooses the defaults reader by the aircraft's tail ID; a null reader shows an
      // error and leaves every field untouched.
      if (reader == null) {
        JOptionPane.showMessageDialog(
            null,
            "Failed to load defaults/angtest_" + aircraft.getTailId() + ".txt files",
            "Error", JOptionPane.ERROR_MESSAGE);
        return;
      }

      // A default StreamTokenizer parses numbers into nval and treats "/" as the start of a
      // comment.
      StreamTokenizer tokenizer = new StreamTokenizer(reader);
      // Line ends are ignored, so the values may be spread over lines in any way as long as their
      // order matches the reads below.
      tokenizer.eolIsSignificant(false);

      // Read order: IBST, inob, five aft corrections, five fore corrections, four dBZ values,
      // spectral width, continuity factor, melting layer height and depth, dBZ low and high,
      // radius, rotation, antenna index. The roll corrections are not read, so they keep their
      // current values.
      tokenizer.nextToken();
      // Integer settings are truncated from the token's double value, e.g. 3.9 becomes 3.
      setIbst((int) tokenizer.nval);
      tokenizer.nextToken();
      setInob((int) tokenizer.nval);

      tokenizer.nextToken();
      setAftAzimCorr((float) tokenizer.nval);
      tokenizer.nextToken();
      setAftElevCorr((float) tokenizer.nval);
      tokenizer.nextToken();
      setAftRangeDelayCorr((float) tokenizer.nval);

      tokenizer.nextToken();
      setAftPitchCorr((float) tokenizer.nval);
      tokenizer.nextToken();
      setAftDriftCorr((float) tokenizer.nval);

      tokenizer.nextToken();
      setForeAzimCorr((float) tokenizer.nval);
      tokenizer.nextToken();
      setForeElevCorr((float) tokenizer.nval);
      tokenizer.nextToken();
      setForeRangeDelayCorr((float) tokenizer.nval);

      tokenizer.nextToken();
      setForePitchCorr((float) tokenizer.nval);
      tokenizer.nextToken();
      setForeDriftCorr((float) tokenizer.nval);

      tokenizer.nextToken();
      setDbzThreshold((float) tokenizer.nval);
      tokenizer.nextToken();
      setDbzRs((float) tokenizer.nval);
      tokenizer.nextToken();
      setDbzCorr((float) tokenizer.nval);
      tokenizer.nextToken();
      setDbzSlope((float) tokenizer.nval);

      tokenizer.nextToken();
      setSpectralWidthThreshold((float) tokenizer.nval);

      tokenizer.nextToken();
      setContinuityFactor((float) tokenizer.nval);

      tokenizer.nextToken();
      setMeltingLayerHeight((float) tokenizer.nval);
      tokenizer.nextToken();
      setMeltingLayerDepth((float) tokenizer.nval);

      tokenizer.nextToken();
      setDbzLow((float) tokenizer.nval);
      tokenizer.nextToken();
      setDbzHigh((float) tokenizer.nval);

      tokenizer.nextToken();
      // setRadius fires propertyChange, so in mode 0 the grid spacing and center are recomputed
      // from this radius.
      setRadius((float) tokenizer.nval);

      tokenizer.nextToken();
      setCoordinateRotation((float) tokenizer.nval);

      tokenizer.nextToken();
      // The index must lie within antennaChoices, or setSelectedIndex throws
      // IllegalArgumentException.
      setAntenna((int) tokenizer.nval);

      // An IOException skips this close and is swallowed, leaving the values read so far applied
      // and the rest unchanged.
      reader.close();

    } catch (IOException ioe) {
    }

  } // loadDefaults

  /**
   * Writes all the job files and archives them
   */
  protected void writeToFiles() {

    // show progressbar on the frame
    JobfileApp app = JobfileApp.getInstance();
    // The progress bar is cleared on both exits below: the mission ID check and the normal end.
    app.getController().activateProgressBar("Writing...");

    String flightID = getStatusBar().getFlightID();
    // Drops the first two characters of the flight ID, e.g. "AB12CD" becomes "12CD"; a flight ID
    // shorter than two characters throws here.
    String flightIDYY = flightID.substring(2);
    String line = "";
    int i, kMax, kMaxProfile, iMaxProfile, iMax;
    float value1, value2;

    // check for reasonable values and correct values that need modifying
    setStart3D(getStart3D());
    // Writing each padded time back into its field means later reads and the saved XML see the
    // six-digit form.
    setEnd3D(getEnd3D());
    setStartXS(getStartXS());
    setEndXS(getEndXS());
    setCenterTime(getCenterTime());

    // assign mission id words
    String[] tokens = getStatusBar().getMissionID().split(" ");
    // The mission ID needs a second space-separated word, since tokens[1] goes into every jobfile
    // tab; with fewer words nothing is written.
    if (tokens.length < 2) {
      app.getController().activateProgressBar(null);
      JOptionPane.showMessageDialog(null, "Mission ID must contain 2 words.", "Failed to write jobfile",
          JOptionPane.ERROR_MESSAGE);
      return;
    }

    // flight id and mission word
    for (i = TabFileViews.JOBFILE_RADAR_ORDER; i <= TabFileViews.JOBFILE_RADAR_PROFILE_OUT_ORDER; i++) {
      // Loops from JOBFILE_RADAR_ORDER to JOBFILE_RADAR_PROFILE_OUT_ORDER assume every jobfile tab
      // has an index in that consecutive range.
      fileViews.appendContent(i, flightIDYY);
      fileViews.appendContent(i, tokens[1]);
    }

    // time
    for (i = TabFileViews.JOBFILE_RADAR_ORDER; i < TabFileViews.JOBFILE_RADAR_IN_ORDER; i++) {
      // Each tab index below JOBFILE_RADAR_IN_ORDER is treated as a 3D tab and gets the 3D time
      // window.
      fileViews.appendContent(i, getStart3D() + " " + getEnd3D());
    }
    // Cross-section tabs split at the center time: the in tabs run from XS start to center, the
    // out tabs from center to XS end.
    fileViews.appendContent(TabFileViews.JOBFILE_RADAR_IN_ORDER, getStartXS() + " " + getCenterTime());
    fileViews.appendContent(TabFileViews.JOBFILE_RADAR_PROFILE_IN_ORDER, getStartXS() + " " + getCenterTime());
    fileViews.appendContent(TabFileViews.JOBFILE_RADAR_OUT_ORDER, getCenterTime() + " " + getEndXS());
    fileViews.appendContent(TabFileViews.JOBFILE_RADAR_PROFILE_OUT_ORDER, getCenterTime() + " " + getEndXS());

    // storm motion
    value1 = getStormMotion(); // knots
    // Knots are divided by 1.9438 to give the m/s value written to the files. For example, 10 kt
    // becomes about 5.14.
    value1 /= Operations.MS_TO_KNOTS; // desired units are m/s

    // storm direction
    value2 = getStormDir();

    // convert to u, v components
    float[] uvComp = Operations.calculateUVComponents(value1, value2);

    // center position
    value1 = getLatDeg();
    // A degree/minute entry is converted through Operations, with the degree part truncated to an
    // int and whole minutes from getLatMin.
    if (getLatUnits() == 1) {
      value1 = Operations.convertDegreeMinuteToDecimal((int) (value1), getLatMin());
    }
    value2 = getLonDeg();
    if (getLonUnits() == 1) {
      value2 = Operations.convertDegreeMinuteToDecimal((int) value2, getLonMin());
    }

    // now correct for hemisphere
    if (getLonHemisphere() == 0) { // desired value is west since lon is positive
      // Example: 80.25 with W selected is written as -80.250.
      value2 *= -1.0f;
    }

    // storm motion and center position
    for (i = TabFileViews.JOBFILE_RADAR_ORDER; i <= TabFileViews.JOBFILE_RADAR_PROFILE_OUT_ORDER; i++) {
      // Every jobfile tab gets the u and v motion components, the center time, and the signed
      // center latitude and longitude to three decimals.
      fileViews.appendContent(i, String.format(WriterUtil.f8_2, uvComp[0]) + String.format(WriterUtil.f8_2, uvComp[1]));
      fileViews.appendContent(i, getCenterTime());
      fileViews.appendContent(i, String.format("%10.3f", value1) + String.format("%10.3f", value2));
    }

    // grid spacing
    line = String.format(WriterUtil.f8_2, getDx()) +
        String.format(WriterUtil.f8_2, getDy()) +
        String.format(WriterUtil.f8_2, getDz());
    // The base, in and out tabs take dX, dY and dZ as their grid spacing.
    fileViews.appendContent(TabFileViews.JOBFILE_RADAR_ORDER, line);
    fileViews.appendContent(TabFileViews.JOBFILE_RADAR_IN_ORDER, line);
    fileViews.appendContent(TabFileViews.JOBFILE_RADAR_OUT_ORDER, line);
    // The rt and Fourier tabs take the TREZ constant as their second spacing.
    line = String.format(WriterUtil.f8_2, getDx()) +
        String.format(WriterUtil.f8_2, JobViewCommon.TREZ) +
        String.format(WriterUtil.f8_2, getDz());
    fileViews.appendContent(TabFileViews.JOBFILE_RADAR_RT_ORDER, line);
    fileViews.appendContent(TabFileViews.JOBFILE_RADAR_FOURIER_ORDER, line);
    // Profile tabs take PROFILE_DR, TREZ and the profile dZ field.
    line = String.format(WriterUtil.f8_2, JobViewCommon.PROFILE_DR) +
        String.format(WriterUtil.f8_2, JobViewCommon.TREZ) +
        String.format(WriterUtil.f8_2, getProfileDz());
    fileViews.appendContent(TabFileViews.JOBFILE_RADAR_PROFILE_ORDER, line);
    fileViews.appendContent(TabFileViews.JOBFILE_RADAR_PROFILE_IN_ORDER, line);
    fileViews.appendContent(TabFileViews.JOBFILE_RADAR_PROFILE_OUT_ORDER, line);

    // rotation
    line = String.format(WriterUtil.f8_2, getRadius()) +
        String.format(WriterUtil.f8_2, getRadius()) +
        String.format(WriterUtil.f8_2, 0.0f) +
        String.format(WriterUtil.f8_2, getCoordinateRotation());
    // The base, in and out tabs get the radius twice, a zero and the coordinate rotation.
    fileViews.appendContent(TabFileViews.JOBFILE_RADAR_ORDER, line);
    fileViews.appendContent(TabFileViews.JOBFILE_RADAR_IN_ORDER, line);
    fileViews.appendContent(TabFileViews.JOBFILE_RADAR_OUT_ORDER, line);
    line = String.format(WriterUtil.f8_2, getDx()) +
        String.format(WriterUtil.f8_2, getCoordinateRotation()) +
        String.format(WriterUtil.f8_2, 0.0f) +
        String.format(WriterUtil.f8_2, getCoordinateRotation());
    fileViews.appendContent(TabFileViews.JOBFILE_RADAR_RT_ORDER, line);
    fileViews.appendContent(TabFileViews.JOBFILE_RADAR_FOURIER_ORDER, line);
    line = String.format(WriterUtil.f8_2, JobViewCommon.PROFILE_DR) +
        String.format(WriterUtil.f8_2, getCoordinateRotation()) +
        String.format(WriterUtil.f8_2, 0.0f) +
        String.format(WriterUtil.f8_2, getCoordinateRotation());
    fileViews.appendContent(TabFileViews.JOBFILE_RADAR_PROFILE_ORDER, line);
    fileViews.appendContent(TabFileViews.JOBFILE_RADAR_PROFILE_IN_ORDER, line);
    fileViews.appendContent(TabFileViews.JOBFILE_RADAR_PROFILE_OUT_ORDER, line);

    // grid sizes
    value1 = getRadius();
    value2 = getDx();
    // Worked example with radius 100, dX 0.5, dZ 0.5 and profile dZ 0.15: iMax = 200 / 0.5 = 400
    // points across the diameter, kMax = round(36) + 1 = 37, kMaxProfile = round(120) + 1 = 121.
    iMax = (int) ((value1 * 2.0f) / value2);
    kMax = Math.round(18.0f / getDz()) + 1; // number of points from 0 to >=18km
    kMaxProfile = Math.round(18.0f / getProfileDz()) + 1;
    line = String.format(WriterUtil.i4, iMax) +
        String.format(WriterUtil.i4, iMax) +
        String.format(WriterUtil.i4, kMax);
    fileViews.appendContent(TabFileViews.JOBFILE_RADAR_ORDER, line);
    fileViews.appendContent(TabFileViews.JOBFILE_RADAR_IN_ORDER, line);
    fileViews.appendContent(TabFileViews.JOBFILE_RADAR_OUT_ORDER, line);

    // The rt and Fourier tabs span only the radius: 100 / 0.5 = 200. Profile points use
    // PROFILE_DR: 100 / 1.5 truncates to 66, and any radius of 195 or more reaches the cap of 130.
    iMax = (int) (value1 / value2);
    iMaxProfile = (int) (value1 / JobViewCommon.PROFILE_DR);
    if (iMaxProfile > 130) {
      iMaxProfile = 130;
    }
    line = String.format(WriterUtil.i4, iMax) +
        String.format(WriterUtil.i4, 24) +
        String.format(WriterUtil.i4, kMax);
    fileViews.appendContent(TabFileViews.JOBFILE_RADAR_RT_ORDER, line);
    fileViews.appendContent(TabFileViews.JOBFILE_RADAR_FOURIER_ORDER, line);
    line = String.format(WriterUtil.i4, iMaxProfile) +
        String.format(WriterUtil.i4, 24) +
        String.format(WriterUtil.i4, kMaxProfile);
    fileViews.appendContent(TabFileViews.JOBFILE_RADAR_PROFILE_ORDER, line);
    fileViews.appendContent(TabFileViews.JOBFILE_RADAR_PROFILE_IN_ORDER, line);
    fileViews.appendContent(TabFileViews.JOBFILE_RADAR_PROFILE_OUT_ORDER, line);

    // Each jobfile tab gets the same option lines in the same order; only the time line differs by
    // tab.
    for (i = TabFileViews.JOBFILE_RADAR_ORDER; i <= TabFileViews.JOBFILE_RADAR_PROFILE_OUT_ORDER; i++) {

      // offsets for center - default
      fileViews.appendContent(i, String.format(WriterUtil.i4, -1));

      // ibst inob
      fileViews.appendContent(i, String.format(WriterUtil.i4, getIbst()) +
          String.format(WriterUtil.i4, getInob()));

      // Fore Aft corrections
      fileViews.appendContent(i, String.format(WriterUtil.f8_2, getAftAzimCorr()) +
          String.format(WriterUtil.f8_2, getAftElevCorr()) +
          String.format(WriterUtil.f8_2, getAftRangeDelayCorr()));
      fileViews.appendContent(i, String.format(WriterUtil.f8_2, getAftPitchCorr()) +
          String.format(WriterUtil.f8_2, getAftDriftCorr()) +
          String.format(WriterUtil.f8_2, getAftRollCorr()));
      fileViews.appendContent(i, String.format(WriterUtil.f8_2, getForeAzimCorr()) +
          String.format(WriterUtil.f8_2, getForeElevCorr()) +
          String.format(WriterUtil.f8_2, getForeRangeDelayCorr()));
      fileViews.appendContent(i, String.format(WriterUtil.f8_2, getForePitchCorr()) +
          String.format(WriterUtil.f8_2, getForeDriftCorr()) +
          String.format(WriterUtil.f8_2, getForeRollCorr()));

      // dbz thresholds
      fileViews.appendContent(i, String.format(WriterUtil.f8_2, getDbzThreshold()) +
          String.format(WriterUtil.f8_2, getDbzRs()) +
          String.format(WriterUtil.f8_2, getDbzCorr()) +
          String.format(WriterUtil.f8_2, getDbzSlope()));
      fileViews.appendContent(i, String.format(WriterUtil.f8_2, getSpectralWidthThreshold()));

      // time
      if (i < TabFileViews.JOBFILE_RADAR_IN_ORDER) { // time 3D
        // Same split as the earlier time lines: 3D tabs, then the in tabs, then the out tabs; an
        // index matching none of these gets no time line.
        fileViews.appendContent(i, getStart3D() +
            " " + getEnd3D());
      } else if ((i == TabFileViews.JOBFILE_RADAR_IN_ORDER)
          || (i == TabFileViews.JOBFILE_RADAR_PROFILE_IN_ORDER)) { // first half of cross-section
        fileViews.appendContent(i, getStartXS() +
            " " + getCenterTime());
      } else if ((i == TabFileViews.JOBFILE_RADAR_OUT_ORDER)
          || (i == TabFileViews.JOBFILE_RADAR_PROFILE_OUT_ORDER)) { // second half of cross-section
        fileViews.appendContent(i, getCenterTime() +
            " " + getEndXS());
      }

      // continuity factor
      fileViews.appendContent(i, String.format("%10.1f", getContinuityFactor()));

      // melting layer
      fileViews.appendContent(i, String.format("%10.2f", getMeltingLayerHeight()) +
          String.format("%10.2f", getMeltingLayerDepth()));

      // dbz low and high values
      fileViews.appendContent(i, String.format("%10.2f", getDbzLow()) +
          String.format("%10.2f", getDbzHigh()));

    } // end file loop for conventional options

    // output file names
    line = flightIDYY + "_" + getCenterTime().substring(0, 4) + "_xy.";
    fileViews.appendContent(TabFileViews.JOBFILE_RADAR_ORDER, line + "w");
    fileViews.appendContent(TabFileViews.JOBFILE_RADAR_IN_ORDER, line + "w");
    fileViews.appendContent(TabFileViews.JOBFILE_RADAR_OUT_ORDER, line + "w");

    // setContent replaces the infiles and outfiles tabs with the output file names.
    fileViews.setContent(TabFileViews.INFILES_ORDER, line + "w");
    // The outfiles tab names the same base with an "nc" suffix, replacing anything already there.
    fileViews.setContent(TabFileViews.OUTFILES_ORDER, line + "nc");

    // inbound/outbound tracks
    // reverse inbound track
    value1 = (getTrackIn() + 180.0f) % 360.0f;
    value2 = getTrackOut();
    // value1 holds the reversed inbound track, (track + 180) % 360, so 270 becomes 90 and 90
    // becomes 270; value1 and value2 keep these tracks until the profile-tab track lines below
    // reuse them.
    line = String.format("%10.2f", value1) + String.format("%10.2f", value2);
    fileViews.appendContent(TabFileViews.JOBFILE_RADAR_ORDER, line);
    fileViews.appendContent(TabFileViews.JOBFILE_RADAR_IN_ORDER, line);
    fileViews.appendContent(TabFileViews.JOBFILE_RADAR_OUT_ORDER, line);

    // data directory and first guess file
    fileViews.appendContent(TabFileViews.JOBFILE_RADAR_ORDER, getDataDirectory());
    fileViews.appendContent(TabFileViews.JOBFILE_RADAR_IN_ORDER, getDataDirectory());
    fileViews.appendContent(TabFileViews.JOBFILE_RADAR_OUT_ORDER, getDataDirectory());
    // Only the rt tab names a first guess file here; the Fourier tab gets its own a few lines
    // below.
    fileViews.appendContent(TabFileViews.JOBFILE_RADAR_RT_ORDER, "first_guess_rt.w");

    // vertical profile file names
    line = flightIDYY + "_" + getCenterTime().substring(0, 4) + "_vert";
    fileViews.appendContent(TabFileViews.JOBFILE_RADAR_PROFILE_ORDER, line + ".w");
    fileViews.appendContent(TabFileViews.JOBFILE_RADAR_PROFILE_IN_ORDER, line + "_inbound.w");
    fileViews.appendContent(TabFileViews.JOBFILE_RADAR_PROFILE_OUT_ORDER, line + "_outbound.w");

    // antenna type
    fileViews.appendContent(TabFileViews.JOBFILE_RADAR_ORDER, "" + getAntenna());
    fileViews.appendContent(TabFileViews.JOBFILE_RADAR_IN_ORDER, "" + getAntenna());
    fileViews.appendContent(TabFileViews.JOBFILE_RADAR_OUT_ORDER, "" + getAntenna());

    // Fourier first guess file
    fileViews.appendContent(TabFileViews.JOBFILE_RADAR_FOURIER_ORDER, "first_guess_fourier.w");

    // storm number
    line = getStatusBar().getStormNumber();
    // Every jobfile tab, rt and Fourier included, gets the storm number line.
    fileViews.appendContent(TabFileViews.JOBFILE_RADAR_PROFILE_ORDER, line);
    fileViews.appendContent(TabFileViews.JOBFILE_RADAR_PROFILE_IN_ORDER, line);
    fileViews.appendContent(TabFileViews.JOBFILE_RADAR_PROFILE_OUT_ORDER, line);
    fileViews.appendContent(TabFileViews.JOBFILE_RADAR_ORDER, line);
    fileViews.appendContent(TabFileViews.JOBFILE_RADAR_IN_ORDER, line);
    fileViews.appendContent(TabFileViews.JOBFILE_RADAR_OUT_ORDER, line);
    fileViews.appendContent(TabFileViews.JOBFILE_RADAR_RT_ORDER, line);
    fileViews.appendContent(TabFileViews.JOBFILE_RADAR_FOURIER_ORDER, line);

    // inbound/outbound tracks
    line = String.format("%10.2f", value1) + String.format("%10.2f", value2);
    fileViews.appendContent(TabFileViews.JOBFILE_RADAR_PROFILE_ORDER, line);
    fileViews.appendContent(TabFileViews.JOBFILE_RADAR_PROFILE_IN_ORDER, line);
    fileViews.appendContent(TabFileViews.JOBFILE_RADAR_PROFILE_OUT_ORDER, line);

    // JA config files
    if (getStatusBar().getAircraft().equals(AircraftId.N)) {
      // For AircraftId.N, event index 0 or 1 picks the ts configuration pair and any higher index
      // the other pair.
      if (getEventType() <= 1) {
        fileViews.appendContent(TabFileViews.RUN_ORDER, "ja_ts_giv ja_graphics_ts_giv");
      } else {
        fileViews.appendContent(TabFileViews.RUN_ORDER, "ja_giv ja_graphics_giv");
      }
    } else {
      // Other aircraft get one pair for each event index from 0 to 3; index 0 is handled by its
      // own if, and the else-if chain below adds nothing more for it.
      if (getEventType() == 0) {
        fileViews.appendContent(TabFileViews.RUN_ORDER, "ja_invest ja_graphics_invest");
      }
      if (getEventType() == 1) {
        fileViews.appendContent(TabFileViews.RUN_ORDER, "ja_ts ja_graphics_ts");
      } else if (getEventType() == 2) {
        fileViews.appendContent(TabFileViews.RUN_ORDER, "ja ja_graphics");
      } else if (getEventType() == 3) {
        fileViews.appendContent(TabFileViews.RUN_ORDER, "ja_major ja_graphics_major");
      }
    }

    // actually write input files
    for (i = TabFileViews.INFILES_ORDER; i <= TabFileViews.RUN_ORDER; i++) {
      // Tabs from INFILES_ORDER through RUN_ORDER are written into the flight's temporary
      // directory, the one initialize emptied.
      fileViews.writeTabToFile(i, JobfileApp.USER_TEMP_DIRECTORY + flightID + File.separatorChar);
    }

    // The form state is also saved as XML beside the tab files, so the archive built next holds it
    // too.
    XMLEncoder.writeJobEntryToFile(this, JobfileApp.USER_TEMP_DIRECTORY + flightID + File.separatorChar
        + "jobfile.xml");

    // make an tar.gz archive of all the files at this point, before modification
    WriterUtil.makeTarArchive(flightID, JobfileApp.USER_TEMP_DIRECTORY + flightID + "_" + getCenterTime()
        + "_jobfile.tar.gz");
    // The status text repeats the archive path just built from the flight ID and padded center
    // time.
    getStatusBar().setStatus("Last saved to " + JobfileApp.USER_TEMP_DIRECTORY + flightID +
          "_" + getCenterTime() + "_jobfile.tar.gz");

    // Marks the required fields for the next job and leaves the write button disabled until the
    // next edit.
    highlightColumn();

    // don't show progress bar anymore
    app.getController().activateProgressBar(null);

  } // writeToFiles

  /**
   * Builds string representation of summary information including format checking
   *
   * @return string containing summary information
   */
  public String writeSummary() {

    // check to be sure start, end times are in order
    if (getStartXS().compareTo(getEndXS()) > 0) {
      // Times are compared as strings, which matches numeric order because the getters pad each
      // one to six digits, e.g. "235900" sorts before "240100"; equal times pass both checks.
      JOptionPane.showMessageDialog(null,
          "XS End time must be > XS Start time.\n" + "Use times >= 240000 to indicate past midnight.",
          "Correct input", JOptionPane.ERROR_MESSAGE);
      return null;
    }
    if (getStart3D().compareTo(getEnd3D()) > 0) {
      JOptionPane.showMessageDialog(null,
          "3D End time must be > 3D Start time.\n" + "Use times >= 240000 to indicate past midnight.",
          "Correct input", JOptionPane.ERROR_MESSAGE);
      return null;
    }

    // summary information
    String text = "Flight ID: " + getStatusBar().getFlightID() + "\r\n";
    // Latitude and longitude are converted to signed decimal exactly as in writeToFiles, so the
    // summary shows the values that will be written.
    float value1 = getLatDeg();
    if (getLatUnits() == 1) {
      value1 = Operations.convertDegreeMinuteToDecimal((int) (value1), getLatMin());
    }
    float value2 = getLonDeg();
    if (getLonUnits() == 1) {
      value2 = Operations.convertDegreeMinuteToDecimal((int) value2, getLonMin());
    }
    if (getLonHemisphere() == 0) { // desired value is west since lon is positive
      value2 *= -1.0f;
    }
    // Lines end with CRLF and keep a fixed order that readSummary reads back line by line.
    text += "Storm ID, Number: " + getStatusBar().getStormID() + ", " + getStatusBar().getStormNumber() + "\r\n";
    text += "Mission ID: " + getStatusBar().getMissionID() + "\r\n";
    // The line starts with the index, which readSummary reads back as the single character after
    // ": ".
    text += "Antenna type: " + getAntenna() + " (" + antenna.getSelectedItem() + ")" + "\r\n";
    text += "Radius: " + getRadius() + "\r\n";
    text += "3D start time: " + getStart3D() + "\r\n";
    text += "XS start time: " + getStartXS() + "\r\n";
    text += "center time: " + getCenterTime() + "\r\n";
    text += "XS end time: " + getEndXS() + "\r\n";
    text += "3D end time: " + getEnd3D() + "\r\n";
    text += "Center lat, lon: " + String.format("%10.3f", value1) + ", " + String.format("%10.3f", value2) + "\r\n";
    // Motion is shown in knots here, unlike the m/s components in the jobfiles.
    text += "Storm motion (kt), direction: " +
        String.format(WriterUtil.f8_2, getStormMotion()) + ", " +
        String.format(WriterUtil.f8_2, getStormDir()) + "\r\n";
    // Tracks appear as entered; only writeToFiles reverses the inbound one.
    text += "Track inbound, outbound: " + String.format("%10.2f", getTrackIn()) + ", " + String.format("%10.2f", getTrackOut())
        + "\r\n";
    text += "Dx, Dy, Dz: " + String.format(WriterUtil.f8_2, getDx()) + ", " + String.format(WriterUtil.f8_2, getDy())
        + ", " + String.format(WriterUtil.f8_2, getDz()) + "\r\n";
    text += "Event type: " + eventType.getSelectedItem() + "\r\n";
    // The last line has no CRLF, and readSummary never reads it back.
    text += "Acceptable for composite: " + getAcceptableForAnalysisString();

    return text;

  } // writeSummary

  /**
   * Parse information in file.
   *
   * @param summaryFile Java summary file
   * @param runFile run script
   * @return true on success
   */
  public boolean readSummary(String summaryFile, String runFile) {

    // Expects the line order writeSummary produces; the first twelve lines must all be present,
    // while the dx/dy/dz and event type lines are optional.
    try {

      // file is small, so small buffer size specified
      String line = null;
      int index = -1;
      // Readers are opened directly on the given paths, and the small buffer is enough for a file
      // of about fourteen short lines.
      BufferedReader buffReader = new BufferedReader(new FileReader(summaryFile), 5000);

      // Flight ID
      line = buffReader.readLine();
      // Each line is "label: value"; lastIndexOf(':') plus 2 skips the colon and the space that
      // follows it.
      index = line.lastIndexOf(':'); // symmetric treatment for jobfile creation/loading
      // setFlightID reloads the aircraft defaults first, so the summary values read afterward,
      // such as radius and antenna, override those defaults.
      setFlightID(line.substring(index + 2));

      // Storm ID, Number
      line = buffReader.readLine();
      index = line.lastIndexOf(':');
      // Only the storm ID before the comma is restored; the storm number after it is not read.
      String[] tokens = line.substring(index + 2).split(",");
      getStatusBar().setStormID(tokens[0]);

      // Mission ID
      line = buffReader.readLine();
      index = line.lastIndexOf(':');
      getStatusBar().setMissionID(line.substring(index + 2));

      // Antenna type
      line = buffReader.readLine();
      index = line.lastIndexOf(':');
      // Reads exactly one character, e.g. "Antenna type: 2 (...)" gives 2.
      setAntenna(Integer.parseInt(line.substring(index + 2, index + 3)));

      // Radius
      line = buffReader.readLine();
      index = line.lastIndexOf(':');
      // Float.parseFloat ignores surrounding whitespace; setting the radius fires propertyChange,
      // which in mode 0 recomputes the grid fields, and a later dx/dy/dz line overrides them.
      setRadius(Float.parseFloat(line.substring(index + 2)));

      // Start 3D, XS times
      line = buffReader.readLine();
      index = line.lastIndexOf(':');
      setStart3D(line.substring(index + 2));
      line = buffReader.readLine();
      index = line.lastIndexOf(':');
      setStartXS(line.substring(index + 2));

      // center time
      line = buffReader.readLine();
      index = line.lastIndexOf(':');
      setCenterTime(line.substring(index + 2));

      // end XS, 3D times
      line = buffReader.readLine();
      index = line.lastIndexOf(':');
      setEndXS(line.substring(index + 2));
      line = buffReader.readLine();
      index = line.lastIndexOf(':');
      setEnd3D(line.substring(index + 2));

      // center latitude, longitude
      line = buffReader.readLine();
      index = line.lastIndexOf(':');
      // The %10.3f padding around each number is accepted because Float.valueOf trims whitespace;
      // the latitude is restored as decimal degrees.
      tokens = line.substring(index + 2).split(",");
      setLatDeg(Float.valueOf(tokens[0]));
      Float lon = Float.valueOf(tokens[1]);
      // A negative longitude means west: the sign moves into the hemisphere choice (0 = W) and the
      // magnitude into the degree field, e.g. -80.25 becomes 80.25 with W.
      if (lon < 0.0f) {
        lon *= -1.0f;
        setLonHemisphere(0);
      } else {
        setLonHemisphere(1);
      }
      setLonDeg(lon);

      // storm motion, direction
      line = buffReader.readLine();
      index = line.lastIndexOf(':');
      tokens = line.substring(index + 2).split(",");
      // Motion is read in knots, as writeSummary shows it.
      setStormMotion(Float.valueOf(tokens[0]));
      setStormDir(Float.valueOf(tokens[1]));

      // inbound, outbound tracks
      line = buffReader.readLine();
      index = line.lastIndexOf(':');
      tokens = line.substring(index + 2).split(",");
      setTrackIn(Float.valueOf(tokens[0]));
      setTrackOut(Float.valueOf(tokens[1]));

      // dx, dy, dz
      line = buffReader.readLine();

      // shorter summary file, nothing more to read
      if (line == null) {
        buffReader.close();
        return true;
      }

      index = line.lastIndexOf(':');
      tokens = line.substring(index + 2).split(",");
      // Values written with %8.2f padding parse after trimming; dZ is the third token.
      setDx(Float.valueOf(tokens[0]));
      setDy(Float.valueOf(tokens[1]));
      setDz(Float.valueOf(tokens[2]));

      // event type
      line = buffReader.readLine();
      if (line != null) {
        index = line.lastIndexOf(':');
        // The selection is made by item text; text not among stormChoices leaves the current
        // selection.
        eventType.setSelectedItem(line.substring(index + 2));
      } else {
        // event type missing, infer it from the run file
        buffReader.close();
        buffReader = new BufferedReader(new FileReader(runFile), 5000);
        line = buffReader.readLine();
        index = line.indexOf("ts", 3);
        if (index != -1) {
          setEventType(0);
        } else {
          index = line.indexOf("major", 3);
          if (index != -1) {
            setEventType(2);
          } else {
            setEventType(1);
          }
        }
      }

      buffReader.close();

    } catch (IOException ioe) {
      // Any read failure returns false, and fields set before it keep their new values.
      return false;
    }

    return true;

  } // readSummary

  public void run() {
  } // run

} // class JobViewCommon
