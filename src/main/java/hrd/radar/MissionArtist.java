package hrd.radar;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.image.BufferedImage;
import java.util.Iterator;
import java.util.Map;
import java.util.Stack;
import java.util.TreeMap;

import javax.swing.JFrame;
import javax.swing.JPanel;

/**
 * Panel that plots a flight track into an off screen image and copies it to the screen in
 * paintComponent. Observations are kept twice: by chronological key for redrawing, and by pixel
 * key for mouse lookup.
 */
public class MissionArtist extends JPanel
{   private static final long serialVersionUID = 1L;
    private static final BasicStroke wideStroke = new BasicStroke(2.0f); // line width.
    public static final int CANVAS_BUFFER = 3; //degrees. Canvas is larger than flight track by this amount around the track 
    private static final int TRACK_DEVIATION = 3; //degrees.
    private static final int realWidth = 4; //pixels 
    private static final Color segmentColor = Color.blue;
    private static final Color trackColor = Color.white;
    private static final Color bckgColor = Color.black;
    private static final Color inspectColor = Color.yellow;
    private BufferedImage offScreenImage; // Off screen canvas.
    private Graphics2D offScreenGraphics; // Off screen canvas graphics.
    /**
     * The first element is the full (unzoomed) area; peek() gives the current zoom area used by
     * adjust().
     */
    private Stack<GlobalArea> zoomStack;
    private GlobalArea mapArea; //current zoom area
    private Dimension canvasSize; // Pixels.
    private float pixelFactor; // Getting a pixel from a number of degrees.
    private float degreeFactor; // Getting a number of degrees from a pixel.
    private Point startMousePoint;
    private Point previousPoint;
    private Point previousLegEnd1;
    private Point previousLegEnd2;
    private Point previousCenter;
    private Point previousCenterEnd1;
    private Point previousCenterEnd2;
    /**
     * Key is "x,y" in canvas pixels; only the first observation landing on a pixel is kept, so
     * later ones at the same pixel cannot be selected.
     */
    private TreeMap<String, ObservationVO> coordinateTable; // pixel location -> ObVO
    /**
     * Key is dateString + timeString; as a TreeMap it iterates in chronological order only if that
     * concatenation sorts as time does.
     */
    private TreeMap<String, ObservationVO> chronoTable; //chronological order (date + time) -> ObVO
    private ObservationDialog infoDialog;
    private SectionDialog sectionDialog;
    private ObservationVO selectedObs;
    
    public MissionArtist()
    {   setOpaque(true);
        zoomStack = new Stack<GlobalArea>();
        mapArea = new GlobalArea();
        canvasSize = new Dimension(0,0);
        // An x of -1 marks "nothing drawn"; the XOR symbols are erased only when x is not -1.
        previousPoint = new Point(-1, -1);
        previousLegEnd1 = new Point(-1, -1);
        previousLegEnd2 = new Point(-1, -1);
        previousCenter = new Point(-1, -1);
        previousCenterEnd1 = new Point(-1, -1);
        previousCenterEnd2 = new Point(-1, -1);
        coordinateTable = new TreeMap<String, ObservationVO>();
        JFrame aFrame = JobfileApp.getInstance();
        infoDialog = new ObservationDialog(aFrame);
        sectionDialog = new SectionDialog(aFrame);
        // Dialog positions are derived from the frame: an inset of 10% of its size, doubled below.
        int innerX = aFrame.getLocation().x + (int)(aFrame.getSize().width * 0.1);
        int innerY = aFrame.getLocation().y + (int)(aFrame.getSize().height * 0.1);
        sectionDialog.setBounds(innerX * 2, innerY * 2,
        		(int)(aFrame.getSize().width * 0.3), (int)(aFrame.getSize().height * 0.25));
        infoDialog.setBounds(innerX*2, innerY*2, (int)(aFrame.getSize().width * 0.3), (int)(aFrame.getSize().height * 0.45));
        chronoTable = new TreeMap<String, ObservationVO>(); 
    } 
    
