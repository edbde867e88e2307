/*
 * Lets the user pick a flight from a listing downloaded from the AOC server, narrowed by aircraft
 * and year, and then loads that flight's mission and storm ids in the background. go() clears the
 * shared map and sets and starts LoadFlightListTask. That task downloads the listing, fills
 * flights, yearSet and aircraftSet, populates both combos and shows the dialog. Changing an
 * aircraft or year rebuilds the list from the flights map through setCurrentList. OK hides the
 * dialog and starts LoadMissionTask, which reads the selected flight's stream and passes the ids
 * it finds to the job views.
 */
package hrd.radar;

import aoc.common.AircraftId;

import info.clearthought.layout.TableLayout;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Iterator;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.Vector;
import java.util.zip.GZIPInputStream;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

public class ListDialog extends JDialog implements ActionListener
{
    /**
     * Both buttons send their clicks to actionPerformed; the listener is registered on them in the
     * constructor.
     */
    protected JButton okButton;
    protected JButton cancelButton;
    protected JPanel commandPanel;
    protected JList<String> itemList;

    /**
     * Filled only by LoadFlightListTask. Their listener is attached after the items are added, so
     * filling them does not trigger setCurrentList.
     */
    protected JComboBox<String> aircraftChoice;
    protected JComboBox<String> yearChoice;
    /**
     * Sorted sets, so the aircraft combo lists tail ids in ascending order, and the year combo,
     * which is read in descending order, lists the newest year first.
     */
    private TreeSet<String> yearSet = null;
    private TreeSet<String> aircraftSet = null;
    /**
     * Maps a key of year + "N" + tail id to the flight ids of that aircraft in that year;
     * setCurrentList builds the same key by joining the two combo selections.
     */
    private TreeMap<String, Vector<String>> flights = null;

    private boolean httpCompressed;

    /**
     * Basic constructor
     * 
     * @param owner The component that is the dialog's owner.
     * @param modal Whether the dialog is modal.
     */
    public ListDialog (Component owner, boolean modal)
    {
        // getFrameForComponent walks up to the owner's frame, so the dialog gets a window as its
        // parent even when owner is an inner component.
        super (JOptionPane.getFrameForComponent(owner), modal);

        this.setTitle("Flights");
        // Column 0 takes a fifth of the width and the other two share the rest. The rows are a
        // 5-pixel gap, the combo row, another gap, the list, which takes the spare height, and the
        // button row.
        double[][] size = { { 0.2, TableLayout.FILL, TableLayout.FILL },
                { 5.0, TableLayout.PREFERRED, 5, TableLayout.FILL, TableLayout.PREFERRED } };
        this.setLayout(new TableLayout(size));

        JLabel aLabel = new JLabel("Aircraft ");
        aLabel.setFont(GUIFramework.FONT16);
        // Constraints read column, row, horizontal and vertical alignment, so the label sits
        // right-aligned and vertically centred in column 0 of the combo row.
        this.add(aLabel, "0, 1, r, c");
        aircraftChoice = new JComboBox<>();
        aircraftChoice.setFont(GUIFramework.FONT16);
        this.add(aircraftChoice, "1, 1, l, c");
        yearChoice = new JComboBox<>();
        yearChoice.setFont(GUIFramework.FONT16);
        this.add(yearChoice, "2, 1, c, c");

        // list of files to choose from
        DefaultListModel<String> listModel = new DefaultListModel<>();
        // setCurrentList and LoadFlightListTask cast getModel() back to DefaultListModel, so the
        // list must keep a model of that type.
        itemList = new JList<>(listModel);
        itemList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        itemList.setBorder(GUIFramework.LOWERED_BORDER);
        itemList.setBackground(Color.black);
        itemList.setForeground(Color.white);
        itemList.setFont(GUIFramework.FONT16);
        JScrollPane scroll = new JScrollPane(itemList);
        // Spans columns 0 through 2 of the row that takes the spare height.
        this.add(scroll, "0, 3, 2, 3");

        // command buttons
        commandPanel = new JPanel();
        commandPanel.setBorder(GUIFramework.ETCHED_BORDER);
        this.add(commandPanel, "0, 4, 2, 4");
        TableLayout panelLayout = new TableLayout(new double[][] {
                { 5.0, TableLayout.FILL, TableLayout.FILL, 5 },
                { 5.0, TableLayout.FILL, 5 } });
        commandPanel.setLayout(panelLayout);

        // cancel/ok buttons
        cancelButton = new JButton("  Cancel  ");
        cancelButton.setFont(GUIFramework.FONT16);
        cancelButton.setBorder(GUIFramework.RAISED_BORDER);
        commandPanel.add(cancelButton, "1, 1, l, c");
        cancelButton.setEnabled(true);
        okButton = new JButton("      OK      ");
        okButton.setBackground(Color.green.darker());
        okButton.setForeground(Color.black);
        okButton.setFont(GUIFramework.FONT16);
        okButton.setBorder(GUIFramework.RAISED_BORDER);
        commandPanel.add(okButton, "2, 1, c, c");
        okButton.setEnabled(true);
        okButton.setSelected(true);
        // Only the buttons listen at this point; the combos get the listener in activateListener,
        // once they hold items.
        okButton.addActionListener(this);
        cancelButton.addActionListener(this);

        // Created once and reused: extractFlights clears them before each load instead of
        // replacing them.
        yearSet = new TreeSet<>();
        aircraftSet = new TreeSet<>();
        flights = new TreeMap<>();
    }

