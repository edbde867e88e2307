/*
 * Lays out a three-row status strip for MissionCanvas: IWG1 and guidance text rows that are shown
 * only in ground mode, then a location field beside a reset button. Each text field is read-only,
 * black with white text, and changed only through its setter. The reset button starts disabled
 * until enableButton turns it on.
 */
package hrd.radar;

import info.clearthought.layout.TableLayout;

import java.awt.Color;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTextField;

/* Contained by MissionCanvas. */

public class NavigationBar extends JPanel
{
    public static final String DEFAULT_TEXT = "Zoom IN: Click and drag left mouse button  /" +
    "  Zoom OUT: Click right mouse button"; 
    private JTextField iwgInfoField = null;
    private JTextField locationInfoField = null;
    private JTextField guideField = null;
    private JButton resetButton = null;
    
    public NavigationBar(boolean ground)
    {   setOpaque(false);
        double f = TableLayout.FILL;
        double p = TableLayout.PREFERRED;
        // In TableLayout a size of 0.25 is a fraction of the panel, so the button column takes a
        // quarter of the width and the fill column takes what is left after the 3-pixel margin.
        double[][] size = {{3, f,0.25}, {p, p,p}};  //columns: 3 pixels, fill, 25%. 3 rows of preferred height.
        setLayout(new TableLayout(size));
        
        /* Instantiate. */
        iwgInfoField = new JTextField();
        iwgInfoField.setFont(GUIFramework.FONT14);
        iwgInfoField.setEditable(false);
        iwgInfoField.setBackground(Color.black);
        iwgInfoField.setForeground(Color.white);
        
        guideField = new JTextField(DEFAULT_TEXT);
        guideField.setFont(GUIFramework.FONT14);
        guideField.setEditable(false);
        guideField.setBackground(Color.black);
        guideField.setForeground(Color.white);      
       
 
        /* Add to panel. */
        if (ground)
        {	add(iwgInfoField, "1, 0, 2, 0");
        	add(guideField, "1, 1, 2, 1");
        }
        locationInfoField = new JTextField();
        locationInfoField.setFont(GUIFramework.FONT14);
        locationInfoField.setEditable(false);
        locationInfoField.setBackground(Color.black);
        locationInfoField.setForeground(Color.white);
        add(locationInfoField, "1, 2");
        
        resetButton = new JButton(" Reset flight track ");
        resetButton.setFont(GUIFramework.FONT14);
        resetButton.setBackground(Color.black);
        resetButton.setForeground(Color.white);
        // Action events from this button carry the command string clear.
        resetButton.setActionCommand("clear");
        enableButton(false);
        add(resetButton, "2, 2");
    }

    public void setLocationInfo(String text)
    {
        locationInfoField.setText(text);   
    }
    
    public void setIWG1Info(String text)
    {
        iwgInfoField.setText(text);
    }    
    
    public void setGuidance(String text)
    {
    	guideField.setText(text);
    }    
    
    public JButton getResetButton()
    {	return resetButton;
    }
    
    public void enableButton(boolean aBool)
    {
        resetButton.setEnabled(aBool);  
    }
    
    
 } // NavigationBar
