/*
 * Builds the application's main panel and creates, once in the constructor, the shared Swing
 * pieces that other code reaches only through the getters: the tabbed job views in a scroll pane
 * at the center, an undecorated progress dialog holding a progress bar, two file choosers opened
 * at the application home directory, and the flight list dialog. The getters hand out these same
 * instances on every call, so state such as the progress bar's text or a chooser's last folder
 * carries over between uses. The menu bar passed in is only stored here for later lookup, not
 * added to the panel.
 */
package hrd.radar;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.border.Border;
import javax.swing.filechooser.FileNameExtensionFilter;

/**
 * JobfileApp main JPanel.
 */
public class GUIFramework extends JPanel
{
   private static final long serialVersionUID = 1L;

   /*
    * GENERAL GUI CONFIGURATION
    */
   public static Border ETCHED_BORDER    = BorderFactory.createEtchedBorder();
   public static Border RAISED_BORDER    = BorderFactory.createRaisedBevelBorder();
   public static Border LOWERED_BORDER   = BorderFactory.createLoweredBevelBorder();

   public static final Font FONT16 = new Font("SansSerif", Font.BOLD, 16);
   public static final Font FONT14 = new Font("SansSerif", Font.BOLD, 14);

   // pointer to menubar
   private GUIMenu menuBar;
   
   /* 
    * REFERENCES TO REUSABLE COMPONENTS
    */
   private ListDialog flightDialog = null;      // reusable object
   private JFileChooser jobfileChooser;         // reusable object
   private JFileChooser dataFileChooser;        // reusable object
   private JDialog progressDialog = null;       // reusable object
   private JProgressBar progressBar = null;    // reusable object
   
   private TabJobViews jobViews;
   
   /**
    * Constructor
    */
   public GUIFramework(Dimension dim, GUIMenu aMenu)
   {
      menuBar = aMenu;
      
      this.setLayout(new BorderLayout());

      /*
       * Create flight tabbed panes and flight view objects.
       */
      jobViews = new TabJobViews();
      // The preferred size is set on the views rather than the panel, so the surrounding scroll
      // pane shows scrollbars once the window is smaller than dim.
      jobViews.setPreferredSize(dim);
      
      JScrollPane scrollPane = new JScrollPane(jobViews);
      this.add(scrollPane, BorderLayout.CENTER);

      /*
       * Create progressbar dialog
       */
      progressDialog = new JDialog();
      // Placement uses integer division of dim; for a 1200x900 dim the dialog sits at (300,225)
      // and is 400 wide by 60 high.
      progressDialog.setBounds(dim.width/4, dim.height/4, dim.width/3, dim.height/15);
      progressDialog.setUndecorated(true);

      // put progressBar in the dialog
      progressBar = new JProgressBar();
      progressBar.setFont(FONT16);
      progressDialog.add(progressBar);
      progressDialog.setVisible(false);
      // String painting is needed for the text given to setString to appear on the bar.
      progressBar.setStringPainted(true);

      /*
       * Create JobfileFileChooser for loading the tar.gz
       */
      jobfileChooser = new JFileChooser(JobfileApp.HOME_DIRECTORY);
      // The filter tests only the last extension, so a name like job.tar.gz passes as "gz".
      FileNameExtensionFilter jobFileFilter = new FileNameExtensionFilter(
            "Jobfile compressed TAR", "gz");
      jobfileChooser.setFileFilter(jobFileFilter);
      jobfileChooser.setDialogTitle("Load Jobfile tar.gz");
      jobfileChooser.setMultiSelectionEnabled(false);

      /*
       * Create DataFileFileChooser for loading flight data
       */
      dataFileChooser = new JFileChooser(JobfileApp.HOME_DIRECTORY);
      // No filter is set on this chooser, so it lists every file.
      dataFileChooser.setDialogTitle("Load Flight Data");
      dataFileChooser.setMultiSelectionEnabled(false);

      /*
       * Create flight list dialog
       */
      flightDialog = new ListDialog(this, true);
      // A freshly built panel is still at location (0,0), so for a 1200x900 dim innerX is 120 and
      // innerY is 90, and the dialog gets bounds (240,180) with size 480x360.
      int innerX = this.getLocation().x + (int) (dim.width*0.10);
      int innerY = this.getLocation().x + (int) (dim.height*0.10);
      flightDialog.setBounds(innerX*2, innerY*2,  (int)(dim.width*0.4), (int)(dim.height*0.4));
   }
   
   /**
    * @return MenuBar
    */
   public GUIMenu getMenuBar()
   {
      return(menuBar); 
   }

   /**
    * @return progress dialog
    */
   public JDialog getProgressDialog()
   {
      return(progressDialog); 
   }

   /**
    * @return progress bar
    */
   public JProgressBar getProgressBar()
   {
      return(progressBar); 
   }

   /**
    * @return flight list dialog.
    */
   public ListDialog getFlightDialog()
   {
      return(flightDialog);
   }

   /**
    * @return JobFileFileChooser
    */
   public JFileChooser getJobFileChooser()
   {
      return(jobfileChooser);
   }

   /**
    * @return DataFileFileChooser
    */
   public JFileChooser getDataFileChooser()
   {
      return(dataFileChooser);
   }

   /**
    * @return TabJobViews
    */
   public TabJobViews getJobViews()
   {
      return(jobViews); 
   }
}
