/*
 * Serializable holder for one flight-level observation, in which position and track are floats and
 * every other measurement is kept as a String.
 */
package hrd.radar;

import java.io.Serializable;

/**
 * Value object used to transfer flight level observation data.
 */

public class
ObservationVO
  implements Serializable
{
	static final long serialVersionUID = 11L;

    /**
     * Sentinel for the float fields, marking a value that was never set.
     */
    public static final int NO_DATA = 99999;

    public float latitude, longitude;
    public String dateString, timeString, heading;
    public float track;
    public String groundSpeed, trueAirSpeed, geoAltitude;
    public String pressure, windDir, windSpeed;
    public String airTemperature, dewpointTemp, dValue, radarAltitude;
    public String mixRatio, verticalWind, surfacePressure, thetaE;

    public ObservationVO()
      {
      // Floats start at NO_DATA and strings at null, so an unset value is never mistaken for a
      // real zero or an empty reading.
      latitude = longitude = track = NO_DATA;
      dateString = timeString = heading = null;
      groundSpeed = trueAirSpeed = geoAltitude = null;
      pressure = windDir = windSpeed = null;
      airTemperature = dewpointTemp = dValue = radarAltitude = null;
      mixRatio = verticalWind = surfacePressure = thetaE = null;
      }
}
