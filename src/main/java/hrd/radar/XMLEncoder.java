/*
 * Builds a DOM document with a "session" root holding one "flight" element per job view, then
 * serializes it to a file through the default JAXP transformer. Both public methods only choose
 * which views to pass: one view, or every tab of a TabJobViews in index order. Both go through
 * writeFile, which calls toFlightElement for each view. toFlightElement puts the status bar IDs
 * and mode into attributes and each form value into a child element through addValue. The document
 * builder comes from the factory held in XMLDecoder, so both classes share its configuration.
 * Failures are printed, not thrown.
 */
package hrd.radar;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Writes job views in the form XMLDecoder.fromFileToSession reads: one flight element per view
 * under a single root element.
 */
public abstract class XMLEncoder
{
   /**
    * Writes the one job view, as the jobfile.xml of its flight folder.
    */
   public static void writeJobEntryToFile( JobViewCommon entry, String filename)
   {
      // Wraps the view in a one-element array so a single job file has the same session root as a
      // saved session, with exactly one flight inside.
      writeFile( new JobViewCommon[] { entry}, filename);
   }

   /**
    * Writes every tab of the job views, in tab order, as the saved session.
    */
   public static void writeSessionToFile( TabJobViews views, String filename)
   {
      // Sized by the tab count, so with no tabs open the file holds an empty session element.
      JobViewCommon[] entries = new JobViewCommon[ views.getTabCount()];
      // Each tab component must be a JobViewCommon, because the cast below throws
      // ClassCastException for any other type before anything is written.
      for ( int i = 0; i < entries.length; i++)
         entries[ i] = (JobViewCommon) views.getComponentAt( i);
      writeFile( entries, filename);
   }

   /**
    * Prints the reason to standard output and writes nothing when the document cannot be built or
    * written.
    */
   private static void writeFile( JobViewCommon[] entries, String filename)
   {
      Document doc;
      try
      {
         // A new builder is made from the shared factory on each call.
         doc = XMLDecoder.docBuilderFactory.newDocumentBuilder().newDocument();
      }
      catch (ParserConfigurationException e)
      {
        System.out.println("Wrong parser configuration: " + 
                           e.getMessage());
        // Returning here happens before the output stream is opened, so an existing file at that
        // path is left as it was.
        return;
      }
      // The root is named "session" even when only one view is written.
      Element root = doc.createElement( "session");
      doc.appendChild( root);
      // Children are appended in array order, so the saved order matches the tab order.
      for ( JobViewCommon entry : entries)
         root.appendChild( toFlightElement( doc, entry));

      // Opening the stream creates the file or truncates an existing one, and try-with-resources
      // closes it whether or not the transform succeeds.
      try ( OutputStream out = new FileOutputStream( filename))
      {
         // A Transformer made without a stylesheet is the identity transform: it copies the DOM to
         // the stream as it is.
         TransformerFactory.newInstance().newTransformer().transform( new DOMSource( doc),
                                                                      new StreamResult( out));
      }
      catch (TransformerException | IOException e)
      {
         // The caller gets no signal of the failure; only this message shows it.
         System.out.println("Could not write file " + filename + ": " + 
                            e.getMessage());
      }
   }