    /**
     * Starts loading the flight list and resets the cursor to the default
     * cursor.
     */
    public void go ()
    {
        // extractFlights only starts a thread, so the cursor is reset at once, not when loading
        // ends.
        extractFlights();
        setCursor(Cursor.getDefaultCursor());
    }

    /**
     * Handles button presses and aircraft/year selections.
     * 
     * @param event The event that caused this method to be called.
     */
    @Override
    public void actionPerformed (ActionEvent event)
    {
        // Events are told apart by their source object, so one listener serves both buttons and
        // both combos.
        if (event.getSource() == okButton) {
            okButtonClicked();
        }
        else if (event.getSource() == cancelButton) {
            cancelButtonClicked();
        }
        else if (event.getSource() == aircraftChoice || event.getSource() == yearChoice) {
            setCurrentList();
        }
    }

    public void okButtonClicked ()
    {
        // Hiding the dialog keeps the list selection, which LoadMissionTask reads next.
        close();
        extractFlightInfo();
    }

    public void cancelButtonClicked ()
    {
        close();
    }

    public JList<String> getItemList ()
    {
        return itemList;
    }

    protected void close ()
    {
        // Hides the dialog instead of disposing of it, so the same dialog and its loaded data can
        // be shown again.
        setVisible(false);
    }

    public JButton getCancelButton ()
    {
        return cancelButton;
    }

    public JButton getOkButton ()
    {
        return okButton;
    }

    public String getAircraft ()
    {
        return (String) aircraftChoice.getSelectedItem();
    }

    public String getYear ()
    {
        return (String) yearChoice.getSelectedItem();
    }

    /**
     * Called only after the combos are filled. extractFlights removes this listener first, so it
     * is not registered twice on the same combo.
     */
    private void activateListener ()
    {
        aircraftChoice.addActionListener(this);
        yearChoice.addActionListener(this);
    }

    /**
     * Rebuilds the list for the selected year and aircraft. Choosing "Other" instead hides the
     * dialog and calls the controller's addCustomFlight. A key with no flights leaves the list
     * empty; otherwise the first flight is selected, so OK has a value to use.
     */
    public void setCurrentList ()
    {
        DefaultListModel<String> listModel = (DefaultListModel<String>) itemList
                .getModel();
        listModel.clear();
        if (getYear().equals("Other")) {
            this.close();
            JobfileApp.getInstance().getController().addCustomFlight();
        }
        else {
            Vector<String> currentList = flights.get(getYear() + getAircraft());
            if (currentList != null) {
                for (int i = 0; i < currentList.size(); i++) {
                    listModel.addElement(currentList.get(i));
                }
                itemList.setSelectedIndex(0);
            }
        }
    }

    public void extractFlights ()
    {
        //remove existing listeners to combo boxes
        aircraftChoice.removeActionListener(this);
        // The listeners are removed before the items, so emptying the combos does not run
        // setCurrentList while no year is selected.
        aircraftChoice.removeAllItems();
        yearChoice.removeActionListener(this);
        yearChoice.removeAllItems();

        // Clearing the map forces LoadFlightListTask to download again, since it skips the
        // download when the map is not empty. yearSet and aircraftSet are cleared with it, so the
        // combos offer only what this listing holds.
        flights.clear();
        yearSet.clear();
        aircraftSet.clear();

        // The download runs on its own thread, and that thread makes the dialog visible once the
        // data is in.
        LoadFlightListTask aTask = new LoadFlightListTask();
        aTask.start();

    }

