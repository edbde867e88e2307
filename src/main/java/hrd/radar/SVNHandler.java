package hrd.radar;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Collection;
import java.util.Iterator;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.Vector;

import javax.swing.JOptionPane;

import org.tmatesoft.svn.core.SVNDirEntry;
import org.tmatesoft.svn.core.SVNException;
import org.tmatesoft.svn.core.SVNURL;
import org.tmatesoft.svn.core.auth.BasicAuthenticationManager;
import org.tmatesoft.svn.core.internal.io.dav.DAVRepositoryFactory;
import org.tmatesoft.svn.core.io.SVNFileRevision;
import org.tmatesoft.svn.core.io.SVNRepository;
import org.tmatesoft.svn.core.io.SVNRepositoryFactory;

/**
 *
 * This class handles access to the Subversion repository containing default site
 * defaults and communication with the Repository through the Subversion API.
 *
 * The following methods allow the caller to list and checkout updates made to the 
 * defaults file stored in the repository.
 * <ul>
 *  listFiles - Get a listing of the  files for the years containing updates.
 *  checkout - Get a specific version for a job from the repository.
 *
 * @see JobfileApp
 *
 */
public class 
SVNHandler 
  {
  private SVNRepository repository = null;
  /**
   * Shared instance created when the class loads. If that connection fails, the error dialog
   * appears then.
   */
  private static SVNHandler INSTANCE = new SVNHandler( 
	  "https://repo.example/svn/defaults", "SVN_USERNAME", "SVN_PASSWORD");
  
  /** Constructor
   * @param url
   * The URL (String) of the repository location 
   * @param user
   * The user name (String) required for access
   * @param pwd
   * The user password (String) required for access
   */
  public
  SVNHandler(String url, String user, String pwd) 
    {
    // Registers the DAV (http/https) protocol factory. This must run before
    // SVNRepositoryFactory.create can handle an https URL.
    DAVRepositoryFactory.setup();
    try {
      repository = SVNRepositoryFactory.create(SVNURL.parseURIDecoded(url));
    } catch (SVNException svne) {
    	JOptionPane.showMessageDialog( null, "Failed to connect to AOC repository",
                "Status", JOptionPane.ERROR_MESSAGE);
    	// On failure the repository stays null and no authentication is set.
    	return;
    }
    SVNAuthenticator authManager = new SVNAuthenticator(user, pwd);
    repository.setAuthenticationManager(authManager);
    }
      
  
  public static SVNHandler
  getInstance()
  {
	  return INSTANCE;
  }
  
  public Object[]
  listFiles()
  {
    Object[] result = new Object[3];
    TreeSet<String> yearSet = new TreeSet<String>();
    TreeSet<String> fileSet = new TreeSet<String>();
    TreeMap<String, Vector<String>> fileMap = new TreeMap<String, Vector<String>>();
    try {
      // Lists "/core" at the latest revision (-1). Each entry's revisions are then read, by its path
      // under "/core", up to that entry's own revision.
      Collection<SVNDirEntry> entries = repository.getDir("/core", -1, null, (Collection)null);
      Iterator<SVNDirEntry> iterator = entries.iterator();
      String stamp = null;
      Vector<String> aVector = null;
      while (iterator.hasNext()) {
        SVNDirEntry entry = iterator.next();
        fileSet.add(entry.getName());
        Collection<SVNFileRevision> revisions = repository.getFileRevisions("/core/" + entry.getName(), null, 0, entry.getRevision());
        Iterator<SVNFileRevision> revIterator = revisions.iterator();
        while (revIterator.hasNext()) {
          SVNFileRevision revEntry = revIterator.next();
          stamp = revEntry.getRevisionProperties().getStringValue("svn:date");
          // Turns an svn:date such as "YYYY-MM-DDTHH:MM:SS..." into "YYYY-MM-DD  HH:MM". The first
          // four characters are then the year.
          stamp = stamp.substring(0,10) + "  " + stamp.substring(11,16);
          yearSet.add(stamp.substring(0,4));
          // The key is the year followed by the file name, so each file has one list per year. The
          // TreeMap keeps the keys sorted.
          aVector = fileMap.get(stamp.substring(0,4) + entry.getName());
          if (aVector == null)
          {
        	aVector = new Vector<String>();
            fileMap.put(stamp.substring(0,4) + entry.getName(), aVector);
 	      }
          aVector.add(stamp + "  [" + revEntry.getRevision() + "]  " + 
                    revEntry.getRevisionProperties().getStringValue("svn:log"));
        }
      }
    } catch (SVNException svne) {
      // A failure returns whatever was collected so far instead of throwing.
      svne.printStackTrace();
    }
    // Returns an array of {years newest first, file names sorted, map of year+file to revision
    // lines}.
    result[0] = yearSet.descendingSet().toArray();
    result[1] = fileSet.toArray();
    result[2] = fileMap;
    return result;
  }

  public boolean
  checkout(String fileName, long revision)
  {
	  boolean result = false;
	  try {
	    try {
	      ByteArrayOutputStream baos = new ByteArrayOutputStream();
	      repository.getFile(fileName, revision, null, baos);
	      // Writes to the user temp directory under the repository file name, replacing any
	      // existing file.
	      FileOutputStream outFile = new FileOutputStream(JobfileApp.USER_TEMP_DIRECTORY + fileName);
	      try {
	        baos.writeTo(outFile);
	      } finally {
	        outFile.close();
	      }
	      // Becomes true only after the whole file has been fetched and written. Every failure
	      // path returns false.
	      result = true;
	    } catch (SVNException svnE){
	    	JOptionPane.showMessageDialog( null, "Failed to load defaults for " + fileName,
                "Status", JOptionPane.ERROR_MESSAGE);
	    } catch (FileNotFoundException e) {
	      e.printStackTrace();
	    } catch (IOException e) {
	      e.printStackTrace();
	    }
	  } catch (Throwable t) {
	    // Any other failure leaves the checkout reported as unsuccessful.
	  }

	    return result;
  }
  
  protected class SVNAuthenticator extends BasicAuthenticationManager {

    public SVNAuthenticator(String username, String password) {
      super(username, password);
    }

    /**
     * Both timeouts are 10000 ms, which limits how long a connect or read can block.
     */
    public int getConnectTimeout(SVNRepository repos) {
      return 10000;
    }
    
    public int getReadTimeout(SVNRepository repos) {
      return 10000;
    }}
}