    /**
     * Returns to the first (unzoomed) area, or resets it when no zoom exists, and leaves exactly
     * that one area on the stack.
     */
    public void reset()
    {   if (zoomStack.empty())
    	   mapArea.reset();
    	else
    	{   mapArea = zoomStack.firstElement();
    	    zoomStack.clear();
    	}
    	zoomStack.push(mapArea);
    	
    }


    /* Adds a new observation, expanding the map area when the observation lies outside it. */
    public void update(ObservationVO obs)
    {	if (getChronologyTable().containsKey(obs.dateString + obs.timeString)) return; 
    	boolean expand = false;
    	if (obs.longitude < getMapArea().getMinLongitude())
    	{	//set border west
    		getMapArea().setMinLongitude(obs.longitude);
    		expand = true;
    	}
    	if (obs.longitude > getMapArea().getMaxLongitude())
    	{	//set border east
    		getMapArea().setMaxLongitude(obs.longitude);
    		expand = true;
    	}
    	if (obs.latitude < getMapArea().getMinLatitude())
    	{    //set border south
    		getMapArea().setMinLatitude(obs.latitude);
    		expand = true;
    	}
    	if (obs.latitude > getMapArea().getMaxLatitude())
    	{    //set border north
    		getMapArea().setMaxLatitude(obs.latitude);
    		expand = true;
    	}
    	if (expand)
    	{	getMapArea().expand(CANVAS_BUFFER);
    		adjust();  
    	}
        getChronologyTable().put(obs.dateString + obs.timeString, obs);
        paintTrackPoint(obs, true);
    }

    /* Called from this class update() each time the flight track exceeds the map area. */
    public void adjust()
    {   mapArea = zoomStack.peek();
        float latDiff = mapArea.verticalLength();
        float lonDiff = mapArea.horizontalLength();
        canvasSize.setSize(getOriginalSize()); //set to the original preferred size
        /* Keep proportions between latitude and longitude, that is, adjust
         * the larger of the two axes to canvasSize. */
        float xFactor = (float)(canvasSize.getWidth() / lonDiff); //pixels per degree of longitude
        float yFactor = (float)(canvasSize.getHeight() / latDiff); //pixels per degree of latitude
        // The larger factor wins so both axes share one scale. Example: a 600x400 canvas over 30 x
        // 10 degrees gives x 20, y 40 px/degree; 40 is used and width becomes 1200, so the panel
        // grows and scrolls.
        if (xFactor < yFactor)
        {	pixelFactor = yFactor; //longitude is scaled to fit
        	canvasSize.setSize((int)(pixelFactor * lonDiff), canvasSize.getHeight()); 
        }        	
        else
        {	pixelFactor = xFactor; //latitude is scaled to fit
        	canvasSize.setSize(canvasSize.getWidth(), (int)(pixelFactor * latDiff)); 
        }	
        degreeFactor = 1/pixelFactor;
        resetGraphic();
    } 

    /* Paints the off screen image. */
    public void paintComponent(Graphics g)
    {	if (offScreenImage != null) g.drawImage(offScreenImage, 0, 0, this);
    }

	/** Repaints when an off screen image exists. */
    public void refresh()
    {	if (offScreenImage != null)
    	{	repaint();
    	}	
    	
    }

    /* Called from
     * - this class adjust() upon zooming.
     * - MissionCanvas reset(). */
    public void resetGraphic()
    {   coordinateTable.clear();
        previousPoint.x = -1;
        previousLegEnd1.x = -1;
        previousCenter.x = -1;
        // createImage returns null before the panel is displayable, which would fail on the next
        // line.
        offScreenImage = (BufferedImage)createImage((int)canvasSize.getWidth(), (int)canvasSize.getHeight()); //Screen and image are independent.
        offScreenGraphics = offScreenImage.createGraphics(); //Graphics of contents in image.
        offScreenGraphics.setBackground(bckgColor);
        offScreenGraphics.clearRect(0, 0, (int)canvasSize.getWidth(), (int)canvasSize.getHeight());
        offScreenGraphics.setStroke(wideStroke); // line width
        offScreenGraphics.setColor(trackColor);
        /* Paint flight track. */
        repaintFlightTrack();
    }