    /**
     * Loads the mission info of the selected flight in the background.
     */
    public void extractFlightInfo ()
    {
        // Started after close(), so the dialog is already hidden while the ids load.
        LoadMissionTask aTask = new LoadMissionTask();
        aTask.start();
    }

    /**
     * Load mission ID and storm ID for the selected flight.
     */
    protected class LoadMissionTask extends Thread
    {
        @Override
        public void run ()
        {
            // Each early return below first calls activateProgressBar with null.
            JobfileApp.getInstance().getController().activateProgressBar(
                    "Loading mission info...");
            String line = null;
            String[] ids = null;

            // Read from the list, whose selection is still held after the dialog is hidden.
            String flightID = getItemList().getSelectedValue();

            // A null reader ends the task with no message.
            BufferedReader in = WriterUtil.getIWGStream(flightID);
            if (in == null) {
                JobfileApp.getInstance().getController()
                        .activateProgressBar(null);
                return;
            }
            try {
                // Scans lines until one yields ids whose first element does not start with "NONE".
                // Lines starting with "IWG1_NAMES" are skipped without being passed to
                // extractMissionIdentity.
                while ((line = in.readLine()) != null) {
                    if (line.startsWith("IWG1_NAMES")) {
                        continue;
                    }
                    ids = WriterUtil.extractMissionIdentity(flightID, line);
                    if (ids != null && !ids[0].startsWith("NONE")) {
                        break;
                    }
                }
                in.close();
                in = null;
            }
            catch (IOException ex) {
                JobfileApp.getInstance().getController()
                        .activateProgressBar(null);
                JOptionPane.showMessageDialog(null, "File not found for "
                        + flightID, "Error", JOptionPane.ERROR_MESSAGE);
                return;
            }
            catch (StringIndexOutOfBoundsException ex) {
                JobfileApp.getInstance().getController()
                        .activateProgressBar(null);
                JOptionPane.showMessageDialog(null, "Could not extract mission identification for "
                        + flightID, "Error", JOptionPane.ERROR_MESSAGE);
                return;
            }

            // If the file ended before a usable id was found, ids is either null, and the flight is
            // added with no ids as Add Custom does, or holds the last "NONE" result.
            if (ids == null) {
                ids = new String[2];
            }
            JobfileApp.getInstance().getController().getGUI().getJobViews()
                    .addFlightFromAOC(flightID, ids[0], ids[1]);
        }
    }

