package hrd.radar;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.Iterator;
import java.util.NavigableMap;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import org.apache.commons.compress.archivers.tar.TarArchiveEntry;
import org.apache.commons.compress.archivers.tar.TarArchiveInputStream;
import org.apache.commons.compress.archivers.tar.TarArchiveOutputStream;

/**
 * The purpose of this utility class is to encapsulate general functions of
 * the data radar application such as the bulk of File IO such as reading data 
 * lines of ASCI file, and writing records of a flight CSV file.
 * <p>
 * Also includes functions that pack and unpack tar archives in the local
 * temp and init directories, and a function that retrieves the default
 * configuration file for an aircraft.
 *
 */
public abstract class WriterUtil {

  public static DecimalFormat integer1 = new DecimalFormat("#0");
  public static DecimalFormat integer2 = new DecimalFormat("00");
  public static DecimalFormat integer3 = new DecimalFormat("000");
  public static DecimalFormat integer4 = new DecimalFormat("0000");
  public static DecimalFormat integer5 = new DecimalFormat("00000");
  public static DecimalFormat integer10 = new DecimalFormat("0000000000");
  /**
   * Negative values are written with a leading space and minus, so -1.5 gives " -1.5".
   */
  public static DecimalFormat decimal1 = new DecimalFormat("#0.0; -#0.0");
  public static DecimalFormat decimal2 = new DecimalFormat("#0.00; -#0.00");
  public static DecimalFormat decimal3 = new DecimalFormat("#0.000; -#0.000");
  public static DecimalFormat decimal4 = new DecimalFormat("#0.0000; -#0.0000");

  public static String f8_2 = "%8.2f";
  public static String f10_2 = "%10.2f";
  public static String i4 = "%4d";
  public static final String NEW_LINE = "\r\n";

  public static FilenameFilter trackFilter = new FilenameFilter() {
    public boolean accept(File dir, String name) {
      // Matches the track files written by the flight-track methods and removed by
      // deletePreviousTracks.
      return name.startsWith("track_");
    }
  };

  public static String formatLocation(float lat, float lon) {
    String aString = decimal3.format(Math.abs(lat));
    if (lat >= 0) {
      aString += " N, ";
    } else {
      aString += " S, ";
    }
    lon = toPositiveEast(lon);
    aString += decimal3.format(Math.abs(lon));
    // A longitude of exactly 0 is labeled W.
    if (lon > 0) {
      aString += " E";
    } else {
      aString += " W";
    }
    return aString;
  }

  /**
   * Utility method for converting longitude values that range from 0 to 360
   * where the east longitudes are expressed as positive values and
   * the range is from -180 through 0 to +180.
   * @param aLon
   * @return equivalent longitude value where easterly longitudes are positive
   * and westerly longitudes are negative.
   */
  public static float toPositiveEast(float aLon) {
    // Values above 180 wrap to negative west. For example, 280 becomes -80, and 180 stays 180.
    if (aLon > 180.0f) {
      return aLon - 360.0f;
    }
    return aLon;
  }

  /**
   * Utility method for converting longitude values that range from 0 to 360
   * where the west longitudes are expressed as positive values and
   * the range is from -180 through 0 to +180.
   * @param aLon
   * @return equivalent longitude value where westerly longitudes are positive
   * and easterly longitudes are negative.
   */
  public static float toPositiveWest(float aLon) {
    // Values above 180 become positive west, so 280 becomes 80. Anything else is negated, so 80 E
    // becomes -80.
    if (aLon > 180.0f) {
      return 360.0f - aLon;
    }
    return aLon * -1.0f;
  }

  /**
   * Utility method for converting longitude values that range from -180 to 180
   * where the west longitudes are expressed as the negative value of the global
   * position.  The returned value will be a positive number ranging from 0 to
   * 360 degrees.
   * @param aLon
   * @return longitude value on global scale from 0 to 360 degrees.
   */
  public static float toGlobalLongitudeFromNegativeWest(float aLon) {
    // Negative west becomes 0 to 360, so -80 becomes 280.
    if (aLon < 0.0f) {
      return 360.0f + aLon;
    }
    return aLon;
  }