    /* Paint a flight track from scratch. Called from 
     * - this class resetGraphic() upon a new image. */
    private void repaintFlightTrack()
    {   Iterator<ObservationVO> ite = getChronologyTable().values().iterator();
        while (ite.hasNext())
        	paintTrackPoint(ite.next(), false);
        repaint();
    }



    /* This method also uses the off screen image. Called from 
     * - this class update() when a new observation is posted.
     * - this class repaintFlightTrack() when repainting the track. */
    private synchronized void paintTrackPoint(ObservationVO obs, boolean repaintEach)
    {	if (getMapArea().containsPosition(obs.latitude, obs.longitude))
    	{	// Paint.
    		int x = (int)(pixelFactor * (obs.longitude - getMapArea().getMinLongitude()));
    		// Screen y grows downward, so latitude is measured down from the north border.
    		int y = (int)(pixelFactor * (getMapArea().getMaxLatitude() - obs.latitude));
    		if (!coordinateTable.containsKey(x+","+y)) 
    		{	offScreenGraphics.fillOval(x-(realWidth/2), y-(realWidth/2), realWidth, realWidth);
    			coordinateTable.put(x+","+y, obs);
    			if (repaintEach) repaint();
    		}    			
    	}
    }

    /* Inspection handling. */

    private void drawInspectSymbol(Point aPoint)
    {	offScreenGraphics.setColor(inspectColor);
    	// XOR drawing lets a second identical call erase the symbol, restoring the background.
    	offScreenGraphics.setXORMode(bckgColor);
        offScreenGraphics.setStroke(wideStroke);
        offScreenGraphics.drawLine(aPoint.x - 8, aPoint.y - 8, aPoint.x - 4, aPoint.y - 4);
    	offScreenGraphics.drawLine(aPoint.x + 8, aPoint.y - 8, aPoint.x + 4, aPoint.y - 4);
    	offScreenGraphics.drawLine(aPoint.x - 8, aPoint.y + 8, aPoint.x - 4, aPoint.y + 4);
    	offScreenGraphics.drawLine(aPoint.x + 8, aPoint.y + 8, aPoint.x + 4, aPoint.y + 4);
    	offScreenGraphics.setPaintMode();
    	repaint();
        // Restores the track colour used by paintTrackPoint.
        offScreenGraphics.setColor(trackColor);
    }
    
    /**
     * Walks backward and forward in time from the selected observation while tracks stay within
     * the deviation; the outermost matches become the leg ends. Needs a selected observation.
     */
    public void detectLeg()
    {	ObservationVO legStart = null;
    	ObservationVO legEnd = null;
    	ObservationVO anOb = null;
    	// Drawing the old leg again in XOR mode erases it.
    	if (previousLegEnd1.x != -1) drawLeg(previousLegEnd1, previousLegEnd2); //Clear previous leg.
    	
    	Iterator<ObservationVO> ite = getChronologyTable().headMap(getSelectedKey(), true).descendingMap().values().iterator();
    	while (ite.hasNext())
    	{	anOb = ite.next();
    		if (checkTrackDeviation(anOb.track)) legStart = anOb;
    		else break;
    	}
    	Iterator<ObservationVO> ite1 = getChronologyTable().tailMap(getSelectedKey(), true).values().iterator();
    	while (ite1.hasNext())
    	{	anOb = ite1.next();
    		if (checkTrackDeviation(anOb.track)) legEnd = anOb;
    		else break;
    	}
    	
    	if (legStart == null || legEnd == null) return;
    	/* A line surrounding the selection is drawn. Detect leg uses a limited amount of 
    	 * data, and leg may not be the one selected by the user. */
    	previousLegEnd1.setLocation((int)(pixelFactor * (legStart.longitude - mapArea.getMinLongitude())), 
                (int)(pixelFactor * (mapArea.getMaxLatitude() - legStart.latitude)));
        previousLegEnd2.setLocation((int)(pixelFactor * (legEnd.longitude -  mapArea.getMinLongitude())), 
                (int)(pixelFactor * (mapArea.getMaxLatitude() - legEnd.latitude)));
        drawLeg(previousLegEnd1, previousLegEnd2);
        getInfoDialog().setLegStartOb(legStart);
        getInfoDialog().setLegEndOb(legEnd);
    }
    