    /**
     * Load list of flights from the AOC server.
     */
    protected class LoadFlightListTask extends Thread
    {
        @Override
        public void run ()
        {
            // Shown before the map check, so it appears even when no download is needed.
            JobfileApp.getInstance().getController().activateProgressBar(
                    "Loading flight list...");

            DefaultListModel listModel = (DefaultListModel) itemList.getModel();
            listModel.clear();

            // When the map is already filled, the download is skipped and the combos below are
            // rebuilt from the stored sets.
            if (flights.size() == 0) {
                URL aocIWG = null;
                HttpURLConnection urlConnection;
                try {
                    aocIWG = new URL(JobfileApp.IWG1_URL);
                    urlConnection = null;
                }
                catch (MalformedURLException ex) {
                    JobfileApp.getInstance().getController()
                            .activateProgressBar(null);
                    JOptionPane
                            .showMessageDialog(
                                    null,
                                    "URL " + JobfileApp.IWG1_URL + " is malformed",
                                    "Error", JOptionPane.ERROR_MESSAGE);
                    return;
                }

                try {
                    urlConnection = (HttpURLConnection) aocIWG.openConnection();
                }
                catch (IOException ex) {
                    JobfileApp.getInstance().getController()
                            .activateProgressBar(null);
                    JOptionPane.showMessageDialog(null,
                            "Failed to connect to AOC server.", "Error",
                            JOptionPane.ERROR_MESSAGE);
                    return;
                }

                // The connect and read steps share one timeout, so a stalled server ends in one of
                // the error dialogs below.
                urlConnection.setConnectTimeout(JobfileApp.TIMEOUT);
                urlConnection.setReadTimeout(JobfileApp.TIMEOUT);
                // Gzip is requested, but the reader below falls back to plain text when the body
                // is not gzip.
                urlConnection.setRequestProperty("Accept-Encoding", "gzip");

                BufferedReader in = null;
                // GZIPInputStream reads the gzip header in its constructor, so a body that is not
                // gzip fails here with an IOException, and the catch opens a plain reader instead.
                // Both readers use a buffer of 512000 characters.
                try {
                    in = new BufferedReader(new InputStreamReader(
                            new GZIPInputStream(urlConnection.getInputStream())),
                            512000);
                }
                catch (IOException ex) {
                    // response is not gzip compressed, read it as plain text
                    try {
                        in = new BufferedReader(new InputStreamReader(
                                urlConnection.getInputStream()), 512000);
                    }
                    catch (IOException exc) {
                        JobfileApp.getInstance().getController()
                                .activateProgressBar(null);
                        JOptionPane.showMessageDialog(null,
                                "Failed to download from AOC server.", "Error",
                                JOptionPane.ERROR_MESSAGE);
                        return;
                    }
                }

                // Trace for a line holding ">20230915X1<": indexOf finds the '>' and pos++ moves
                // to the '2'. The character at pos + 9 is '1', so the line is kept and cut to the
                // ten characters "20230915X1". The character at index 8, 'X', is looked up as an
                // AircraftId, and the first four characters, "2023", become the year. A
                // ten-character id ending in '0' is skipped.
                int pos = -1;
                AircraftId ac;
                try {
                    String line;
                    while ((line = in.readLine()) != null) {
                        pos = line.indexOf(">20");
                        if (pos != -1) {
                            pos++;
                            if (line.charAt(pos + 9) == '0') {
                                continue;
                            }
                            line = line.substring(pos, pos + 10);

                            try {
                                // A letter that names no AircraftId constant throws
                                // IllegalArgumentException, and the line is dropped.
                                ac = AircraftId.valueOf("" + line.charAt(8));
                            }
                            catch (IllegalArgumentException ex) {
                                // skip unknown aircraft identifiers
                                continue;
                            }
                            
                            // Combo items and map keys both use "N" plus the tail id, so they
                            // match when setCurrentList joins the year and aircraft.
                            aircraftSet.add("N" + ac.getTailId());
                            Vector<String> aircraftFlights = flights.get(line
                                    .substring(0, 4) + "N" + ac.getTailId());
                            if (aircraftFlights == null) {
                                aircraftFlights = new Vector<>();
                                flights.put(
                                        line.substring(0, 4) + "N"
                                                + ac.getTailId(), aircraftFlights);
                            }
                            // prepend, reversing the order of the listing
                            aircraftFlights.add(0, line);
                            yearSet.add(line.substring(0, 4));
                        }
                    }
                    in.close();
                    urlConnection.disconnect();
                    in = null;
                    urlConnection = null;
                }
                catch (IOException ex) {
                    // There is no return here, so lines read before the failure stay in the map
                    // and sets and still fill the combos below.
                    urlConnection.disconnect();
                    JobfileApp.getInstance().getController()
                            .activateProgressBar(null);
                    JOptionPane
                            .showMessageDialog(
                                    null,
                                    "Download from AOC server terminated unexpectedly.",
                                    "Error", JOptionPane.ERROR_MESSAGE);
                }
            }

            JobfileApp.getInstance().getController().activateProgressBar(null);
            // With no aircraft parsed, the dialog never appears.
            if (aircraftSet.size() > 0) {
                // Items are added while no listener is attached, so setSelectedIndex does not
                // reach setCurrentList; it is called once, explicitly, after activateListener.
                Iterator<String> ite = aircraftSet.iterator();
                while (ite.hasNext()) {
                    aircraftChoice.addItem(ite.next());
                }
                aircraftChoice.setSelectedIndex(0);

                // Years are added newest first and "Other" last, so index 0 selects the latest
                // year.
                Iterator<String> ite1 = yearSet.descendingIterator();
                while (ite1.hasNext()) {
                    yearChoice.addItem(ite1.next());
                }
                yearChoice.addItem("Other");
                yearChoice.setSelectedIndex(0);
                activateListener();
                setCurrentList();
                // The dialog is shown only after the list holds the flights for the current
                // selection.
                setVisible(true);
            }
           
        }
    }
}