  public static float toGlobalLongitudeFromPositiveWest(float aLon) {
    // Positive west becomes 0 to 360, so 80 becomes 280. Zero or negative input is only negated.
    if (aLon > 0.0f) {
      return 360.0f - aLon;
    }
    return aLon * -1.0f;
  }

  /**
   * Converts a dateTime String object into one of the Calendar class
   * instance.  When iwgStandard is set, the date and time are expected to be
   * separated by the IWG1 "T" delimiter.  Hours past 23, as produced by
   * #checkMidnight(String, String, String), roll over into the next day.
   * @param dateTime
   * @param iwgStandard
   * @return a Calendar object that maps to the given String object.
   */
  public static Calendar toCalendar(String dateTime, boolean iwgStandard) {
    if (iwgStandard) {
      // Drops the character at index 8, the IWG1 "T" between date and time. This leaves a
      // yyyyMMddHHmmss string whose fields are read at fixed offsets below.
      dateTime = dateTime.substring(0, 8) + dateTime.substring(9);
    }
    Calendar cal = Calendar.getInstance();
    cal.set(Calendar.YEAR, Integer.parseInt(dateTime.substring(0, 4)));
    cal.set(Calendar.MONTH, Integer.parseInt(dateTime.substring(4, 6)) - 1);
    cal.set(Calendar.DATE, Integer.parseInt(dateTime.substring(6, 8)));
    int hour = Integer.parseInt(dateTime.substring(8, 10));
    // Hours 24 to 47 come from checkMidnight. An hour of 25 becomes 1 on the following date. Only
    // one day is ever added.
    if (hour > 23) {
      hour = hour % 24;
      cal.add(Calendar.DATE, 1);
    }
    cal.set(Calendar.HOUR_OF_DAY, hour);
    cal.set(Calendar.MINUTE, Integer.parseInt(dateTime.substring(10, 12)));
    cal.set(Calendar.SECOND, Integer.parseInt(dateTime.substring(12, 14)));
    return cal;
  }

  /**
   * Normalizes the given date and time into a single timestamp string,
   * optionally in the IWG1 standard form with a "T" delimiter.
   * @param aDate
   * @param aTime
   * @param iwgStandard
   * @return the normalized timestamp (yyyyMMdd[T]HHmmss).
   */
  public static String checkCalendar(String aDate, String aTime, boolean iwgStandard) {
    // aTime may use the past-midnight convention, for example "253000" for 01:30:00 on the next
    // day. toCalendar rolls it into a real date, so the returned string always has an hour from 00
    // to 23.
    Calendar cal = toCalendar(aDate + aTime, false);
    // Reformat to eliminate the use of the past-midnight hour convention (modulo 24)
    String result = cal.get(Calendar.YEAR)
            + (integer2.format(cal.get(Calendar.MONTH) + 1))
            + integer2.format(cal.get(Calendar.DATE));
    if (iwgStandard) {
      result += "T";
    }
    result += integer2.format(cal.get(Calendar.HOUR_OF_DAY))
            + integer2.format(cal.get(Calendar.MINUTE))
            + integer2.format(cal.get(Calendar.SECOND));
    return result;
  }

  /**
   * Method checks if the current flight crosses the midnight boundary.
   * @param aDate
   * @param aTime
   * @param flid
   * @return adjusted time ranging from 00 to 47 later than 23:00
   */
  public static String checkMidnight(String aDate, String aTime, String flid) {
    // Both values are fixed-width yyyyMMdd strings, so string order matches date order. The first
    // eight characters of flid are taken as the flight's start date.
    if (aDate.compareTo(flid.substring(0, 8)) > 0) {
      int hour = Integer.parseInt(aTime.substring(0, 2));
      // Adds 24 so that times after midnight sort after the same flight's evening times. For
      // example, "013000" becomes "253000".
      hour = hour + 24;
      return hour + aTime.substring(2);
    }
    return aTime;
  }

