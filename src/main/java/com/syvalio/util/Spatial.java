package com.syvalio.util;

/**
* Commonly used spacial utilities, primarily coordinate translation and
* distance/heading calculations.
*/
public class Spatial {
	public static final double METERS_DEGREE_LAT = 111111.11111111111;
	public static final double TWO_PI = 6.28318530717958620;
	static final double METERS_PER_RADIAN = 6378155.0;
	static final double CLOSE_TO_ZERO = 0.000000000000001;
	static final double RADIUS_EARTH_METERS = 6366197.7236758135;
	static final double LAT_BOUND = 1.5533430342749537;

	// --------------------------------- los ------------------------------------

	/**
	* Calculates the distance, and optionally heading, between a local and remote
	* location given their respective latitudes and longitudes.
	* 
	* @param local_lat Latitude of local location in degrees
	* @param local_lon	Longitude of local location in degrees
	* @param remote_lat	Latitude of remote location in degrees
	* @param remote_lon	Longitude of remote location in degrees
	* @param o_forward_azimuth; If not null, getes the forward azimuth to the
	*							remote location. -- Formally, the clockwise angle
	*							to true north, measured in degrees.
	*/
	public static double losDistance(
		double local_lat, double local_lon,
		double remote_lat, double remote_lon,
		double[] o_forward_azimuth) {

		// Latitudes are wrapped into [-PI, PI] and longitudes into [0, 2PI) after conversion to
		// radians, so the differences below start in (-2PI, 2PI).
		local_lat = boundLat(Math.toRadians(local_lat));
		local_lon = boundLon(Math.toRadians(local_lon));
		remote_lat = boundLat(Math.toRadians(remote_lat));
		remote_lon = boundLon(Math.toRadians(remote_lon));

		double dphi = remote_lat - local_lat;
		double dlam = remote_lon - local_lon;

		// Identical points return 0 before any division by sin(dlam) or sin(alpha), and the
		// azimuth output is left untouched.
		if (dphi == 0.0 && dlam == 0.0) return 0.0;

		double alpha = 0.0;
		double theta = 0.0;

		// Folds dlam into [-PI, PI] so the shorter way round is used; for example 350 degrees east
		// becomes 10 degrees west.
		if (dlam>=0.0) {
			if ((dlam > Math.PI) && (dlam <= TWO_PI)) dlam -= TWO_PI;
		}else {
			if ((dlam > -TWO_PI) && (dlam < -Math.PI)) dlam += TWO_PI;
		}

		// Along a meridian the azimuth is 0 going north and PI going south, and the arc is just
		// the latitude difference.
		if (dlam == 0.0) { //at same longitude
			if (dphi > 0.0)
				alpha = 0.0;
			else if (dphi < 0.0)
				alpha = Math.PI;
		} else { //calculate azimuth
			double beta = (Math.cos(local_lat)*Math.tan(remote_lat)-Math.sin(local_lat) *
					Math.cos(dlam))/Math.sin(dlam);
			// A near-zero beta would make 1/beta blow up, so the heading snaps to due east or due
			// west by the sign of dlam.
			if (beta>-0.00001 && beta<0.00001){
				if (dlam>0.0)
					alpha = Math.PI/2.0;
				else if (dlam<0.0)
					alpha = Math.PI*3.0/2.0;
			} else {
				alpha = MathUtil.atan(1.0/beta);
				// The atan result lies in (-PI/2, PI/2) and is shifted into [0, 2PI) by quadrant,
				// using the signs of alpha and dlam.
				if (alpha>0.0 && dlam>0.0)
					alpha = alpha;
				else if ((alpha>0.0 && dlam<0.0) || (alpha<0.0 && dlam>0.0))
					alpha += Math.PI;
				else if (alpha<0.0 && dlam<0.0)
					alpha += TWO_PI;
			}
		}

		if (dlam == 0.0) { //calculate angle
			if (dphi>= 0.0)
				theta = dphi;
			else
				theta = -dphi;
		} else {
			// Yields the sine of the central angle, and atan(t/sqrt(1-t*t)) turns that into its
			// arcsine; t equal to 1 divides by zero.
			theta = Math.sin(dlam)*Math.cos(remote_lat)/Math.sin(alpha);
			if (theta>=0.0)
				theta = MathUtil.atan(theta/Math.sqrt(1.0-theta*theta));
			else
				theta = - MathUtil.atan(theta/Math.sqrt(1.0-theta*theta));
			// The arcsine stops at a quarter turn; a negative cosine of the central angle means the
			// points are farther apart than that.
			if (Math.sin(local_lat)*Math.sin(remote_lat) +
					Math.cos(local_lat)*Math.cos(remote_lat)*Math.cos(dlam) < 0.0)
				theta = Math.PI - theta;
		}

		// theta is in radians; for example 0.001 rad gives about 6378 m.
		double distance = theta * Spatial.METERS_PER_RADIAN;

		// The azimuth is written in degrees even though alpha is worked in radians.
		if (o_forward_azimuth != null) o_forward_azimuth[0] = Math.toDegrees(alpha);

		return distance;
	}

