/*
 * Turns a satellite's elevation and azimuth, as seen by an observer, into the ground point
 * directly beneath it. Each range method solves the triangle of Earth's centre, observer and
 * satellite for the central angle and multiplies that angle by 6360 km. destinationLocation then
 * travels that far along a great circle, and footprintLocation picks the range method from the
 * PRN.
 */
package app.satellite;

import android.location.Location;

public abstract class OrbitUtil {

	public static double satelliteGroundRange(GpsSatelliteInfo satellite) {
		// ground distance in km from the observer to the point below the satellite
		if (satellite.getElevation() == 90.0f) return 0.0;
		// The angle at the observer is 90° plus the elevation. The law of sines gives the angle at
		// the satellite, and what is left of π is the central angle BOC.
		double joinAngle = Math.PI/2d + Math.toRadians(satellite.getElevation());
		double angleBaR;
		if (satellite.enabled == true)
			angleBaR = Math.asin((Math.sin(joinAngle) * 6360. / 42146.));
		else
			angleBaR = Math.asin((Math.sin(joinAngle) * 6360. / 27888.));
		double BOC = Math.PI - joinAngle - angleBaR;
		return 6360*BOC;
	}

	public static double galileoGroundRange(float elevation) {
		// ground distance in km from the observer to the point below the satellite
		if (elevation == 90.0f) return 0.0;
		double joinAngle = Math.PI/2d + Math.toRadians(elevation);
		double angleBaR = Math.asin(Math.sin(joinAngle) * 6360. / 29582.);
		double BOC = Math.PI - joinAngle - angleBaR;
		return 6360*BOC;
	}

	public static double glonassGroundRange(float elevation) {
		// ground distance in km from the observer to the point below the satellite
		if (elevation == 90.0f) return 0.0;
		double joinAngle = Math.PI/2d + Math.toRadians(elevation);
		double angleBaR = Math.asin(Math.sin(joinAngle) * 6360. / 25510.);
		double BOC = Math.PI - joinAngle - angleBaR;
		return 6360*BOC;
	}

	public static double gpsGroundRange(float elevation) {
		// ground distance in km from the observer to the point below the satellite
		if (elevation == 90.0f) return 0.0;
		// At 0° elevation, asin(6360/26560) ≈ 0.2418 rad, so BOC ≈ 1.3290 rad and the range is
		// about 8452 km.
		double joinAngle = Math.PI/2d + Math.toRadians(elevation);
		double angleBaR = Math.asin(Math.sin(joinAngle) * 6360. / 26560.);
		double BOC = Math.PI - joinAngle - angleBaR;
		return 6360*BOC;
	}

	public static Location destinationLocation(double distance, double latitude, double longitude, double bearing) {
		double latRad = Math.toRadians(latitude);
		double lonRad = Math.toRadians(longitude);
		double brgRad = Math.toRadians(bearing);
		// The distance becomes an angle by treating 40075 km as one full turn, so 8452 km gives
		// about 1.325 rad.
		double dist = distance/40075.0*2*Math.PI;
		double fi2 = Math.asin(Math.sin(latRad)*Math.cos(dist) + Math.cos(latRad)* Math.sin(dist) * Math.cos(brgRad));
		double choral = Math.atan2(Math.sin(brgRad) * Math.sin(dist)* Math.cos(latRad),Math.cos(dist) - Math.sin(latRad) * Math.sin(fi2));
		double la2 = lonRad + choral;
		// Wraps the longitude into [−π, π), so 3.5 rad becomes about −2.783 rad. Adding 3π keeps
		// the left operand of % positive for start longitudes within ±180°.
		la2 = (la2+3*Math.PI) % (2*Math.PI) - Math.PI;
		double la3 = Math.toDegrees(fi2);
		double lo3 = Math.toDegrees(la2);
		Location last = new Location("footprint");
		last.setLatitude(la3);
		last.setLongitude(lo3);
		return last;
	}

	public static Location footprintLocation(GpsSatelliteInfo satellite, float latitude, float longitude) {
		int prn = satellite.getPrn();
		double range = OrbitUtil.gpsGroundRange(satellite.getElevation());
		// Above 32, PRNs 200–299 use satelliteGroundRange, 300–499 use the Galileo range and every
		// other value uses the GLONASS range. The azimuth serves as the bearing.
		if (prn > 32) {
			if (prn >= 200 && prn < 300)
				range = OrbitUtil.satelliteGroundRange(satellite);
			else if (prn >= 300 && prn < 500)
				range = OrbitUtil.galileoGroundRange(satellite.getElevation());
			else
				range = OrbitUtil.glonassGroundRange(satellite.getElevation());
		}
		return destinationLocation(range, (double) latitude, (double) longitude, satellite.getAzimuth());
	}
}