  public static void writeToFile(String content, String filename) {
    try {
      BufferedWriter out = new BufferedWriter(new FileWriter(filename));
      out.write(content);
      out.close();
      out = null;
    } catch (IOException e) {
      e.printStackTrace();
    }
  }

  public static void makeTarArchive(String flightID, String filename) {
    TarArchiveOutputStream out = null;
    try {
      out = new TarArchiveOutputStream(new GZIPOutputStream(new BufferedOutputStream(
              new FileOutputStream(filename))));
      File aDir = new File(JobfileApp.USER_TEMP_DIRECTORY + flightID);
      File[] filesToTar = aDir.listFiles();
      int count;
      byte data[] = new byte[2048];
      TarArchiveEntry entry = null;
      for (File f : filesToTar) {
        // Entries are named by file name only, so the archive is flat.
        entry = new TarArchiveEntry(f, f.getName());
        out.putArchiveEntry(entry);
        BufferedInputStream origin = new BufferedInputStream(new FileInputStream(f));
        // Copies each file in 2048-byte blocks until read returns 0 or less.
        while ((count = origin.read(data)) > 0) {
          out.write(data, 0, count);
        }
        out.flush();
        origin.close();
        out.closeArchiveEntry();
        entry = null;
        origin = null;
      }
      out.close();
      out = null;
      data = null;
      aDir = null;
      filesToTar = null;
    } catch (IOException e) {
      e.printStackTrace();
    }
  }

  /**
   * Utility method obtains an input stream reader pointing to either the
   * remote or default directory.  The bundled default is used when the
   * remote file cannot be reached.
   *
   * @param aircraft
   * @return reader to configuration file default for the aircraft.
   * @throws IOException
   */
  public static BufferedReader getReaderForDefaults(String aircraft) throws IOException {
    URL defaultsURL = null;
    BufferedReader inputReader = null;
    try {
      defaultsURL = new URL(JobfileApp.DEFAULTS_URL + aircraft + ".txt");
      URLConnection urlConnection = defaultsURL.openConnection();
      // Waits up to 15 s to connect and 15 s per read before falling back to the bundled copy.
      urlConnection.setConnectTimeout(JobfileApp.TIMEOUT);
      urlConnection.setReadTimeout(JobfileApp.TIMEOUT);
      InputStream is = urlConnection.getInputStream();
      inputReader = new BufferedReader(new InputStreamReader(is));
    } catch (IOException e) {
      // Any IOException from the remote fetch falls back to the classpath resource of the same
      // name.
      defaultsURL = WriterUtil.class.getResource(
              "/defaults/angtest_" + aircraft + ".txt");
      inputReader = new BufferedReader(new InputStreamReader(defaultsURL.openStream()));
    }
    return inputReader;
  }

  /**
   * Utility method unpacks the local tar file and stores them in the default
   * location, JobfileApp.INIT_DIR.
   *
   * @param filename
   * @return 20 if jobfile.xml was found in the archive
   * <br>otherwise the number of entries read, where the count is set to 21
   * once both the summary and run files have been found
   * <br>return -1 if an exception is thrown.
   */
  public static int readTarArchive(String filename) {
    int count = 0;
    int preXML = 0;
    TarArchiveEntry tarEntry = null;
    try {
      TarArchiveInputStream tarIn = new TarArchiveInputStream(new GZIPInputStream(
              new FileInputStream(filename)));
      // The init directory is cleared before extraction, so only entries from this archive remain.
      emptyDirectory(JobfileApp.INIT_DIR);
      tarEntry = tarIn.getNextTarEntry();
      while (tarEntry != null) {
        // Finding jobfile.xml ends extraction at once with 20. Entries after it are not written.
        if (tarEntry.getName().equals("jobfile.xml")) {
          writeTarEntryToFile(tarIn, tarEntry);
          count = 20;
          break;
        }
        if (tarEntry.getName().equals("summary")
                || tarEntry.getName().equals("run")) {
          writeTarEntryToFile(tarIn, tarEntry);
          preXML++;
          // Once both summary and run have been written the count jumps to 21. The increment below
          // then keeps counting from there.
          if (preXML == 2) {
            count = 21;
          }
        }
        count++;
        tarEntry = tarIn.getNextTarEntry();
      }
      tarIn.close();
      tarIn = null;
      tarEntry = null;
    } catch (IOException e) {
      return -1;
    }
    return count;
  }