	/**
	* Calculates the heading between a local and remote location given their
	* respective latitudes and longitudes.
	* 
	* @param local_lat Latitude of local location in degrees
	* @param local_lon	Longitude of local location in degrees
	* @param remote_lat	Latitude of remote location in degrees
	* @param remote_lon	Longitude of remote location in degrees
	* @return Forward azimuth to the remote location. -- Formally, the clockwise angle
	*							to true north, measured in radians
	*/
	public static double losHeading(
		double local_lat, double local_lon,
		double remote_lat, double remote_lon) {

		// Same normalization and azimuth logic as losDistance, but the result stays in radians
		// within [0, 2PI).
		local_lat = boundLat(Math.toRadians(local_lat));
		local_lon = boundLon(Math.toRadians(local_lon));
		remote_lat = boundLat(Math.toRadians(remote_lat));
		remote_lon = boundLon(Math.toRadians(remote_lon));

		double dphi = remote_lat - local_lat;
		double dlam = remote_lon - local_lon;

		// Coincident points give heading 0.
		if (dphi == 0.0 && dlam == 0.0) return 0.0;

		double alpha = 0.0;

		if (dlam>=0.0) {
			if ((dlam > Math.PI) && (dlam <= TWO_PI)) dlam -= TWO_PI;
		}else {
			if ((dlam > -TWO_PI) && (dlam < -Math.PI)) dlam += TWO_PI;
		}

		if (dlam == 0.0) { //at same longitude
			if (dphi > 0.0)
				alpha = 0.0;
			else if (dphi < 0.0)
				alpha = Math.PI;
		} else { //calculate azimuth
			double beta = (Math.cos(local_lat)*Math.tan(remote_lat)-Math.sin(local_lat) *
					Math.cos(dlam))/Math.sin(dlam);
			if (beta>-0.00001 && beta<0.00001){
				if (dlam>0.0)
					alpha = Math.PI/2.0;
				else if (dlam<0.0)
					alpha = Math.PI*3.0/2.0;
			} else {
				alpha = MathUtil.atan(1.0/beta);
				if (!(alpha>0.0 && dlam>0.0)) {
					if ((alpha>0.0 && dlam<0.0) || (alpha<0.0 && dlam>0.0))
						alpha += Math.PI;
					else if (alpha<0.0 && dlam<0.0)
						alpha += TWO_PI;
				}
			}
		}
		
		return alpha;
	}

