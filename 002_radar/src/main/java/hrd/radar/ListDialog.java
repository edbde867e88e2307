package hrd.radar;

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

/**
 * Dialog that downloads the flight list, lets the user choose aircraft and year, and loads the
 * chosen flight's mission identity.
 */
public class ListDialog extends JDialog
implements ActionListener
{
	protected JButton okButton;
	
	protected JButton cancelButton;
	
	protected JPanel commandPanel;
	
	protected JList itemList;
	
	protected JComboBox aircraftChoice;
	protected JComboBox yearChoice;
	
	private TreeSet<String> yearSet = null;
	private TreeSet<String> aircraftSet = null;
	private TreeMap<String,Vector<String>> flights = null;
	
	private boolean httpCompressed;

	
	/** Constructor */
	public ListDialog(Component owner, boolean modal)
	{
		super(JOptionPane.getFrameForComponent(owner), modal);
		
		setTitle("Flights");
		
		// Three columns with the label in the first 20%; rows are a 5-pixel gap, the header, a
		// 5-pixel gap, the list and the button panel.
		double[][] size =  {{0.2, TableLayout.FILL, TableLayout.FILL},
							{ 5, TableLayout.PREFERRED, 5,			// upper blank space
							  TableLayout.FILL, TableLayout.PREFERRED}};	 	// command panel
		
		setLayout(new TableLayout(size));
		
		// display header
		JLabel aLabel = new JLabel("Aircraft ");
		aLabel.setFont(GUIFramework.FONT16);
		add(aLabel, "0, 1, r, c");

		aircraftChoice = new JComboBox<String>();
		aircraftChoice.setFont(GUIFramework.FONT16);
		add(aircraftChoice, "1, 1, l, c");
		
		yearChoice = new JComboBox<String>();
		yearChoice.setFont(GUIFramework.FONT16);
		add(yearChoice, "2, 1, c, c");
		
		// create a list of items
		DefaultListModel listModel = new DefaultListModel();
		itemList = new JList(listModel);
		itemList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		itemList.setBorder(GUIFramework.LOWERED_BORDER);
		itemList.setBackground(Color.black);
		itemList.setForeground(Color.white);
		itemList.setFont(GUIFramework.FONT16);
				
		// span the list across all columns
		JScrollPane scroll = new JScrollPane(itemList);
		add(scroll, "0, 3, 2, 3");
		
		// create a panel for the cancel/ok buttons
		commandPanel = new JPanel();
		commandPanel.setBorder(GUIFramework.ETCHED_BORDER);
		add(commandPanel, "0, 4, 2, 4");
		
		double[][] size0 =    {{ 5, TableLayout.FILL, TableLayout.FILL, 5},	// cancel/ok buttons
		                        { 5, TableLayout.FILL, 5}};		// vertical spacing
		
		commandPanel.setLayout(new TableLayout(size0));

		// create the cancel and ok buttons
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
		okButton.addActionListener(this);
		
		cancelButton.addActionListener(this);
		
		yearSet = new TreeSet<String>();
		aircraftSet = new TreeSet<String>();
		flights = new  TreeMap<String,Vector<String>>();
	}
	
	/** */
	public void go()
	{
		extractFlights();
				
		setCursor(Cursor.getDefaultCursor());
	}
	

	public void actionPerformed(ActionEvent event)
	{
		if (event.getSource() == okButton)
		{
			okButtonClicked();
			return;
		}
		
		if (event.getSource() == cancelButton)
		{
			cancelButtonClicked();
			return;
		}
		
		if (event.getSource() == aircraftChoice
			|| event.getSource() == yearChoice)
		{
			setCurrentList();
			return;
		}
	}
	
	/** */
	public void okButtonClicked()
	{
		// The result is not used; the selected flight is read again by LoadMissionTask.
		String result = (String) itemList.getSelectedValue();
		close();
		extractFlightInfo();
	}

	/** */
	public void cancelButtonClicked()
	{ close(); }
	
	/** */
	public JList getItemList()
	{ return itemList; }
	
	/** */
	protected void close()
	{ setVisible(false); }

	/** */
	public JButton getCancelButton()
	{ return cancelButton; }

	
	/** */
	public JButton getOkButton()
	{ return okButton; }
	
	/** */
	public String getAircraft()
	{ return (String) aircraftChoice.getSelectedItem(); }
	
	/** */
	public String getYear()
	{ return (String) yearChoice.getSelectedItem(); }
	
	
	/** */
	private void activateListener()
	{ 
		aircraftChoice.addActionListener(this);
		yearChoice.addActionListener(this);
	}
	
	
	/** */
	@SuppressWarnings("unchecked")
	public void setCurrentList()
	{
		DefaultListModel listModel = (DefaultListModel)itemList.getModel();
		listModel.clear();
		
		// The "Other" year entry asks the controller for a custom flight instead of showing a
		// list.
		if(getYear().equals("Other"))
		{ // Add custom mission
			close();
			JobfileApp.getInstance().getController().addCustomFlight();
		}
		else
		{
			// Keys join the year and the aircraft label, e.g. "2015" + "N42" gives "2015N42".
			Vector<String> currentList = flights.get(getYear()+getAircraft());
							
			if(currentList != null)
			{
				for(int i=0; i < currentList.size(); i++)
					listModel.addElement(currentList.get(i));
			
				// Selects the first entry, which is the last one added, because entries are
				// inserted at the front.
				itemList.setSelectedIndex(0);
			}
		}
		
	}
	
	/** */
	public void extractFlights()
	{
		// Listeners are removed before the combos are cleared and refilled so that those changes
		// do not trigger setCurrentList; activateListener adds them back.
		aircraftChoice.removeActionListener(this);
		aircraftChoice.removeAllItems();
		
		yearChoice.removeActionListener(this);
		yearChoice.removeAllItems();
		
		flights.clear();
				
		LoadFlightListTask aTask = new LoadFlightListTask();
		
		aTask.start();
 	}
	
	/** */
	public void extractFlightInfo()
	{
		LoadMissionTask aTask = new LoadMissionTask();
		
		aTask.start();
	}
	
	
	/**
	 * Reads the IWG stream of the selected flight until a line gives a mission identity that does
	 * not start with "NONE".
	 */
	protected class LoadMissionTask extends Thread
	{
		public void run()
		{
			JobfileApp.getInstance().getController().activateProgressBar("Loading mission info...");
	    	
			String line = null;
			String ids[] = null;
			String flightID = (String) getItemList().getSelectedValue();
		
			// first, read IWG stream file if available
			BufferedReader in = WriterUtil.getIWGStream(flightID);
			if(in==null) return;
			
				try
				{
					while((line = in.readLine()) != null)
					{
						// The header line with the field names carries no mission data.
						if(line.startsWith("IWG1_NAMES")) continue;
						
						ids = WriterUtil.extractMissionIdentity(flightID, line);
						if(ids!=null && !ids[0].startsWith("NONE")) break;
					}
					
					in.close();
					in = null;
				}
				catch (IOException ex)
				{
					JOptionPane.showMessageDialog(null, "File not found for "+flightID, "Error", JOptionPane.ERROR_MESSAGE);
					return;
				}
				catch (StringIndexOutOfBoundsException ex)
				{
					System.err.println("Could not extract mission identification");
					return;
				}
										
			// If the loop ends without a match, ids holds the last value returned and may be null.
			JobfileApp.getInstance().getController().getGUI().getJobViews().addFlightFromAOC(flightID, ids[0], ids[1]);
		}
	}
	
	
	/**
	 * Background task that downloads the list of available flights.
	 *
	 */
	protected class LoadFlightListTask extends Thread
	{
		public void run()
		{
			JobfileApp.getInstance().getController().activateProgressBar("Loading flight list...");
	    	
			// extract available flights
			@SuppressWarnings("unchecked")
			DefaultListModel listModel = (DefaultListModel)itemList.getModel();
			listModel.clear();
			
			// Flights are downloaded only while the map is empty; extractFlights clears it before
			// every load.
			if(flights.size()==0)
			{
				URL aocIWG;
				try
				{ aocIWG = new URL(JobfileApp.IWG1_URL); }
				catch(MalformedURLException ex)
				{ 
					JobfileApp.getInstance().getController().activateProgressBar(null);
					JOptionPane.showMessageDialog(null, "URL "+JobfileApp.IWG1_URL+" is malformed", "Error", JOptionPane.ERROR_MESSAGE);
					return;
				}
				
				HttpURLConnection urlConnection = null;
				try
				{ urlConnection = (HttpURLConnection) aocIWG.openConnection(); }
				catch(IOException ex)
				{
					JobfileApp.getInstance().getController().activateProgressBar(null);
					JOptionPane.showMessageDialog(null, "Failed to connect to AOC server.", "Error", JOptionPane.ERROR_MESSAGE);
					return;	
				}
	
				urlConnection.setConnectTimeout(JobfileApp.TIMEOUT);
				urlConnection.setReadTimeout(JobfileApp.TIMEOUT);
				// Requests gzip. If the body cannot be read as gzip, a plain read of the same
				// connection is attempted.
				urlConnection.setRequestProperty("Accept-Encoding", "gzip");
	
				BufferedReader in = null;
				
				try
				{
					in = new BufferedReader(new InputStreamReader(new GZIPInputStream(urlConnection.getInputStream())));
				}
				catch (IOException ex)
				{
					try
					{	in = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));	}
					catch (IOException exc)
					{ 	
						JobfileApp.getInstance().getController().activateProgressBar(null);
						JOptionPane.showMessageDialog(null, "Failed to download from AOC server.", "Error", JOptionPane.ERROR_MESSAGE);
						return;
					}
				}
	
				String line;	
				int pos = -1;
				try
				{
					while((line = in.readLine()) != null)
					{
						// search a flight ID following '>' in the line;
						// if found, store it in the flight map
						
						pos = line.indexOf(">20");
						if(pos==-1) continue;
						
						pos++;
						// Entries whose tenth character is '0' are ignored.
						if(line.charAt(pos+9)=='0') continue;
						
						// Keeps the ten-character ID, e.g. "20150824H3": year, month, day,
						// aircraft letter and sequence.
						line = line.substring(pos, pos+10); // "20150824H3"
						
						// select the character associated to the aircraft in AAMPS database
						char key=line.charAt(8);
						if(key=='H') key='2';
						else if(key=='I') key='3';
						else if(key=='N') key='9';
						
						aircraftSet.add("N4"+key);
	
						@SuppressWarnings("unchecked")
						Vector<String> aircraft = flights.get(line.substring(0, 4)+"N4"+key);
						if(aircraft==null)
						{
							aircraft = new Vector<String>();
							flights.put(line.substring(0, 4)+"N4"+key, aircraft);
						}
						
						// Inserted at the front, so each list is in the reverse of the server's
						// order.
						aircraft.add(0, line);
						
						yearSet.add(line.substring(0, 4));
					}
					
					in.close();
					urlConnection.disconnect();
					in = null;
					urlConnection = null;
				}	
				catch (IOException ex)
				{
					JobfileApp.getInstance().getController().activateProgressBar(null);
					JOptionPane.showMessageDialog(null, "Download from AOC server terminated unexpectedly.", "Error", JOptionPane.ERROR_MESSAGE);
				}
				
			}
	
			// With no aircraft found, the dialog stays hidden and the progress bar is not cleared
			// here.
			if(aircraftSet.size()>0)
			{
				Iterator<String> ite = aircraftSet.iterator();
				while(ite.hasNext())
				{ aircraftChoice.addItem(ite.next());	}
				aircraftChoice.setSelectedIndex(0);
	
				// Years are added newest first, so index 0 selects the most recent year; "Other"
				// always comes last.
				ite = yearSet.descendingIterator();
				while(ite.hasNext())
				{ yearChoice.addItem(ite.next());	}
				yearChoice.addItem("Other");
				yearChoice.setSelectedIndex(0);
				
				activateListener();
			
				setCurrentList();
			
				JobfileApp.getInstance().getController().activateProgressBar(null);
				setVisible(true);
			}
		}
	}
}
