/*
 * Hosts the flight-track view: a NavigationBar along the top and a MissionArtist in a scrolling
 * center, with the cursor and guidance text switched between the default mode and the
 * zoom-selection mode. reset redraws the artist's off-screen image, and destroy hides the artist's
 * two dialogs.
 */
package hrd.radar;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Dimension;

import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class MissionCanvas extends JPanel
{   private static final long serialVersionUID = 1L;
    private NavigationBar navigationAid;
    private MissionArtist missionArtist;
    
    public MissionCanvas(Dimension dim, boolean ground)
    {	setOpaque(true);
    	setLayout(new BorderLayout());
    	navigationAid = new NavigationBar(ground);
       add(navigationAid, BorderLayout.NORTH);
       missionArtist = new MissionArtist();
       // Set before any adjust of the artist, because its getOriginalSize reads this preferred
       // size as the base for scaling the track to the canvas.
       missionArtist.setPreferredSize(dim);
       // Needs navigationAid assigned above, since it writes the bar's location and guidance text.
       setDefaultMode();
       
       JScrollPane scroll = new JScrollPane(missionArtist); 
       scroll.setPreferredSize(dim);
       add(scroll, BorderLayout.CENTER);
    }


    /* Access, utility methods. */

    public NavigationBar getNavigationBar()
    {   return navigationAid;
    }

    public MissionArtist getArtist()
    {   return missionArtist;
    }

     public void selectedZoomIn()
     {  setCursor(Cursor.getPredefinedCursor(Cursor.SE_RESIZE_CURSOR));	
     }
     
     public void setDefaultMode()
     {	setCursor(Cursor.getDefaultCursor());
     	getNavigationBar().setLocationInfo("");
     	getNavigationBar().setGuidance(NavigationBar.DEFAULT_TEXT);
     }
     

    public void reset()
    {	getArtist().resetGraphic();
    }

    public void destroy()
    {	getArtist().getInfoDialog().setVisible(false);
    	getArtist().getSectionDialog().setVisible(false);
    }

}