	/**
	* compareLatLon takes the specified latitude and longitude of two points and if they are within the provided tolerance the method returns true
	*/
	public static boolean compareLatLon(double latOne,double lonOne,double latTwo,double lonTwo,double tolerance) {
		double latTemp=Math.abs(latOne-latTwo);
		double lonTemp=Math.abs(lonOne-lonTwo);
		// Both axes are compared against the same tolerance, in the units the caller passes, and
		// the test is inclusive.
		if (latTemp<=tolerance && lonTemp<=tolerance) {
			return true;
		}
		else {
			return false;	
		}			
	}

	private Spatial()
	{
	}

	/**
	 * Wraps by whole turns only, so the result is in [-PI, PI] but is not clamped to the pole
	 * range.
	 */
	private static double boundLat(double rlat) {
		while (rlat<-Math.PI) rlat += TWO_PI;
		while (rlat>Math.PI) rlat -= TWO_PI;
		return rlat;
	}

	/**
	 * The result is always in [0, 2PI).
	 */
	private static double boundLon(double rlon) {
		while (rlon < 0) rlon += TWO_PI;
		while (rlon >= TWO_PI) rlon -= TWO_PI;

		return rlon;
	}

	// --------------------------- mercatorLatLonToPixel ---------------------------
	
	/**
	* Converts a latitude/longitude point to an x/y pixel coordinate given
	* the parameters for the camera.
	*/
	public static IntPoint mercatorLatLonToPixel(
		double lat_c, // center of camera (deg)
		double lon_c,
		float scale, // m/px
		float rotate, // deg, clockwise from north
		Rect xyrect, // actual map size
		double lat, // point to convert (deg)
		double lon)
	{
		// Convert rotation to sin, cos as function of radians.
		double fs = Math.sin(Math.toRadians(-rotate));
		// Rotation is negated here so the map is drawn turned clockwise; mercatorPixelToLatLon
		// uses +rotate to invert it.
		double fc = Math.cos(Math.toRadians(-rotate));
		
		// Convert map center to mercator units.
		double[] c_x = new double[1];
		double[] c_y = new double[1];
		double[] p_x = new double[1];
		double[] p_y = new double[1];
		
		// Both directions use the cosine of the camera-center latitude, so they stay each other's
		// inverse.
		double cos_lat = Math.cos(Math.toRadians(lat_c));
		
		mercatorForward(lat_c, lon_c, c_x, c_y);
		mercatorForward(lat, lon, p_x, p_y);
		
		// Differences in mercator units.
		double dx_merc = p_x[0] - c_x[0];
		double dy_merc = p_y[0] - c_y[0];
		
		// Mercator units to pixels.
		
		double dx_px = dx_merc*Spatial.RADIUS_EARTH_METERS*cos_lat /scale;
		// Negated because pixel +Y points down while mercator +Y points north.
		double dy_px = -dy_merc*Spatial.RADIUS_EARTH_METERS*cos_lat/scale;
		
		// Offsets in rotated pixel space.
		double x = xyrect.x + xyrect.w/2 + (int) ((dx_px*fc + dy_px*-fs));
		double y = xyrect.y + xyrect.h/2 + (int) ((dx_px*fs + dy_px*fc));
		
		return new IntPoint((int) x, (int) y);
	}
	
	// --------------------------- mercatorPixelToLatLon ---------------------------