   /**
    * Builds one flight element whose child order and tag names are fixed here; the reader has to
    * match these exact tag strings.
    */
   private static Element toFlightElement( Document doc, JobViewCommon entry)
   {
      Element elem = doc.createElement( "flight");
      elem.setAttribute( "id", entry.getStatusBar().getFlightID());
      elem.setAttribute( "mission", entry.getStatusBar().getMissionID());
      elem.setAttribute( "storm", entry.getStatusBar().getStormID());
      // String.valueOf turns the mode into its text form, so a mode of 1 is written as "1".
      elem.setAttribute( "mode", String.valueOf( entry.getStatusBar().getMode()));

      // Tag names do not always match the getter names (stmDir comes from getStormDir, trkIn from
      // getTrackIn), so renaming a tag changes the file format.
      addValue( doc, elem, "start3D", entry.getStart3D());
      addValue( doc, elem, "end3D", entry.getEnd3D());
      addValue( doc, elem, "startXS", entry.getStartXS());
      addValue( doc, elem, "endXS", entry.getEndXS());
      addValue( doc, elem, "centerTime", entry.getCenterTime());
      addValue( doc, elem, "latDeg", entry.getLatDeg());
      addValue( doc, elem, "latMin", entry.getLatMin());
      addValue( doc, elem, "latUnits", entry.getLatUnits());
      addValue( doc, elem, "lonDeg", entry.getLonDeg());
      addValue( doc, elem, "lonMin", entry.getLonMin());
      addValue( doc, elem, "lonUnits", entry.getLonUnits());
      addValue( doc, elem, "lonHemisphere", entry.getLonHemisphere());
      addValue( doc, elem, "stmDir", entry.getStormDir());
      addValue( doc, elem, "stmMotion", entry.getStormMotion());
      addValue( doc, elem, "trkIn", entry.getTrackIn());
      addValue( doc, elem, "trkOut", entry.getTrackOut());
      addValue( doc, elem, "antenna", entry.getAntenna());
      addValue( doc, elem, "ibst", entry.getIbst());
      addValue( doc, elem, "radius", entry.getRadius());
      addValue( doc, elem, "dX", entry.getDx());
      addValue( doc, elem, "dY", entry.getDy());
      addValue( doc, elem, "dZ", entry.getDz());
      addValue( doc, elem, "profileDz", entry.getProfileDz());
      addValue( doc, elem, "profileDr", entry.getProfileDr());
      addValue( doc, elem, "centerX", entry.getCenterX());
      addValue( doc, elem, "centerY", entry.getCenterY());

      // The aft and fore correction groups each write six values, with the same tag names apart
      // from their prefix.
      addValue( doc, elem, "aftAzimCor", entry.getAftAzimCorr());
      addValue( doc, elem, "aftElevCor", entry.getAftElevCorr());
      addValue( doc, elem, "aftRangeDelayCor", entry.getAftRangeDelayCorr());
      addValue( doc, elem, "aftPitchCor", entry.getAftPitchCorr());
      addValue( doc, elem, "aftDriftCor", entry.getAftDriftCorr());
      addValue( doc, elem, "aftRollCor", entry.getAftRollCorr());

      addValue( doc, elem, "foreAzimCor", entry.getForeAzimCorr());
      addValue( doc, elem, "foreElevCor", entry.getForeElevCorr());
      addValue( doc, elem, "foreRangeDelayCor", entry.getForeRangeDelayCorr());
      addValue( doc, elem, "forePitchCor", entry.getForePitchCorr());
      addValue( doc, elem, "foreDriftCor", entry.getForeDriftCorr());
      addValue( doc, elem, "foreRollCor", entry.getForeRollCorr());

      addValue( doc, elem, "eventType", entry.getEventType());
      // Written as "1" or "0"; String.valueOf on the boolean would give "true" or "false" instead.
      addValue( doc, elem, "acceptable", entry.isAcceptableForAnalysis() ? "1" : "0");
      addValue( doc, elem, "inob", entry.getInob());

      addValue( doc, elem, "dbzThresh", entry.getDbzThreshold());
      addValue( doc, elem, "dbzRs", entry.getDbzRs());
      addValue( doc, elem, "dbzCor", entry.getDbzCorr());
      addValue( doc, elem, "dbzSlope", entry.getDbzSlope());
      addValue( doc, elem, "spectralWidthThresh", entry.getSpectralWidthThreshold());
      addValue( doc, elem, "continuityFactor", entry.getContinuityFactor());
      addValue( doc, elem, "meltingLayerHeight", entry.getMeltingLayerHeight());
      addValue( doc, elem, "meltingLayerDepth", entry.getMeltingLayerDepth());
      addValue( doc, elem, "dbzLow", entry.getDbzLow());
      addValue( doc, elem, "dbzHigh", entry.getDbzHigh());
      addValue( doc, elem, "coordRotation", entry.getCoordinateRotation());

      addValue( doc, elem, "dataDirectory", entry.getDataDirectory());
      return elem;
   }

   /**
    * Adds a child element holding the value as text; DOM escapes it on output.
    */
   private static void addValue( Document doc, Element parent, String tagName, Object value)
   {
      Element child = doc.createElement( tagName);
      // String.valueOf(Object) gives the text "null" for a null value. A boxed float such as
      // 19.438f becomes "19.438".
      child.setTextContent( String.valueOf( value));
      parent.appendChild( child);
   }
}
