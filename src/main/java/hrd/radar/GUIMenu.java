package hrd.radar;

import hrd.radar.command.MenuItemCommand;

import java.awt.Color;
import java.awt.Cursor;
import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

/**
 * Menu bar holding the single Flight menu and a read-only revision field. Each item is bound to a
 * MenuItemCommand whose receiver is set later by GUIOperation, so the items do nothing until that
 * happens.
 */
public class GUIMenu extends JMenuBar
{
   /*
    * GUI MENU COMPONENTS
    */
   protected JMenu flightMenu = null;           // main option menu

   protected JMenuItem addFromAOC = null;       // add flight from AOC
   protected JMenuItem addFromFile = null;      // add flight from existing config file
   protected JMenuItem addManually = null;      // add flight manually
   protected JMenuItem deleteFlight = null;     // delete the selected flight
   protected JMenuItem loadSession =null;       // load last flight session
   protected JMenuItem exit = null;

   protected JTextField revisionField = null;  // displays revision

   private JFileChooser dataFileChooser = null;

   /*
    * Constructs the menu bar.
    */
   public GUIMenu()
   {
      /*
       * FLIGHT MENU
       */
      flightMenu = new JMenu("Flight");
      flightMenu.setFont(GUIFramework.FONT14);
      flightMenu.setCursor(Cursor.getDefaultCursor());

      // Each item gets an action command string below; code that dispatches on these strings must
      // use the same spellings.
      MenuItemCommand menuCommand = new MenuItemCommand("Add from AOC...");
      addFromAOC = new JMenuItem(menuCommand);
      addFromAOC.setFont(GUIFramework.FONT14);
      addFromAOC.setCursor(Cursor.getDefaultCursor());
      addFromAOC.setActionCommand("aoc");

      menuCommand = new MenuItemCommand("Add from JobFile...");
      addFromFile = new JMenuItem(menuCommand);
      addFromFile.setFont(GUIFramework.FONT14);
      addFromFile.setCursor(Cursor.getDefaultCursor());
      addFromFile.setActionCommand("file");

      menuCommand = new MenuItemCommand("Add Custom...");
      addManually = new JMenuItem(menuCommand);
      addManually.setFont(GUIFramework.FONT14);
      addManually.setCursor(Cursor.getDefaultCursor());
      addManually.setActionCommand("custom");

      menuCommand = new MenuItemCommand("Delete");
      deleteFlight = new JMenuItem(menuCommand);
      deleteFlight.setFont(GUIFramework.FONT14);
      deleteFlight.setCursor(Cursor.getDefaultCursor());
      deleteFlight.setActionCommand("delete");
      
      flightMenu.add(addFromAOC);
      flightMenu.addSeparator();
      flightMenu.add(addFromFile);
      flightMenu.addSeparator();
      flightMenu.add(addManually);
      flightMenu.addSeparator();
      flightMenu.add(deleteFlight);

      menuCommand = new MenuItemCommand("Load last session");
      // The item is always built, even when it is not added to the menu, so getFlightLoadSession
      // never returns null and GUIOperation can still set its receiver.
      loadSession = new JMenuItem(menuCommand);
      loadSession.setFont(GUIFramework.FONT14);
      loadSession.setCursor(Cursor.getDefaultCursor());
      loadSession.setActionCommand("session");
      
      // only offer the last session if one was saved
      File lastSession = new File(JobfileApp.LAST_SESSION_FILE);
      
      // This check runs only while the menu is built, so a session saved later does not show up
      // until the menu is created again.
      if (lastSession.exists())
      {
         flightMenu.addSeparator();
         flightMenu.add(loadSession);
      }
      
      menuCommand = new MenuItemCommand("Exit");
      exit = new JMenuItem(menuCommand);
      exit.setFont(GUIFramework.FONT14);
      exit.setCursor(Cursor.getDefaultCursor());
      exit.setActionCommand("exit");
      
      flightMenu.addSeparator();
      flightMenu.add(exit);

      // add menu to menubar... and revision
      this.add(flightMenu);
      // The field is added after the menu, so it takes the space to the right of it; right
      // alignment keeps the text at the far edge.
      revisionField = new JTextField();
      revisionField.setHorizontalAlignment(SwingConstants.RIGHT);
      // Read-only display; the text is changed only through setRevision.
      revisionField.setEditable(false);
      revisionField.setBackground(Color.gray.brighter()); 
      this.add(revisionField);
   }

   /** Convenience method to set revision.
    * @param aString
    */
   public void setRevision(String aString)
   {
      revisionField.setText(aString);
   }
   
   /**
    * @return flight menu
    */
   public JMenu getFlightMenu()
   {
      return(flightMenu); 
   }

   /**
    * @return add from AOC menuitem
    */
   public JMenuItem getFlightAddFromAOC()
   {
      return(addFromAOC); 
   }

   /**
    * @return add from file menuitem
    */
   public JMenuItem getFlightAddFromFile()
   {
      return(addFromFile); 
   }

   /**
    * @return add custom flight menuitem
    */
   public JMenuItem getFlightAddCustom()
   {
      return(addManually); 
   }
   
   /**
    * @return delete the selected flight menuitem
    */
   public JMenuItem getFlightDelete()
   {
      return(deleteFlight); 
   }
   
   /**
    * @return load last session menuitem
    */
   public JMenuItem getFlightLoadSession()
   {
      return(loadSession); 
   }
   
   /**
    * @return exit menuitem
    */
   public JMenuItem getExit()
   {
      return(exit); 
   }

}