	/**
	* Converts an x/y point to a latitude/longitude on the map given the
	* parameters for the camera.
	*/
	public static void mercatorPixelToLatLon( // points are clockwise from north
		double lat_c, // center of camera (degrees)
		double lon_c,
		float scale, // m/px
		float rotate, // degrees, clockwise north
		Rect xyrect, // actual map size
		IntPoint xyPair,
		double[] lat,
		double[] lon)
	{
		// Convert rotation to sin, cos as function of radians.
		double fs = Math.sin(Math.toRadians(rotate));
		double fc = Math.cos(Math.toRadians(rotate));

		// Convert map center to mercator units.
		double[] c_x = new double[1];
		double[] c_y = new double[1];
		
		// Convert absolute map coordinates to coordinates relative to map center.
		double x = xyPair.x - (xyrect.x + xyrect.w /2);
		// xyrect.w/2 and xyrect.h/2 are halved the same way as in mercatorLatLonToPixel, so a
		// round trip lands back on the same centre.
		double y = xyPair.y - (xyrect.y + xyrect.h /2);

		double cos_lat = Math.cos(Math.toRadians(lat_c));

		mercatorForward(lat_c, lon_c, c_x, c_y);

		//Differences in pixel units at native scale.
		double dx_px = x*fc + y*-fs;
		double dy_px = x*fs + y*fc;

		//Convert differences to mercator units.
		double dx_merc = dx_px*scale / (Spatial.RADIUS_EARTH_METERS*cos_lat);
		//Y is sign-swapped because pixel +Y points down while mercator +Y points north.
		double dy_merc = -dy_px*scale / (Spatial.RADIUS_EARTH_METERS*cos_lat);

		// The centre plus the offset is wrapped in x and clamped to +/-PI in y inside
		// mercatorReverse, which caps the latitude reached.
		mercatorReverse(c_x[0] + dx_merc, c_y[0] + dy_merc, lat, lon);
	}

	// ----------------------- MERCATOR CONVERSION --------------------------------
	
	private static void mercatorForward(double lat, double lon, double[] x, double[] y) {
		// Longitude maps to x in [-PI, PI).
		if (x != null) x[0] = boundLon2(Math.toRadians(lon));
		if (y != null) {
			// Latitude is clamped to +/-LAT_BOUND first because tan and 1/cos grow without limit
			// at the poles.
			double rlat = boundLat2(Math.toRadians(lat));
			y[0] = MathUtil.log(Math.tan(rlat) + 1/Math.cos(rlat));
		}
	}

	private static void mercatorForward(double[] lat, double[] lon, double[] x, double[] y) {
		if (x != null) x[0] = boundLon2(Math.toRadians(lon[0]));
		if (y != null) {
			double rlat = boundLat2(Math.toRadians(lat[0]));
			y[0] = MathUtil.log(Math.tan(rlat) + 1/Math.cos(rlat));
		}
	}

	private static void mercatorReverse(double x, double y, double[] lat, double[] lon) {
		x = boundLon2(x); // past the antimeridian the longitude goes on from the other side
		y = boundMercator(y);

		if (lon != null) lon[0] = Math.toDegrees(x);
		// atan(sinh(y)) inverts y = ln(tan + sec), the standard Mercator latitude.
		if (lat != null) lat[0] = Math.toDegrees(MathUtil.atan(MathUtil.sinh(y)));
	}

	/**
	 * Clamps rather than wraps, so out-of-range values end up on the edge.
	 */
	private static double boundMercator(double xy) {
		if (xy<-Math.PI) {
			xy = -Math.PI;
		}

		if (xy>Math.PI) {
			xy = Math.PI;
		}

		return xy;
	}
	
	private static double boundLat2(double rlat) {
		while (rlat < -LAT_BOUND) rlat = -LAT_BOUND;
		while (rlat > LAT_BOUND) rlat = LAT_BOUND;
		return rlat;
	}

	private static double boundLon2(double rlon) {
		while (rlon < -Math.PI) rlon += TWO_PI;
		while (rlon >= Math.PI) rlon -= TWO_PI;
		return rlon;
	}

	private static void rotateAroundPoint(
		double[] in_x, double[] in_y,
		double[] center_x, double[] center_y, 
		float rotate,
		double[] o_x, double[] o_y) {

		double fs = Math.sin(Math.toRadians(-rotate));
		double fc = Math.cos(Math.toRadians(-rotate));

		double x = in_x[0] - center_x[0];
		double y = in_y[0] - center_y[0];

		// Rotates by -rotate around the centre; the arrays carry single values in element 0.
		o_x[0] = fc*x + fs*y + center_x[0];
		o_y[0] = -fs*x + fc*y + center_y[0];
	}

	
	// ---------------------------- calcBoundingMap -----------------------------

