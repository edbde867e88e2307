/*
 * Reads flight settings and quantity names out of XML. A shared DOM parser factory is set to skip
 * external entities and DTDs and is used by both parse methods, which print a message and return
 * null when parsing fails. fromFileToSession walks each flight element of a parsed file and copies
 * its attributes and child-element texts into one JobView per flight, converting most of them to
 * float or int. writeDocumentToQuantityDataModel gathers the distinct texts of quantity elements
 * from a document that has already been parsed. All state is static, so every caller shares and
 * reconfigures the same factory.
 */
package hrd.radar;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashSet;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public abstract class XMLDecoder
{
   /**
    * Shared by both parse methods. Each call sets it up again before building a DocumentBuilder,
    * so a setting changed here applies to every later parse in the process.
    */
   static final DocumentBuilderFactory docBuilderFactory = DocumentBuilderFactory.newInstance();
   static final SAXParserFactory saxFactory = SAXParserFactory.newInstance(); 
   static final InputSource inStream = new InputSource();
   static String message = null;
   
   public static String getResultMessage()
   {
      return message;
   }
   
   // Keeps the parser from resolving external entities and DTDs
   private static void disableExternalEntities()
   {
      // One try block covers all three features, so if the first is rejected the later two are not
      // set. The entity-expansion flag below is set in either case.
      try
      {
         docBuilderFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
         docBuilderFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
         docBuilderFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
      }
      catch (ParserConfigurationException e)
      {
         // feature not supported by this parser implementation
      }
      // With expansion off, entity references stay in the tree as reference nodes instead of being
      // replaced by their text.
      docBuilderFactory.setExpandEntityReferences(false);
   }
   
   public static Document parseFile(String fileName)
   {
      Document doc = null;
      DocumentBuilder docBuilder;
      
      // This is set on every call because the factory is static and shared; the builder made below
      // takes whatever settings are in force at that moment.
      docBuilderFactory.setIgnoringElementContentWhitespace(true);
      disableExternalEntities();
      
      try 
      {
         // A new builder is made for each call, so parses share the factory but never a builder.
         docBuilder = docBuilderFactory.newDocumentBuilder();
      } 
      catch (ParserConfigurationException e) 
      {
        System.out.println("Wrong parser configuration: " + 
                           e.getMessage());
        return null;
      }
      // A relative name resolves against the working directory of the process.
      File sourceFile = new File(fileName);
      try 
      {
         doc = docBuilder.parse(sourceFile);
      } 
      catch (SAXException e) 
      {
         System.out.println("Wrong XML file structure: " + 
                            e.getMessage());
         return null;
      }
      catch (IOException e) 
      {
         System.out.println("Could not read source file: " + 
                            e.getMessage());
      }
      // A read failure leaves doc null, so the method returns null here too, the same as for a
      // malformed file.
      return doc;
   }

   /**
    * Follows the same steps as parseFile but reads from a stream supplied by the caller. It
    * returns null after printing for any configuration, XML or read failure.
    */
   public static Document parseStream(InputStream stream)
   {
      Document doc = null;
      DocumentBuilder docBuilder;
      
      docBuilderFactory.setIgnoringElementContentWhitespace(true);
      disableExternalEntities();
      
      try 
      {
         docBuilder = docBuilderFactory.newDocumentBuilder();
      } 
      catch (ParserConfigurationException e) 
      {
        System.out.println("Wrong parser configuration: " + 
                           e.getMessage());
        return null;
      }
      try 
      {
         doc = docBuilder.parse(stream);
      } 
      catch (SAXException e) 
      {
         System.out.println("Wrong XML file structure: " + 
                            e.getMessage());
         return null;
      }
      catch (IOException e) 
      {
         System.out.println("Could not read source file: " + 
                            e.getMessage());
         return null;
      }
      return doc;      
   }
   
   /**
    * Returns null only when the file cannot be parsed, and a file without flight elements gives an
    * empty list. Every numeric child tag must exist with parsable text. A missing tag yields null
    * from getValueForElementTag, the conversion then throws, and the exception leaves the method
    * without returning any list.
    */
   public static ArrayList<JobView> fromFileToSession( String filename)
   {
      Document doc = parseFile( filename);
      
      if ( doc == null)
         return null;
      
      JobView entry = null;
      ArrayList<JobView> entryList = new ArrayList<JobView>();
      
      // The search covers the whole document, so flight elements at any depth are included, in
      // document order.
      NodeList entryNodes = doc.getElementsByTagName("flight");
      
      for ( int i = 0; i < entryNodes.getLength(); i++)
      {
         // The cast holds because getElementsByTagName returns only element nodes.
         Element elem = (Element) entryNodes.item( i);
         entry = new JobView();
         
         // getAttribute returns an empty string for a missing attribute, so an absent id, mission
         // or storm reaches setFlightInfo as an empty string rather than null.
         String strValue = elem.getAttribute( "id");
         String mission = elem.getAttribute( "mission");
         String storm = elem.getAttribute( "storm");
         entry.getStatusBar().setFlightInfo( strValue, mission, storm);
         
         strValue = elem.getAttribute( "mode");
         // Example: mode="2" sets mode 2, and no mode attribute gives an empty string and so mode
         // 0. A non-numeric value such as "x" throws NumberFormatException.
         if ( strValue.length() > 0)
            entry.getStatusBar().setMode( Integer.parseInt(strValue));
         else
            entry.getStatusBar().setMode( 0);
         
         // These five texts are passed on as strings without conversion, so a missing tag sets
         // null instead of throwing.
         entry.setStart3D( getValueForElementTag( elem, "start3D"));
         entry.setEnd3D( getValueForElementTag( elem, "end3D"));
         entry.setStartXS( getValueForElementTag( elem, "startXS"));
         entry.setEndXS( getValueForElementTag( elem, "endXS"));
         entry.setCenterTime( getValueForElementTag( elem, "centerTime"));
         
         strValue = getValueForElementTag( elem, "latDeg");
         // From here on the texts are converted. Float.valueOf("12.5") gives 12.5, and an absent
         // tag arrives as null and throws.
         entry.setLatDeg( Float.valueOf( strValue));
         strValue = getValueForElementTag( elem, "latMin");
         entry.setLatMin( Integer.valueOf( strValue));
         strValue = getValueForElementTag( elem, "latUnits");
         entry.setLatUnits( Integer.parseInt( strValue));
         strValue = getValueForElementTag( elem, "lonDeg");
         entry.setLonDeg( Float.valueOf( strValue));
         strValue = getValueForElementTag( elem, "lonMin");
         entry.setLonMin( Integer.valueOf( strValue));
         strValue = getValueForElementTag( elem, "lonUnits");
         entry.setLonUnits( Integer.parseInt( strValue));
         strValue = getValueForElementTag( elem, "lonHemisphere");
         entry.setLonHemisphere( Integer.parseInt( strValue));
         strValue = getValueForElementTag( elem, "stmDir");
         entry.setStormDir( Float.valueOf( strValue));
         strValue = getValueForElementTag( elem, "stmMotion");
         entry.setStormMotion( Float.valueOf( strValue));
         strValue = getValueForElementTag( elem, "trkIn");
         entry.setTrackIn( Float.valueOf( strValue));
         strValue = getValueForElementTag( elem, "trkOut");
         entry.setTrackOut( Float.valueOf( strValue));
         strValue = getValueForElementTag( elem, "antenna");
         entry.setAntenna( Integer.parseInt( strValue));
         strValue = getValueForElementTag( elem, "ibst");
         entry.setIbst( Integer.valueOf( strValue));
         strValue = getValueForElementTag( elem, "radius");
         entry.setRadius( Float.valueOf( strValue));
         strValue = getValueForElementTag( elem, "dX");
         entry.setDx( Float.valueOf( strValue));
         strValue = getValueForElementTag( elem, "dY");
         entry.setDy( Float.valueOf( strValue));
         strValue = getValueForElementTag( elem, "dZ");
         entry.setDz( Float.valueOf( strValue));
         strValue = getValueForElementTag( elem, "profileDz");
         entry.setProfileDz( Float.valueOf( strValue));
         strValue = getValueForElementTag( elem, "profileDr");
         entry.setProfileDr( Float.valueOf( strValue));
         strValue = getValueForElementTag( elem, "centerX");
         entry.setCenterX( Float.valueOf( strValue));
         strValue = getValueForElementTag( elem, "centerY");
         entry.setCenterY( Float.valueOf( strValue));
         
         strValue = getValueForElementTag( elem, "aftAzimCor");
         entry.setAftAzimCorr( Float.valueOf( strValue));
         strValue = getValueForElementTag( elem, "aftElevCor");
         entry.setAftElevCorr( Float.valueOf( strValue));
         strValue = getValueForElementTag( elem, "aftRangeDelayCor");
         entry.setAftRangeDelayCorr( Float.valueOf( strValue));
         strValue = getValueForElementTag( elem, "aftPitchCor");
         entry.setAftPitchCorr( Float.valueOf( strValue));
         strValue = getValueForElementTag( elem, "aftDriftCor");
         entry.setAftDriftCorr( Float.valueOf( strValue));
         strValue = getValueForElementTag( elem, "aftRollCor");
         entry.setAftRollCorr( Float.valueOf( strValue));

         strValue = getValueForElementTag( elem, "foreAzimCor");
         entry.setForeAzimCorr( Float.valueOf( strValue));
         strValue = getValueForElementTag( elem, "foreElevCor");
         entry.setForeElevCorr( Float.valueOf( strValue));
         strValue = getValueForElementTag( elem, "foreRangeDelayCor");
         entry.setForeRangeDelayCorr( Float.valueOf( strValue));
         strValue = getValueForElementTag( elem, "forePitchCor");
         entry.setForePitchCorr( Float.valueOf( strValue));
         strValue = getValueForElementTag( elem, "foreDriftCor");
         entry.setForeDriftCorr( Float.valueOf( strValue));
         strValue = getValueForElementTag( elem, "foreRollCor");
         entry.setForeRollCorr( Float.valueOf( strValue));
         
         strValue = getValueForElementTag( elem, "eventType");
         entry.setEventType( Integer.parseInt( strValue));
         strValue = getValueForElementTag( elem, "acceptable");
         // Kept as raw text, so unlike the numeric fields a missing tag passes null through
         // without an exception.
         entry.setAcceptableForAnalysis( strValue);
         strValue = getValueForElementTag( elem, "inob");
         entry.setInob( Integer.valueOf( strValue));
         
         strValue = getValueForElementTag( elem, "dbzThresh");
         entry.setDbzThreshold( Float.valueOf( strValue));
         strValue = getValueForElementTag( elem, "dbzRs");
         entry.setDbzRs( Float.valueOf( strValue));
         strValue = getValueForElementTag( elem, "dbzCor");
         entry.setDbzCorr( Float.valueOf( strValue));
         strValue = getValueForElementTag( elem, "dbzSlope");
         entry.setDbzSlope( Float.valueOf( strValue));
         strValue = getValueForElementTag( elem, "spectralWidthThresh");
         entry.setSpectralWidthThreshold( Float.valueOf( strValue));
         strValue = getValueForElementTag( elem, "continuityFactor");
         entry.setContinuityFactor( Float.valueOf( strValue));
         strValue = getValueForElementTag( elem, "meltingLayerHeight");
         entry.setMeltingLayerHeight( Float.valueOf( strValue));
         strValue = getValueForElementTag( elem, "meltingLayerDepth");
         entry.setMeltingLayerDepth( Float.valueOf( strValue));
         strValue = getValueForElementTag( elem, "dbzLow");
         entry.setDbzLow( Float.valueOf( strValue));
         strValue = getValueForElementTag( elem, "dbzHigh");
         entry.setDbzHigh( Float.valueOf( strValue));
         strValue = getValueForElementTag( elem, "coordRotation");
         entry.setCoordinateRotation( Float.valueOf( strValue));
         
         strValue = getValueForElementTag( elem, "dataDirectory");
         // Also kept as raw text and may be null when the tag is absent.
         entry.setDataDirectory( strValue);
         
         // An entry is added only after all of its fields have been read. An exception earlier in
         // the loop ends the method, so no part-filled entry is ever returned.
         entryList.add( entry);
      }
      return entryList;
   }
   
   /**
    * doc must not be null. Equal texts collapse into one set entry, and the set keeps no order, so
    * callers cannot rely on document order.
    */
   public static HashSet<String> writeDocumentToQuantityDataModel( Document doc)
   {
      HashSet<String> columnTable = new HashSet<String>();
      NodeList quantityNodes = doc.getElementsByTagName("quantity");
      
      for ( int i = 0; i < quantityNodes.getLength(); i++)
      {
         Element quantityElement = (Element) quantityNodes.item( i);
         // An empty <quantity/> has no first child and is skipped. A child that is not text adds its
         // null node value to the set.
         if ( quantityElement.getFirstChild() == null)
            continue;
         // Only the first child's value is taken. If the content is split across several nodes,
         // the later pieces are ignored.
         String value = quantityElement.getFirstChild().getNodeValue();
         columnTable.add( value);
      }
      return columnTable;
   }     
   
   /**
    * Finds the first element named tagName at any depth below element, not only among direct
    * children, and returns the value of its first child. Example: a child <latMin>30</latMin>
    * gives "30". It returns null when there is no such element or the element is empty. If the
    * first child is an element rather than text, getNodeValue also gives null.
    */
   private static String getValueForElementTag( Element element, String tagName)
   {
      NodeList tagContents = element.getElementsByTagName( tagName);
      // item(0) returns null on an empty list, and the check below relies on that.
      Element elementContent = (Element) tagContents.item(0);
      
      if ( elementContent == null)
         return null;
      
      if ( elementContent.getFirstChild() == null)
         return null;
      
      return elementContent.getFirstChild().getNodeValue();
   }
}
