package hrd.radar;

/**
 * The Operations class is an abstract class containing commonly used 
 * numerical operations used by various classes.
 */
public abstract class 
Operations
  {
  public static final float MS_TO_KNOTS        = 1.9438f;
  public static final float NM_TO_KM           = 1.85035f;
  public static final float DEGREE_TO_RADIAN   = 0.017453292f;
  public static final float DEGREE_TO_KM       = 111.1f;

  /**
   * Compute the grid spacing for a domain of the given radius, rounded up to
   * a multiple of the required grid step.
   *
   * @param radius   Radius of domain, either in degrees or kilometers.
   * @param maxGrid  Maximum number of grid points.
   * @param gridStep Required grid step, either in degrees or kilometers.
   * @return Grid spacing, grid spacing times maxGrid, and a status code
   *         (1 on success, -1, -2 or -3 for an invalid radius, maxGrid or
   *         gridStep).
   */

  public static float[]
  getGridParams( float radius, float maxGrid, float gridStep)
    {
    float[] gridInfo = new float[3];

    gridInfo[0] = -1.0f;
    gridInfo[1] = -1.0f;
    gridInfo[2] = -1.0f;

    // An invalid radius leaves all three entries at -1, so -1 in entry 2 is the error code for the
    // radius.
    if( radius <= 0.0f){ return gridInfo;}
    if( maxGrid <= 0.0f){ gridInfo[2] = -2.0f; return gridInfo;}
    if( gridStep <= 0.0f){ gridInfo[2] = -3.0f; return gridInfo;}

    gridInfo[2] = 1.0f;

    // Example: radius 100, maxGrid 30, step 1 gives 3.333, which rounds up to 4. The result is {4,
    // 120, 1}.
    gridInfo[0] = radius/maxGrid;
    int gridSteps = (int) (gridInfo[0]/gridStep);

    // Rounds up only when there is a remainder, so an exact multiple of gridStep is kept as it is.
    if( gridInfo[0] > gridSteps * gridStep)
      {
      gridSteps++;
      gridInfo[0] = gridSteps * gridStep;
      }

    gridInfo[1] = gridInfo[0] * maxGrid;

    return gridInfo;
    }

  /**
   * For the angle given determine if the angle is < 0; if so return the 
   * positive value of angle (360 + angle). Otherwise, return the given angle.
   * 
   * @param angle Given angle in degrees.
   * @return The angle, with 360 added if it was negative.
   */

  public static float 
  directionSignCheck( float angle)
    {
    // Only one turn of 360 is added, so angles below -360 stay negative.
    if( angle < 0.0f){ angle += 360.0f;}

    return angle;
    }  

  /**
   * Calculate the zonal and meridional components for the given scalar and
   * directional angle.
   * 
   * @param scalar           The scalar value.
   * @param angle            The direction of the scalar in degrees where
   *                         0 is south to north and 90 is west to east.
   * @return array of float containing U,V components.
   */

  public static float[]
  calculateUVComponents( float scalar, float angle)
    {
    float comps[] = new float[2];

    angle = directionSignCheck( angle);

    // With north as 0, sine gives the eastward U component and cosine gives the northward V
    // component.
    angle *= DEGREE_TO_RADIAN;

    double uComp = scalar * Math.sin( angle);
    double vComp = scalar * Math.cos( angle);

    comps[0] = (float) uComp;
    comps[1] = (float) vComp;

    return comps;
    }  

  /**
   * Calculate the direction of the path between two points.
   * 
   * @param startx X coordinate of the start point.
   * @param starty Y coordinate of the start point.
   * @param endx   X coordinate of the end point.
   * @param endy   Y coordinate of the end point.
   * @return The direction of the path in degrees.
   */

  public static float
  getPathDirection( int startx, int starty, int endx, int endy)
    {
    // atan2 measures from the +x axis, and adding 90 shifts it. From (0,0), an end at (1,0) gives
    // 90 and an end at (0,-1) gives 0.
    float direction = 90.0f + 
                      ((float) Math.atan2( endy-starty,
		                           endx-startx))/DEGREE_TO_RADIAN;
    if( direction < 0.0f){ direction += 360.0f;}

    return direction;
    }

  /**
   * Convert the latitude or longitude in degrees and minutes to an equivalent
   * decimal lat/lon value.
   *
   * @param degree Degree value of latitude or longitude.
   * @param minute Minute value of latitude or longitude.
   * @return The equivalent decimal lat/lon value.
   */

  public static float
  convertDegreeMinuteToDecimal( int degree, int minute)
    {
    float result = Math.abs( degree);

    float fminute = Math.abs( minute)/60.0f;
    // Minutes of 60 or more add one whole degree and drop the rest. For example, (10, 75) gives
    // 11.0.
    if( fminute >= 1.0f){ fminute = 0.0f; result += 1.0f;}

    result += fminute;

    // The sign comes only from degree, so (0, -30) gives +0.5.
    if( degree < 0){ result *= -1.0f;}

    return result;
    }

  }