	/** 
	* Calculates an appropriate center and scale for a map that shows
	* the bounding rectangle and includes a border.  The map also shows
	* parts of the surrounding area if the rectangle does not match the
	* map's aspect ratio.
	* <p>
	* @param map_width The width of the map display in pixels.
	* @param map_height The height of the map display in pixels.
	* @param lat1 The latitude of one corner of the bounding rectangle in degrees.
	* @param lon1 The longitude of one corner of the bounding rectangle in degrees.
	* @param lat2 The latitude of the opposite corner of the bounding rectangle in degrees.
	* @param lon2 The longitude of the opposite corner of the bounding rectangle in degrees.
	* @param rotate The rotation that the map will be at in degrees offset from
	*		true north.
	* @param o_centerLatitude Returns the latitude in degrees that the map should be centered at.
	* @param o_centerLongitude Returns the longitude in degrees that the map should be centered at.
	* @param o_scale Returns the number of meters per pixel, large enough to fit both the width and the height.
	*/
	public static void calcBoundingMap(
			// map area
			int map_width, // px
			int map_height, // px

			// rectangle to display
			double lat1, // initial point
			double lon1,
			double lat2, // opposite corner
			double lon2,

			// current orientation
			float rotate, // offset from north (absolute)

			// Calculated values
			double[] o_centerLatitude,
			double[] o_centerLongitude,
			float[] o_scale // meters per pixel
) {
		double[] m1_x = new double[1];
		double[] m1_y = new double[1];
		double[] m2_x = new double[1];
		double[] m2_y = new double[1];
		double[] centerLatitude = new double[1];
		double[] centerLongitude = new double[1];
		double[] mc_x = new double[1];
		double[] mc_y = new double[1];
		double[] r1_x = new double[1];
		double[] r1_y = new double[1];
		double[] r2_x = new double[1];
		double[] r2_y = new double[1];

		// Mercator coordinates of both corners
		mercatorForward(lat1, lon1, m1_x, m1_y);
		mercatorForward(lat2, lon2, m2_x, m2_y);

		// Center in mercator coords
		mercatorReverse(
				(m1_x[0] + m2_x[0])/2, (m1_y[0] + m2_y[0])/2,
				centerLatitude, centerLongitude);

		// The centre is rebuilt from the averaged lat/lon so that it is clamped the same way as
		// the corners.
		mercatorForward(centerLatitude, centerLongitude, mc_x, mc_y);

		// Rotate corner points around center.
		rotateAroundPoint(m1_x, m1_y, mc_x, mc_y, rotate, r1_x, r1_y);
		rotateAroundPoint(m2_x, m2_y, mc_x, mc_y, rotate, r2_x, r2_y);

		// Calculate distance in rotated frame, scale by bounding factor.
		double dx_merc = (Math.abs(r1_x[0] - r2_x[0]))*1.4;
		double dy_merc = (Math.abs(r1_y[0] - r2_y[0]))*1.4;

		// Meters per pixel.
		double coslat = Math.cos(Math.toRadians(centerLatitude[0]));

		double mpp_x = dx_merc*Spatial.RADIUS_EARTH_METERS*coslat/map_width;
		// The sign is removed by abs below; the larger of the two meters-per-pixel values is taken
		// so that both axes fit.
		double mpp_y = -dy_merc*Spatial.RADIUS_EARTH_METERS*coslat/map_height;

		// Return the results.

		if (o_scale != null)
			o_scale[0] = (float) Math.max(Math.abs(mpp_x), Math.abs(mpp_y));

		if (o_centerLatitude != null)
			o_centerLatitude[0] = centerLatitude[0];

		if (o_centerLongitude != null)
			o_centerLongitude[0] = centerLongitude[0];

	}

}
