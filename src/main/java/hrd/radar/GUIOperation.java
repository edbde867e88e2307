package hrd.radar;

import aoc.common.AircraftId;
import hrd.radar.command.MenuItemCommand;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * Model.
 * Implements operations for JobfileApp GUI.
 */
public class GUIOperation
implements ActionListener, MouseListener, MouseMotionListener
{
   private GUIFramework gui;

   // GUI point for mouse coordinates
   protected Point startMousePoint;
   protected Point previousPoint;

   /** Constructor keeps the GUI reference...
    */
   public GUIOperation(GUIFramework appGUI)
   {
      gui = appGUI;

      /*
       * Mark that no mouse selection is in progress.
       */
      previousPoint = new Point(-1, -1);

      /*
       * Make this object the receiver of the menubar item commands.
       */
      ((MenuItemCommand)gui.getMenuBar().getFlightAddFromAOC().getAction()).setReceiver(this);
      ((MenuItemCommand)gui.getMenuBar().getFlightAddFromFile().getAction()).setReceiver(this);
      ((MenuItemCommand)gui.getMenuBar().getFlightAddCustom().getAction()).setReceiver(this);
      ((MenuItemCommand)gui.getMenuBar().getFlightDelete().getAction()).setReceiver(this);
      ((MenuItemCommand)gui.getMenuBar().getFlightLoadSession().getAction()).setReceiver(this);
      ((MenuItemCommand)gui.getMenuBar().getExit().getAction()).setReceiver(this);
   }

   /**
    * @return GUIFramework
    */
   public GUIFramework getGUI()
   {
      return(gui); 
   }

   /** Convenience method shows/unshows progressbar and changes cursor. Set
    *  aString if you want to display the progressbar.
    * @param aString
    */
   public void activateProgressBar(String aString)
   {
      // Any non-null text shows the dialog with an indeterminate bar and a wait cursor; null hides
      // the dialog and restores the cursor.
      boolean aBool = false;
      if (aString != null)
      {
         getGUI().getProgressBar().setString(aString);
         aBool=true;
         getGUI().getJobViews().setWaitCursor(true);
      }
      else
         getGUI().getJobViews().setWaitCursor(false);

      getGUI().getProgressBar().setIndeterminate(aBool);
      getGUI().getProgressDialog().setVisible(aBool);
   }

   /**
    * Primary dispatching method for AWT events.
    */
   @Override
   public void actionPerformed(ActionEvent event)
   {
      // Only "data" is handled here; menu items reach this object through their MenuItemCommand
      // receivers instead.
      if (event.getActionCommand().equals("data"))
      {
         // The work runs on its own thread, so the listener returns at once while the chooser and
         // the import are in progress.
         LoadDataFileTask aTask = new LoadDataFileTask();
         aTask.start();
      }
   }

   /**
    * Responds to mouse movement by displaying the event's coordinates.
    */
   @Override
   public void mouseMoved(MouseEvent event)
   {
      MissionCanvas canvas = getGUI().getJobViews().getSelectedTab().getCanvas();

      if (canvas.getArtist().getMapArea() == null)
         return;

      // Screen y grows downward, so it is subtracted from the top latitude. For example, with max
      // latitude 40 and a factor of 0.01 degrees per pixel, y=100 gives 39.0.
      float latitude = canvas.getArtist().getMapArea().getMaxLatitude()
         - event.getY()*canvas.getArtist().getDegreeFactor();
      float longitude = canvas.getArtist().getMapArea().getMinLongitude()
         + event.getX()*canvas.getArtist().getDegreeFactor();

      canvas.getNavigationBar().setLocationInfo("LOCATION: " + WriterUtil.formatLocation(latitude, longitude));
   }

   /**
    * Draws a rectangle as the mouse is dragged.
    */
   @Override
   public void mouseDragged(MouseEvent event)
   {
      // Only a left-button drag draws a zoom rectangle.
      if (!SwingUtilities.isLeftMouseButton(event))
         return;

      MissionCanvas canvas = getGUI().getJobViews().getSelectedTab().getCanvas();

      // An empty zoom stack means no map is shown yet, so there is nothing to select.
      if (canvas.getArtist().getZoomStack().empty())
         return;

      // if we dont have a start point, then we just started selection:
      // so remember the start point.
      if (startMousePoint == null)
      {
         // This is the first drag event of a selection; a -1 x marks that no rectangle has been
         // drawn yet.
         getGUI().getJobViews().getSelectedTab().getCanvas().selectedZoomIn();
         startMousePoint = new Point(event.getPoint());
         previousPoint.x = -1;
      }

      // obtains the rendering context for the map canvas
      Graphics g = canvas.getArtist().getGraphics();
      // In XOR mode, drawing the same shape twice restores the pixels, so redrawing the old
      // rectangle erases it.
      g.setXORMode(Color.lightGray);

      // only draw clear if we have a previous point (ie not first time
      // selecting). Note: pixels will flash in XOR drawing mode until
      // the mouse is released and a new paint operation occurs
      if (previousPoint.x != -1)
         drawZoomRectangle(g, false);
      // The previous point must be updated between the erase and the new draw, or the new
      // rectangle would land on the old one.
      previousPoint = event.getPoint();
      drawZoomRectangle(g, false);

      g.setPaintMode();
      g.dispose();
      canvas.getNavigationBar().setGuidance("ZOOM IN: Release on lower right to select area...");
   }

   /**
    * Handle drawing and erasing of zoom-select rectangle.
    */
   private void drawZoomRectangle(Graphics graph, boolean operationComplete)
   {
      Point topLeftPoint = new Point(startMousePoint);
      // Width and height are made non-negative for drawRect. For example, start (50,40) and
      // current (20,60) give top-left (20,40), w=30, h=20.
      int w = previousPoint.x - startMousePoint.x;
      int h = previousPoint.y - startMousePoint.y;
      if (previousPoint.x < startMousePoint.x)
      {
         topLeftPoint.x = previousPoint.x;
         w *= -1;
      }
      if (previousPoint.y < startMousePoint.y)
      {
         topLeftPoint.y = previousPoint.y;
         h *= -1;
      }

      graph.drawRect(topLeftPoint.x, topLeftPoint.y, w, h);
      if (operationComplete == true)
      {
         // On completion the start becomes the top-left corner and the previous point the
         // bottom-right, so mouseReleased builds the area in max-latitude/min-longitude order.
         startMousePoint = new Point(topLeftPoint);
         previousPoint.x = startMousePoint.x+w;
         previousPoint.y = startMousePoint.y+h;
      }
      topLeftPoint = null;
   }

   @Override
   public void mouseEntered(MouseEvent e) {}

   @Override
   public void mouseExited(MouseEvent event) {}


   /**
    * Completes a zoom selection: erases the rubber band rectangle and zooms
    * into the selected area. DO NOTHING if we were not selecting an area
    * (ie no previousPoint was set).
    */
   @Override
   public void mouseReleased(MouseEvent event)
   {
      // DO NOTHING FOR RIGHT+MOUSE, MIDDLE MOUSE...
      if (!SwingUtilities.isLeftMouseButton(event))
         return;

      // IF WE WERE NOT DRAGGING, JUST RETURN
      if (previousPoint.x == -1)
         return;

      MissionCanvas canvas = getGUI().getJobViews().getSelectedTab().getCanvas();

      // IF WE DONT HAVE A PREVIOUS ZOOM THEN RETURN
      if (canvas.getArtist().getZoomStack().empty())
         return;

      // The current bounds are read before the push, because the new area is given relative to the
      // map that is on screen now.
      float currentMaxLat = canvas.getArtist().getMapArea().getMaxLatitude();
      float currentMinLon = canvas.getArtist().getMapArea().getMinLongitude();
      Graphics g = canvas.getArtist().getGraphics();

      canvas.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

      // erase previous rubber band rectangle
      g.setXORMode(Color.lightGray);
      // One more XOR draw erases the last rubber band and normalizes the corner points.
      drawZoomRectangle(g, true);

      g.setPaintMode();
      g.dispose();        //  save some resources and clean up a bit earlier

      // save mouse selection info
      GlobalArea newGlobalArea = new GlobalArea(
         currentMaxLat - (startMousePoint.y)*canvas.getArtist().getDegreeFactor(),
         currentMinLon + (startMousePoint.x)*canvas.getArtist().getDegreeFactor(),
         currentMaxLat - (previousPoint.y)*canvas.getArtist().getDegreeFactor(),
         currentMinLon + (previousPoint.x)*canvas.getArtist().getDegreeFactor());

      // ONLY ZOOM IN IF CAN MAKE A SQUARE AREA OR SELECTION
      if (newGlobalArea.makeSquare() == true)
      {
         // DONT ZOOM IF TRY TO CLICK & DRAG FROM CURRENT BACKGROUND
         if (!newGlobalArea.isSame(canvas.getArtist().getMapArea()))
         {
            // Push first, then adjust, so the redraw uses the new top of the stack.
            canvas.getArtist().getZoomStack().push(newGlobalArea);
            canvas.getNavigationBar().setLocationInfo("Zooming...");
            canvas.getArtist().adjust();
            canvas.setDefaultMode();
         }
      }
      else
         canvas.getNavigationBar().setGuidance("Area selected is too small... pick larger area");

      // Clears the selection state even when no zoom happened, so the next drag starts fresh.
      resetMouse();
   }

   @Override
   public void mousePressed(MouseEvent event)
   {
      // DO NOTHING
   }

   /*
    * Click+right mouse ZOOMS OUT, other clicks show flight details
    * for flight point.
    */
   @Override
   public void mouseClicked(MouseEvent event)
   {
      if (SwingUtilities.isRightMouseButton(event))
      {
         MissionCanvas canvas = getGUI().getJobViews().getSelectedTab().getCanvas();

         // The bottom entry is never popped, so the stack always keeps the full view.
         if (canvas.getArtist().getZoomStack().size() >1)
         {
            canvas.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

            canvas.getArtist().getZoomStack().pop();
            canvas.getNavigationBar().setLocationInfo("Zooming out...");
            canvas.getArtist().adjust();
            canvas.setDefaultMode();
         }
         else
            canvas.getNavigationBar().setGuidance("ZOOM OUT: Reached top region... Zoom IN: Click and drag left mouse button");

         resetMouse();
         return;
      }

      // get flight info for the clicked point
      getGUI().getJobViews().getSelectedTab().getCanvas().getArtist().showInfoDialog(event.getX(), event.getY());
   }

   /**
    * Convenience method to clean up.
    */
   private void resetMouse()
   {
      getGUI().getJobViews().getSelectedTab().getCanvas().setCursor(Cursor.getDefaultCursor());
      previousPoint.x = -1;
      startMousePoint = null;
   }

   /**
    * Shutdown application (User alternative to titlebar X).
    */
   public void exit()
   {
      int answer = JOptionPane.showConfirmDialog(null, "Really want to quit?",
         "Confirm Exit", JOptionPane.YES_NO_OPTION);

      if (answer == JOptionPane.YES_OPTION)
      {
         ExitTask aTask = new ExitTask();
         aTask.start();
      }
   }

   /**
    * Runs on its own thread so the caller does not wait on the chooser and the archive read.
    */
   public void loadJobFile()
   {
      LoadJobFileTask aTask = new LoadJobFileTask();
      aTask.start();
   }

   public void addCustomFlight()
   {
      AddCustomFlightTask aTask = new AddCustomFlightTask();
      aTask.start();
   }

   protected class LoadJobFileTask extends Thread
   {
      @Override
      public void run()
      {
         int status = getGUI().getJobFileChooser().showOpenDialog(null);
         // note JFileChooser takes care of navigation...
         if (status == JFileChooser.APPROVE_OPTION)
         {
            File selectedFile = getGUI().getJobFileChooser().getSelectedFile();
            if (selectedFile == null)
               return;

            getGUI().getJobViews().setWaitCursor(true);
            status = WriterUtil.readTarArchive(selectedFile.getAbsolutePath());

            // -1 means the file is not a jobfile archive; otherwise status is the number of files
            // extracted, and fewer than 10 is treated as a damaged archive.
            if (status == -1)
               JOptionPane.showMessageDialog(JobfileApp.getInstance(),
                  selectedFile.getAbsolutePath()+" is NOT a jobfile.tar.gz",
                  "Error", JOptionPane.ERROR_MESSAGE);
            else if (status < 10)
               JOptionPane.showMessageDialog(JobfileApp.getInstance(),
                  "Extracted < 10 files from '" +selectedFile.getName()+
                  "'... archive likely corrupted" +
                  "\nTry to manually gunzip/untar archive, and then tar/gzip it.",
                  "Corrupted archive", JOptionPane.ERROR_MESSAGE);
            else
            {
               activateProgressBar("Loading jobfile...");
               // The extracted file count is passed along to the job views.
               getGUI().getJobViews().addFromJobfile(selectedFile.getAbsolutePath(), status);
               activateProgressBar(null);
            }
            getGUI().getJobViews().setWaitCursor(false);
         }
      }
   }

   protected class AddCustomFlightTask extends Thread
   {
      @Override
      public void run()
      {
         String flightID = null;

         // Asks again until the user cancels (null) or enters at least 8 characters.
         while(true)
         {
            flightID = JOptionPane.showInputDialog(null,
               "Flight ID (YYYYMMDD[" + AircraftId.getValidValues() + "][1,2]): ", "Please, enter", JOptionPane.QUESTION_MESSAGE);

            if ( (flightID == null) || (flightID.length() >= 8) )
               break;
            else
               JOptionPane.showMessageDialog(null, "Flight ID too short", "Error", JOptionPane.ERROR_MESSAGE);
         }

         if (flightID != null)
         {
            activateProgressBar("Adding flight...");
            getGUI().getJobViews().addFlightFromAOC(flightID.toUpperCase(), null, null);
         }
      }
   }

   protected class LoadDataFileTask extends Thread
   {
      @Override
      public void run()
      {
         int status = getGUI().getDataFileChooser().showOpenDialog(null);
         // note JFileChooser takes care of navigation...
         if (status == JFileChooser.APPROVE_OPTION)
         {
            File selectedFile = getGUI().getDataFileChooser().getSelectedFile();
            if (selectedFile == null)
               return;

            getGUI().getJobViews().setWaitCursor(true);

            // file name must start with the 10 character flight ID
            if (selectedFile.getName().length() >= 10
                  && getGUI().getJobViews().getSelectedTab().getStatusBar().getFlightID()
                  .equals(selectedFile.getName().substring(0, 10)))
            {
               MissionCanvas canvas = getGUI().getJobViews().getSelectedTab().getCanvas();
               String loadReport = WriterUtil.importHRD1Hz(selectedFile.getAbsolutePath(), canvas.getArtist());

               // A report ending in "!" means the load failed; any other non-empty report lists
               // what was skipped; an empty report shows no message.
               if (loadReport.endsWith("!"))
                  JOptionPane.showMessageDialog(JobfileApp.getInstance(),
                        loadReport, "Error in "+selectedFile.getName(), JOptionPane.ERROR_MESSAGE);
               else if (loadReport.length() > 0)
                  JOptionPane.showMessageDialog(JobfileApp.getInstance(),
                        "Data loaded, but skipped:\n"+loadReport, selectedFile.getName(),
                        JOptionPane.INFORMATION_MESSAGE);
            }
            else
               JOptionPane.showMessageDialog(JobfileApp.getInstance(),
                  selectedFile.getName()+" does NOT match flight ID "
                  +getGUI().getJobViews().getSelectedTab().getStatusBar().getFlightID(),
                  "Error", JOptionPane.ERROR_MESSAGE);

            getGUI().getJobViews().setWaitCursor(false);
         }
      }
   }

   protected class ExitTask extends Thread
   {
      @Override
      public void run()
      {
         // The session is saved before System.exit ends the process, which happens whether or not
         // the save succeeds.
         activateProgressBar("Saving session...");
         getGUI().getJobViews().saveSession();
         System.exit(0);
      }
   }
}