  private static void writeTarEntryToFile(TarArchiveInputStream tarIn, TarArchiveEntry tarEntry) {
    File outputFile = new File(JobfileApp.INIT_DIR, tarEntry.getName());
    byte[] byteArr = new byte[1024];
    int len = 0;
    try {
      BufferedOutputStream bout = new BufferedOutputStream(new FileOutputStream(outputFile));
      // read returns -1 at the end of the current entry, not at the end of the archive.
      while ((len = tarIn.read(byteArr)) != -1) {
        bout.write(byteArr, 0, len);
      }
      bout.close();
      bout = null;
    } catch (IOException e) {
    }
    outputFile = null;
    byteArr = null;
  }

  public static void emptyDirectory(File dir) {
    if (!dir.exists()) {
      dir.mkdir();
    } else {
      File[] entries = dir.listFiles();
      // Only plain files and empty directories are removed. Directories with content remain.
      for (File s : entries) {
        s.delete();
      }
    }
  }

  /**
   * Reads records from a HRD 1-sec data file containing fields having
   * fixed-length fields with specified column number locations.
   *
   * @param filename
   * @param artist
   * @return a report of the lines that were skipped, or null if the file
   * was not found.
   */
  public static String importHRD1Hz(String filename, MissionArtist artist) {
    BufferedReader aBufferedReader = null;
    String anInputString;
    String[] tokens;
    String flightDate = null;
    boolean pastMidnight = false;
    float prevLon = -1;
    float prevLat = -1;
    int linesTruncated = 0;
    int linesFlagged = 0;
    int linesErroneous = 0;
    int linesGood = 0;
    String resultReport = "";
    ObservationVO obs;

    artist.reset();
    try {
      aBufferedReader = new BufferedReader(new FileReader(filename), 9999999);
    } catch (FileNotFoundException ex) {
      System.err.println(filename + " NOT found!");
      return null;
    }

    try {
      anInputString = aBufferedReader.readLine();
      // An empty file, or a header with no second token of eight characters, is no 1-second file.
      if (anInputString == null) {
        return "It is NOT a .1sec file!";
      }
      anInputString = anInputString.trim();
      anInputString = anInputString.replaceAll("[\\p{Space}]+", ",");
      tokens = anInputString.split(",");
      if (tokens.length < 2 || tokens[1].length() < 8) {
        return "It is NOT a .1sec file!";
      }
      // The flight date is the first eight characters of the second token of the header line.
      flightDate = tokens[1].substring(0, 8);

      // The three lines after the header are read and discarded.
      anInputString = aBufferedReader.readLine();
      anInputString = aBufferedReader.readLine();
      anInputString = aBufferedReader.readLine();

      while (aBufferedReader.ready()) {
        anInputString = aBufferedReader.readLine();
        if (anInputString == null || anInputString.length() == 0) {
          // Skip missing or empty lines.
        } else {
          anInputString = anInputString.trim();
          anInputString = anInputString.replaceAll("[\\p{Space}]+", ",");
          tokens = anInputString.split(","); // Tokenize data fields (all fixed column positioning produces 19 tokens)
          // A full record has 19 whitespace-separated fields. Shorter lines are counted as
          // truncated.
          if (tokens.length < 19) {
            linesTruncated++;
            continue;
          }
          obs = new ObservationVO();
          // Accumulate observation attributes

          tokens[0] = checkCalendar(flightDate, tokens[0], false);
          obs.dateString = tokens[0].substring(0, 8);
          obs.timeString = tokens[0].substring(8);
          try {
            obs.latitude = Float.parseFloat(tokens[1]);
          } catch (NumberFormatException e) {
            linesFlagged++;
            continue;
          }
          // -1 marks that no coordinate has been accepted yet.
          if (prevLat == -1) {
            prevLat = obs.latitude;
          } else {
            // A jump of more than one degree from the last accepted latitude rejects the line.
            // prevLat is updated only for lines that pass.
            if (Math.abs(prevLat - obs.latitude) > 1) {
              linesErroneous++;
              continue;
            }
          }
          prevLat = obs.latitude;
          try {
            obs.longitude = Float.parseFloat(tokens[2]);
          } catch (NumberFormatException e) {
            linesFlagged++;
            continue;
          }
          if (prevLon == -1) {
            prevLon = obs.longitude;
          } else {
            // Applies the same one-degree rule to longitude, still in the file's west-positive
            // form.
            if (Math.abs(prevLon - obs.longitude) > 1) {
              linesErroneous++;
              continue;
            }
          }
          prevLon = obs.longitude;
          obs.heading = tokens[3];
          try {
            obs.track = Float.parseFloat(tokens[4]);
          } catch (NumberFormatException e) {
            linesFlagged++;
            continue;
          }
          obs.groundSpeed = tokens[5];
          obs.trueAirSpeed = tokens[6];
          obs.geoAltitude = tokens[7];
          obs.pressure = tokens[8];
          obs.windDir = tokens[9];
          obs.windSpeed = tokens[10];
          try {
            // Parsed only as a check. The field is kept as text.
            Float.parseFloat(obs.windSpeed);
          } catch (NumberFormatException e) {
            linesFlagged++;
            continue;
          }
          obs.airTemperature = tokens[11];
          obs.dewpointTemp = tokens[12];
          obs.dValue = tokens[13];
          obs.radarAltitude = tokens[14];
          obs.mixRatio = tokens[15];
          obs.verticalWind = tokens[16];
          obs.surfacePressure = tokens[17];
          obs.thetaE = tokens[18];
          // The 1-second file gives west as positive. Stored values are 0 to 360, so 80 W becomes
          // 280.
          obs.longitude = toGlobalLongitudeFromPositiveWest(obs.longitude);
          // Add the completed observation object to the artist.
          artist.update(obs);
          linesGood++;
        }
      } // eof
      aBufferedReader.close();
      aBufferedReader = null;
      tokens = null;
      anInputString = null;
      // The report lists problems only when at least one line was good. Otherwise it is an empty
      // string.
      if (linesGood > 0) {
        if (linesTruncated > 0) {
          resultReport += linesTruncated + " line(s) truncated\n";
        }
        if (linesFlagged > 0) {
          resultReport += linesFlagged + " line(s) with flagged/missing data\n";
        }
        if (linesErroneous > 0) {
          resultReport += linesErroneous + " line(s) with erroneous coordinates\n";
        }
      }
      return resultReport;
    } catch (IOException e) {
      return "It is NOT a .1sec file!";
    }
  }

