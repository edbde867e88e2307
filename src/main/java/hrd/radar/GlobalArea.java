package hrd.radar;

import java.io.Serializable;

/**
 * GlobalArea models an area of the world using latitude and longitude.
 */
public class GlobalArea
implements Serializable
{
   private static final long serialVersionUID = 1L;

   protected float upperLeftLatitude;
   protected float upperLeftLongitude;

   protected float lowerRightLatitude;
   protected float lowerRightLongitude;

   /**
    * Constructor. Starts with the values set by reset().
    */
   public GlobalArea()
   {
      // With the no-argument constructor, fields start at 0, then reset() applies its values
      // through the range-checked setters.
      reset();
   }

   /**
    * Construct a global area with latitude and longitude attributes specified
    * as arguments.
    *
    * Latitude values must range between +/-90, and longitude values between
    * 0 and 360; values outside these ranges are ignored.
    */
   public GlobalArea(float upLeftLat, float upLeftLon, float lowRightLat, float lowRightLon)
   {
      set(upLeftLat, upLeftLon, lowRightLat, lowRightLon);
   }

   /** Clear current GlobalArea to an empty, inverted area (north -90, south 90), which
    * MissionArtist.update grows around the first positions it is given.
    */
   public void reset()
   {
      set(-90, 360, 90, 0);
   }

   /*
    * Set upper-left and lower-right latitudes and longitudes. Any value
    * that is out of range is skipped.
    */
   private void set(float maxlat, float minlon, float minlat, float maxlon)
   {
      // Each setter ignores out-of-range values, so a rejected value leaves the field unchanged,
      // which is 0 on a fresh object.
      setMaxLatitude(maxlat);
      setMinLongitude(minlon);
      setMinLatitude(minlat);
      setMaxLongitude(maxlon);
   }

   /**
    * If lat and lon are inside global area, then return true
    */
   public boolean containsPosition(float lat, float lon)
   {
      // Bounds are inclusive; there is no wraparound across longitude 0/360.
      if ( (lon >= getMinLongitude()) && (lat <= getMaxLatitude()) &&
           (lon <= getMaxLongitude()) && (lat >= getMinLatitude()) )
         return(true);
      else
         return(false);
   }

   /**
    * make the current GlobalArea square, based on difference between longitude
    * and latitude. If squared, return true else return false (can't square)
    */
   public boolean makeSquare()
   {
      float latDiff = verticalLength(), lonDiff = horizontalLength();
      // Half the span difference is added on each side of the shorter axis. For example, a
      // latitude span of 4 and a longitude span of 2 widen longitude by 1 on each side, giving 4
      // by 4.
      float latlonDiff = Math.abs(latDiff - lonDiff)/2.0f;

      // IF NOT SQUAREABLE (TOO THIN) THEN RETURN FALSE
      if ( (latDiff < 0.1) || (lonDiff < 0.1) )
         return(false);

      if (lonDiff < latDiff)
      {
         // If widening would pass 0 or 360 (or +/-90 below), the setter drops that value, so the
         // area may stay unsquare while true is still returned.
         setMinLongitude(getMinLongitude() - latlonDiff);
         setMaxLongitude(getMaxLongitude() + latlonDiff);
      }
      else
      {
         setMaxLatitude(getMaxLatitude() + latlonDiff);
         setMinLatitude(getMinLatitude() - latlonDiff);
      }
      return(true);
   }

   /* Return difference between latitudes for square view.
    */
   public float verticalLength()
   {
      // abs makes the result independent of the order of the two bounds.
      return(Math.abs(getMaxLatitude()-getMinLatitude()));
   }

   /* Return difference between longitudes for square view.
    */
   public float horizontalLength()
   {
      return(Math.abs(getMinLongitude()-getMaxLongitude()));
   }

   /**
    * expand the latitude and longitude by specified amount
    */
   public void expand(float expansion)
   {
      expandLatitude(expansion);
      expandLongitude(expansion);
   }

   /**
    * expand the LATITUDE by the specified amount
    */
   public void expandLatitude(float expansion)
   {
      setMaxLatitude(getMaxLatitude() + expansion);
      setMinLatitude(getMinLatitude() - expansion);
   }

   /**
    * expand the LONGITUDE by the specified amount
    */
   public void expandLongitude(float expansion)
   {
      setMaxLongitude(getMaxLongitude() + expansion);
      setMinLongitude(getMinLongitude() - expansion);
   }

   /** The maximum latitude (highest) of global area.
    * @return max latitude
    */
   public float getMaxLatitude()
   {
      return(upperLeftLatitude);
   }

   public void setMaxLatitude(float aFloat)
   {
      if (validLatitude(aFloat))
         upperLeftLatitude = aFloat;
   }

   /** The minimum longitude (left) of global area.
    * @return min longitude (left)
    */
   public float getMinLongitude()
   {
      return(upperLeftLongitude);
   }

   public void setMinLongitude(float aFloat)
   {
      if (validLongitude(aFloat))
         upperLeftLongitude = aFloat;
   }

   /** The minimum latitude (lowest) of the global area.
    * @return min latitude
    */
   public float getMinLatitude()
   {
      return(lowerRightLatitude);
   }

   public void setMinLatitude(float aFloat)
   {
      if (validLatitude(aFloat))
         lowerRightLatitude = aFloat;
   }

   /** The maximum longitude (right) of global area.
    * @return max longitude
    */
   public float getMaxLongitude()
   {
      return(lowerRightLongitude);
   }

   public void setMaxLongitude(float aFloat)
   {
      if (validLongitude(aFloat))
         lowerRightLongitude = aFloat;
   }

   /** If submitted GlobalArea is same as current GA settings, return true  */
   public boolean isSame(GlobalArea aGlobalArea)
   {
      if (aGlobalArea == null)
         return(false);

      return(isSame(aGlobalArea.getMaxLatitude(), aGlobalArea.getMinLongitude(),
            aGlobalArea.getMinLatitude(), aGlobalArea.getMaxLongitude()));
   }

   /** If submitted latitudes and longitudes are same as current GA settings,
     * then return true, otherwise return false.
    */
   public boolean isSame(float maxlat, float minlon, float minlat, float maxlon)
   {
      // Exact float comparison; bounds produced by different arithmetic may not match.
      if ( (upperLeftLatitude == maxlat) && (upperLeftLongitude == minlon) &&
           (lowerRightLatitude == minlat) && (lowerRightLongitude == maxlon) )
         return(true);
      else
         return(false);
   }

   /** Return true if aFloat is valid latitude setting.
    */
   private boolean validLatitude(float aFloat)
   {
      // Valid range is -90 to 90 inclusive.
      if ( (aFloat > 90.0f) || (aFloat < -90.0f) )
         return(false);
      else
         return(true);
   }

   /** Return true if aFloat is valid longitude setting.
    */
   private boolean validLongitude(float aFloat)
   {
      // Longitude uses 0 to 360 inclusive, not -180 to 180.
      if ( (aFloat > 360.0f) || (aFloat < 0.0f) )
         return(false);
      else
         return(true);
   }
}