    private boolean checkTrackDeviation(float aTrack)
    {	if (aTrack == ObservationVO.NO_DATA) return true; // let program keep looking for track deviation.
    	float diff = Math.abs(aTrack - getSelectedObs().track);
    	// Compares directions around the circle: with deviation 3, tracks 359 and 1 give diff 358,
    	// which is not below 357, so they match.
    	if (diff > TRACK_DEVIATION && diff < 360 - TRACK_DEVIATION)
    		return false;
    	else
    		return true;
    }
    
    private void drawLeg(Point point1, Point point2)
    {	offScreenGraphics.setColor(segmentColor);
    	offScreenGraphics.setXORMode(bckgColor);
        offScreenGraphics.setStroke(wideStroke);
        offScreenGraphics.drawLine(point1.x, point1.y, point2.x, point2.y);
        drawBegin(point1);
        drawEnd(point2);
        offScreenGraphics.setPaintMode();
    	repaint();
        // Restores the track colour used by paintTrackPoint.
        offScreenGraphics.setColor(trackColor);
    }
    
    public void drawCenter(Point aPoint)
    {	offScreenGraphics.setColor(segmentColor);
    	offScreenGraphics.setXORMode(bckgColor);
        offScreenGraphics.drawOval(aPoint.x - 7, aPoint.y - 7, 14, 14);
    	offScreenGraphics.drawOval(aPoint.x - 11, aPoint.y - 11, 22, 22);
    	offScreenGraphics.setPaintMode();
    	repaint();
    }
    
    private void drawBegin(Point aPoint)
    {	offScreenGraphics.setColor(Color.green.brighter());
    	offScreenGraphics.setXORMode(bckgColor);
        offScreenGraphics.drawRect(aPoint.x - 2, aPoint.y - 2, 6, 6);
    }
    
    private void drawEnd(Point aPoint)
    {	offScreenGraphics.setColor(Color.red.brighter());
    	offScreenGraphics.setXORMode(bckgColor);
        offScreenGraphics.drawRect(aPoint.x - 2, aPoint.y - 2, 6, 6);
    }

    /**
     * Erases earlier XOR leg and center marks, then draws lines from the start observation to the
     * center and from the center to the end, and passes their pixel directions to the section
     * dialog. Start and end must be chronology keys, or anOb is null.
     */
    public String drawCrossSection(String flightID, String start, String end, String centerTime, 
    				float centerLat, float centerLon)
    {	if (previousLegEnd1.x != -1) 
    	{	drawLeg(previousLegEnd1, previousLegEnd2); //clear previous leg detection
    		previousLegEnd1.x = -1;
    	}
    	if (previousCenter.x != -1) //center detection
    	{	drawCenter(previousCenter); //clear previous center detection
    		// The center lines are redrawn in the same order as when drawn, so XOR erases them.
    		drawLeg(previousCenterEnd1, previousCenter); //clear previous center detection
    		drawLeg(previousCenter, previousCenterEnd2); //clear previous center detection
    	}	   	
    	
    	previousCenter.setLocation((int)(pixelFactor * (centerLon - getMapArea().getMinLongitude())), 
        (int)(pixelFactor * (getMapArea().getMaxLatitude() - centerLat)));
    	drawCenter(previousCenter);
    	
    	
    	float trackInboundCenter = ObservationVO.NO_DATA;
    	ObservationVO anOb = getChronologyTable().get(start);
    	previousCenterEnd1.setLocation((int)(pixelFactor * (anOb.longitude -  getMapArea().getMinLongitude())), 
                (int)(pixelFactor * (getMapArea().getMaxLatitude() - anOb.latitude)));
    	drawLeg(previousCenterEnd1, previousCenter);
    	trackInboundCenter = Operations.getPathDirection(previousCenterEnd1.x, previousCenterEnd1.y, 
    			previousCenter.x, previousCenter.y);
    	
    	float trackOutboundCenter = ObservationVO.NO_DATA;
    	anOb = getChronologyTable().get(end);
    	previousCenterEnd2.setLocation((int)(pixelFactor * (anOb.longitude - getMapArea().getMinLongitude())), 
                (int)(pixelFactor * (getMapArea().getMaxLatitude() - anOb.latitude)));
    	drawLeg(previousCenter, previousCenterEnd2);
    	trackOutboundCenter = Operations.getPathDirection(previousCenter.x, previousCenter.y, 
    			previousCenterEnd2.x, previousCenterEnd2.y);
    	// substring(8) drops the first eight characters of the key, leaving the time part when the
    	// date part is eight characters long.
    	getSectionDialog().go(flightID, start.substring(8), end.substring(8), centerTime, 
   		trackInboundCenter, trackOutboundCenter);
    	return null;
    }
    