  /**
   * Opens the IWG1 data stream of the given flight from the remote archive
   * and returns the handle to the caller.  When the plain file cannot be
   * opened, the gzip-compressed file is tried instead.
   *
   * @param flightID
   * @return a reader over the IWG1 data, or null if it could not be opened.
   */
  public static BufferedReader getIWGStream(String flightID) {
    String url = JobfileApp.IWG1_URL + "/" + flightID + "/" + flightID + "_iwg1.txt";
    InputStream is = null;
    URL aocIWG = null;
    boolean iwgCompressed = false;
    try {
      aocIWG = new URL(url);
      HttpURLConnection urlConnection = (HttpURLConnection) aocIWG.openConnection();
      urlConnection.setRequestProperty("Accept-Encoding", "gzip");
      is = urlConnection.getInputStream();
    } catch (MalformedURLException e) {
    } catch (IOException ex) {
      // Any failure to open the plain file leads to a retry with the ".gz" name.
      iwgCompressed = true;
    }
    if (iwgCompressed) {
      try {
        url = url + ".gz";
        aocIWG = new URL(url);
        is = aocIWG.openStream();
      } catch (MalformedURLException e) {
      } catch (IOException ex) {
        return null;
      }
    }
    // Evaluate if the URL input stream is compressed.
    BufferedReader inputReader = null;
    try {
      // GZIPInputStream checks the gzip header when constructed. When that fails, the stream is
      // read as plain text.
      inputReader = new BufferedReader(new InputStreamReader(new GZIPInputStream(is)));
    } catch (IOException ex) {
      inputReader = new BufferedReader(new InputStreamReader(is));
    }
    return inputReader;
  }

  /**
   * Writes the requested time interval of the flight's IWG1 data stream to a
   * track file, keeping one record in 60 plus the first and last records.
   *
   * The start and end times are constrained to the UTC/GMT day of year as
   * indicated by the argument, flightID.
   * <p>
   * Returns a String array containing the parsed data as follows:
   * <li>element 0 start time UTC</li>
   * <li>element 1 end time UTC</li>
   * <li>element 2 name of data file created</li>
   * <br>elements 3 and 4 hold the identity fields found after the flight ID, if available
   * @param flightID
   * @param startTime
   * @param endTime
   * @param artist
   * @return start and end timeStamps of the archive and the name of the
   * archive filename.
   */
  public static String[] writeIWG1FlightTrack(String flightID, String startTime, String endTime, MissionArtist artist) {
    String line = null;
    String content = "";
    String[] info = null;
    String[] csvArray;
    boolean started = false;
    int pos;
    int decimate = 0;
    BufferedReader in = getIWGStream(flightID);
    if (in == null) {
      return null;
    }
    // Removes older track_ files first so only the track written below remains for this flight.
    deletePreviousTracks(flightID);
    String[] result = null;
    csvArray = null;
    // Both bounds become yyyyMMddTHHmmss on the flight's date, the same form as the IWG1 timestamp
    // field, so indexOf and compareTo can match them.
    startTime = checkCalendar(flightID.substring(0, 8), startTime, true);
    endTime = checkCalendar(flightID.substring(0, 8), endTime, true);
    artist.reset();
    try {
      while ((line = in.readLine()) != null) {
        if (line.startsWith("IWG1_NAMES")) {
          continue;
        }
        // A limit of 3 keeps index 1 as the timestamp field without splitting the rest of the
        // line.
        csvArray = line.split(",", 3);
        if (started) {
          // Time interval has been found.
          if (decimate % 60 == 0) { // only download 1 in 60 points.
            // Save sample
            result[1] = processIWG1Line(line, artist, true);
            // processIWG1Line returns null for short or unparsable lines. Such a line is skipped
            // without touching the content or the end check.
            if (result[1] == null) {
              // continue skips the increment that comes later, so the next line is tried for the
              // same 1-in-60 slot when this one cannot be parsed.
              continue;
            }
            // Append sample to running content
            content += result[1];
            // buildCSVLine starts with date and time without the "T", so 14 characters give
            // yyyyMMddHHmmss. substring(8) later yields HHmmss for the file name.
            result[1] = result[1].substring(0, 14);
          }

          // Evaluate if the end of the desired time interval has been reached.
          pos = line.indexOf(endTime);
          // The end is reached when the line contains endTime exactly, or when its 15-character
          // timestamp (yyyyMMddTHHmmss) sorts after endTime. Any other timestamp width never
          // counts as past the end.
          if (!(pos != -1 || (csvArray[1].length() == 15 && csvArray[1].compareTo(endTime) > 0))) {
            // check if the point is within the time window, but not the exact record.
            processIWG1Line(line, artist, false);
            decimate++;
            continue;
          }
          // End of time boundary has been found.
          if (decimate % 60 != 0) { // download last record only if current record was previously ignored.
            // Save last sample
            result[1] = processIWG1Line(line, artist, true);
            if (result[1] == null) {
              continue;
            }
            // Append last sample to running content
            content += result[1];
            result[1] = result[1].substring(0, 14);
          }
          // Extract flight identification (if present)
          info = extractMissionIdentity(flightID, line);
          break;
        } else {
          // evaluate if the time record has reached or passed the start time.
          pos = line.indexOf(startTime);
          // The same rule as the end check: an exact match of startTime or a later 15-character
          // timestamp starts the interval.
          if (!(pos != -1 || (csvArray[1].length() == 15 && csvArray[1].compareTo(startTime) > 0))) {
            // check if the point is within the time window, but not the exact record.
            processIWG1Line(line, artist, false);
            continue;
          }
          // Start of time boundary has been found.
          if (csvArray[1].compareTo(endTime) > 0) { // the record is already past the end of the requested range.
            break;
          }
          // Save start of requested flight track
          result = new String[5];
          result[0] = processIWG1Line(line, artist, true);
          if (result[0] == null) {
            continue;
          }
          // Append first record to running content of flight track archive file
          content += result[0];
          result[0] = result[0].substring(0, 14);
          // Resets the counter so the record after the first one is the 1st of the next 60 and the
          // 60th record after the start is the next sample.
          decimate = 1;
          started = true;
        }
      } // end while
      line = null;
      in.close();
      in = null;
    } catch (IOException ex) {
      return null;
    }
    // result stays null when the start was never reached. In that case no track file is written.
    if (result != null) {
      result[2] = JobfileApp.USER_TEMP_DIRECTORY + flightID + File.separatorChar + "track_"
              + result[0].substring(8) + "_" + result[1].substring(8) + ".csv";
      writeToFile(content, result[2]);
      if (info != null) {
        result[3] = info[0];
        result[4] = info[1];
      }
    }
    content = null;
    info = null;
    return result;
  }