    /* Access methods. */

    public Graphics2D getScreenGraphics()
    {   return offScreenGraphics;
    }

    public BufferedImage getScreenImage()
    {   return offScreenImage;
    }

    public Dimension getPreferredSize()
    {   return canvasSize;
    }

    /**
     * The preferred size set from outside; getPreferredSize is overridden to return the scaled
     * canvas size.
     */
    public Dimension getOriginalSize()
    {   return super.getPreferredSize();
    }

    public float getPixelFactor()
    {   return pixelFactor;
    }

    public float getDegreeFactor()
    {   return degreeFactor;
    }

    private ObservationVO getSelectedObs()
    {	return selectedObs;	
    }
    
    private String getKey(ObservationVO ob)
    {	return ob.dateString + ob.timeString;
    }
    
    private String getSelectedKey()
    {	return getKey(getSelectedObs());	
    }
    
    public GlobalArea getMapArea()
    {   return mapArea;
    }
    
    public Stack<GlobalArea> getZoomStack()
    {   return zoomStack;
    }
    
    public TreeMap<String, ObservationVO> getCoordinateTable()
    {	return coordinateTable;
    }

    public TreeMap<String, ObservationVO> getChronologyTable()
    {   return chronoTable;
    }
    
    public ObservationDialog getInfoDialog()
    {   return infoDialog;
    }

    public SectionDialog getSectionDialog()
    {	return sectionDialog;
    }

    /**
     * x and y are canvas pixels. On a miss the search covers x-3..x+2 and y-3..y+2, so the window
     * is offset by one toward the upper left.
     */
    public void showInfoDialog(int x, int y)
    {   if (previousPoint.x != -1) drawInspectSymbol(previousPoint);
    	selectedObs = coordinateTable.get(x+","+y);
    	if (selectedObs == null)
    	{	for (int cx = x-3; cx < x+3; cx++)
    		{	for (int cy = y-3; cy < y+3; cy++)
    			{	selectedObs = coordinateTable.get(cx+","+cy);
    				if (selectedObs != null) break;
    			}
    			if (selectedObs != null) break;
    		}
    		if (selectedObs == null)
    		{	previousPoint.x = -1;
    			getInfoDialog().getLegButton().setEnabled(false);
    			return;
    		}    			
    	}
    	previousPoint.setLocation(x, y);
    	drawInspectSymbol(previousPoint);
    	getInfoDialog().getLegButton().setEnabled(true);
    	getInfoDialog().go(selectedObs);
    }


    /** Returns whether observations for the start and end times are in the chronology table. */
	public boolean dataExists(String aDate, String startTime, String endTime) 
	{	if (getChronologyTable().size() == 0) //no data
			return false;
		/* Verify that
		 * - the start and ending minutes are found in the observations.
		 *   Do not worry about checking all obs. */
		ObservationVO ob1 = getObservation(aDate, startTime);
		if (ob1 == null)
			return false;
		ObservationVO ob2 = getObservation(aDate, endTime);
		if (ob2 == null)
			return false;
		return true;
	}

	/* If there is no exact match, the ceiling time is sought. */
	public ObservationVO getObservation(String aDate, String aTime)
	{	String stamp = WriterUtil.checkCalendar(aDate, aTime, false);
		ObservationVO ob = getChronologyTable().get(stamp);
		if (ob == null)
		{	Map.Entry<String,ObservationVO> entry = getChronologyTable().ceilingEntry(stamp);
			if (entry != null) ob = entry.getValue();
		}	        		
		return ob;
	}
 	
}