  /**
   * Writes the requested time interval of the observations already held by
   * the artist to a track file, keeping one record in 60 plus the last record.
   * The start and end times are constrained to the UTC/GMT day of year as
   * indicated by the argument, flightID.
   * <p>
   * Returns a String array containing the parsed data as follows:
   * <li>element 0 start time UTC</li>
   * <li>element 1 end time UTC</li>
   * <li>element 2 name of data file created</li>
   * @param flightID
   * @param startTime
   * @param endTime
   * @param artist
   * @return start and end timeStamps of the archive and the name of the
   * archive filename.
   */
  public static String[] writeFlightTrack(String flightID, String startTime, String endTime, MissionArtist artist) {
    NavigableMap<String, ObservationVO> actualTrack = null;
    String[] result = new String[5];
    // The start and end are snapped to observations the artist holds, so the file name and subMap
    // bounds use stored timestamps.
    ObservationVO anOb = artist.getObservation(
            flightID.substring(0, 8), startTime);
    result[0] = anOb.dateString + anOb.timeString;
    anOb = artist.getObservation(flightID.substring(0, 8), endTime);
    result[1] = anOb.dateString + anOb.timeString;
    String content = "";
    int decimate = 0;
    deletePreviousTracks(flightID);
    // Both bounds are inclusive. Keys are dateString + timeString, the same form as result[0] and
    // result[1].
    actualTrack = artist.getChronologyTable().subMap(result[0], true, result[1], true);
    Iterator<ObservationVO> ite = actualTrack.values().iterator();
    while (ite.hasNext()) {
      anOb = ite.next();
      if (decimate % 60 == 0) { // only download 1 in 60 points.
        content += buildCSVLine(anOb);
      }
      decimate++;
    }
    // After the loop decimate equals the record count, so the last index is decimate - 1. With 125
    // records, indices 0, 60 and 120 are written and then record 124 as the last. With 121 records,
    // index 120 is already the last and is not repeated.
    if ((decimate - 1) % 60 != 0) { // download last record only if it was previously ignored.
      content += buildCSVLine(anOb);
    }
    result[2] = JobfileApp.USER_TEMP_DIRECTORY + flightID + File.separatorChar + "track_"
            + result[0].substring(8) + "_" + result[1].substring(8) + ".csv";
    writeToFile(content, result[2]);
    content = null;
    return result;
  }

  /**
   * Parses and processes one line of CSV data representing aircraft state
   * variables at 1 Hertz.  Measurement columns of interest are stored as an
   * observation and passed to the given artist, unless an observation for
   * the same timestamp already exists.
   *
   * Units and positioning of data measurement columns are assumed to follow
   * the IWG1 files served from the URL:
   * https://seb.noaa.gov/pub/flight/aamps_ingest/iwg1
   *
   * @param line contains a comma-delimited line of IWG1 data.
   * @param artist
   * @param csv
   * @return the observation as a CSV track line when csv is set, otherwise
   * null; also null when the line cannot be parsed.
   */
  private static String processIWG1Line(String line, MissionArtist artist, boolean csv) {
    // Index 27 (wind direction) is the last field read, so at least 28 fields are required. A
    // limit of 29 leaves the remainder unsplit.
    String[] csvArray = line.split(",", 29);
    if (csvArray.length < 28) {
      return null;
    }
    // The key joins date and time without the "T", matching dateString + timeString of stored
    // observations.
    ObservationVO obs = artist.getChronologyTable().get(
            csvArray[1].substring(0, 8)
            + csvArray[1].substring(9));
    // An existing observation is reused and never replaced, so reprocessing a line leaves the
    // artist unchanged.
    if (obs != null) {
      if (csv) {
        return buildCSVLine(obs);
      }
      return null;
    }
    obs = new ObservationVO();
    // Accumulate observation attributes
    obs.dateString = csvArray[1].substring(0, 8);
    obs.timeString = csvArray[1].substring(9);
    try {
      obs.latitude = Float.parseFloat(csvArray[2]);
    } catch (NumberFormatException e) {
      return null;
    }
    try {
      obs.longitude = Float.parseFloat(csvArray[3]);
    } catch (NumberFormatException e) {
      return null;
    }
    // IWG1 gives signed longitudes with west negative. They are stored as 0 to 360, so -80 becomes
    // 280.
    obs.longitude = toGlobalLongitudeFromNegativeWest(obs.longitude);
    obs.radarAltitude = csvArray[4];
    obs.groundSpeed = csvArray[8];
    obs.trueAirSpeed = csvArray[9];
    obs.heading = csvArray[13];
    try {
      obs.track = Float.parseFloat(csvArray[14]);
    } catch (NumberFormatException e) {
      // NO_DATA marks an unreadable track while keeping the line.
      obs.track = ObservationVO.NO_DATA;
    }
    obs.windSpeed = csvArray[26];
    obs.windDir = csvArray[27];

    // Add the completed observation object to the artist.
    artist.update(obs);
    if (csv) {
      return buildCSVLine(obs);
    }
    return null;
  }

  private static String buildCSVLine(ObservationVO obs) {
    return obs.dateString + obs.timeString
            + "," + obs.latitude
            + "," + toPositiveEast(obs.longitude)
            + "," + obs.radarAltitude + NEW_LINE;
  }

  /**
   * Extracts the two identity fields that follow the flight ID in the given
   * IWG1 line.
   * @param flightID
   * @param line
   * @return the two identity fields, or null if the flight ID is not present
   * in the line.
   */
  public static String[] extractMissionIdentity(String flightID, String line) {
    int pos1 = line.indexOf(flightID);
    if (pos1 == -1) {
      // Missing flight ID.
      return null;
    }
    // Skip past the flight ID field and its delimiter.
    pos1 += 11;
    int pos2 = line.indexOf(',', pos1);
    String[] result = new String[2];
    // Both fields must be followed by a comma. Otherwise indexOf returns -1 and substring throws.
    result[0] = line.substring(pos1, pos2);
    pos1 = pos2 + 1;
    pos2 = line.indexOf(',', pos1);
    result[1] = line.substring(pos1, pos2);
    return result;
  }

  /**
   * Functional method deletes any files in the output directory where previous
   * track time-series data is found.
   * @param flightID
   */
  private static void deletePreviousTracks(String flightID) {
    File tmpDir = new File(JobfileApp.USER_TEMP_DIRECTORY + flightID);
    File[] entries = tmpDir.listFiles(trackFilter);
    for (File f : entries) {
      f.delete();
    }
    tmpDir = null;
    entries = null;
  }
}
