/*
 * Checks distance and heading between two lat/lon points, and Mercator conversion between lat/lon
 * and pixels on a rotated map. Also covers fitting a map around two corners, comparing lat/lon
 * within a tolerance, and Rect geometry, where a Rect is x, y, width, height.
 */
package com.syvalio.util;

import static org.junit.Assert.*;

import org.junit.Test;

public class SpatialTest {

	@Test
	public void distanceAndHeading() {
		double[] az = new double[1];
		// One degree of longitude on the equator is about 111.3 km. The azimuth comes back in
		// az[0] in degrees, here 90 for due east, while losHeading returns radians.
		assertEquals(111319.8, Spatial.losDistance(0, 0, 0, 1, az), 0.1);
		assertEquals(90.0, az[0], 1e-9);
		assertEquals(559798, Spatial.losDistance(37.77, -122.42, 34.05, -118.24, az), 1);
		assertEquals(136.45, az[0], 0.01);
		assertEquals(Math.toRadians(136.45), Spatial.losHeading(37.77, -122.42, 34.05, -118.24), 1e-4);
		// Headings run clockwise from north: due south gives pi, and due west gives 270 degrees
		// rather than -90.
		assertEquals(Math.PI, Spatial.losHeading(1, 5, 0, 5), 0.0);
		assertEquals(Math.toRadians(270), Spatial.losHeading(0, 1, 0, 0), 1e-9);
		// Passing null for the azimuth array is accepted, and identical points are zero apart.
		assertEquals(0.0, Spatial.losDistance(10, 10, 10, 10, null), 0.0);
		// Along the equator the distance is the angle in radians times 6378155 m, even past a
		// quarter turn.
		assertEquals(Math.toRadians(120) * 6378155.0, Spatial.losDistance(0, 0, 0, 120, null), 1);

		// The tolerance is inclusive: a difference of exactly 0.5 matches, but 0.6 in longitude
		// does not.
		assertTrue(Spatial.compareLatLon(10, 20, 10.5, 19.5, 0.5));
		assertFalse(Spatial.compareLatLon(10, 20, 10.5, 19.4, 0.5));
	}

	@Test
	public void mercatorPixelRoundTripWithRotation() {
		Rect map = new Rect(0, 0, 320, 240);
		// The arguments are map centre, scale, rotation, map rect, then the point, and the centre
		// itself lands mid-rect at 160, 120.
		IntPoint center = Spatial.mercatorLatLonToPixel(37.77, -122.42, 10f, 30f, map, 37.77, -122.42);
		assertEquals(160, center.x);
		assertEquals(120, center.y);

		IntPoint p = Spatial.mercatorLatLonToPixel(37.77, -122.42, 10f, 30f, map, 37.775, -122.415);
		double[] lat = new double[1];
		double[] lon = new double[1];
		Spatial.mercatorPixelToLatLon(37.77, -122.42, 10f, 30f, map, p, lat, lon);
		assertEquals(37.775, lat[0], 0.0002);
		assertEquals(-122.415, lon[0], 0.0002);

		// 100 px east of a centre at 179.99 degrees, 10 km at 100 m/px: across the antimeridian.
		Spatial.mercatorPixelToLatLon(0, 179.99, 100f, 0f, map, new IntPoint(260, 120), lat, lon);
		// 10 km is about 0.09 degrees at the equator, and 179.99 + 0.09 = 180.08 wraps to -179.92.
		assertEquals(-179.92, lon[0], 0.001);

		// With zero rotation, a point due north keeps the centre column and moves up the screen to
		// a smaller y.
		IntPoint north = Spatial.mercatorLatLonToPixel(37.77, -122.42, 10f, 0f, map, 37.775, -122.42);
		assertEquals(160, north.x);
		assertTrue(north.y < 120);
	}

	@Test
	public void boundingMapKeepsBothCornersOnTheMap() {
		Rect map = new Rect(0, 0, 200, 300);
		double[] lat = new double[1];
		double[] lon = new double[1];
		float[] scale = new float[1];
		// The centre and scale come back through one-element arrays, and the centre is the
		// midpoint of the two corners.
		Spatial.calcBoundingMap(200, 300, 37.70, -122.50, 37.80, -122.35, 45f, lat, lon, scale);
		assertEquals(37.75, lat[0], 0.01);
		assertEquals(-122.425, lon[0], 0.001);
		assertTrue(scale[0] > 0);
		assertTrue(map.pointInRect(Spatial.mercatorLatLonToPixel(lat[0], lon[0], scale[0], 45f, map, 37.70, -122.50)));
		assertTrue(map.pointInRect(Spatial.mercatorLatLonToPixel(lat[0], lon[0], scale[0], 45f, map, 37.80, -122.35)));
	}

	@Test
	public void rects() {
		Rect r = new Rect(0, 0, 10, 10);
		assertTrue(r.intersects(new Rect(9, 9, 5, 5)));
		// Right and bottom edges are exclusive, so a rect starting at x = 10 does not intersect
		// 0..10.
		assertFalse(r.intersects(new Rect(10, 0, 5, 5)));
		assertTrue(r.intersects(2, 2, 3, 3));
		assertTrue(r.contains(new Rect(2, 2, 8, 8)));
		assertFalse(r.contains(new Rect(2, 2, 9, 8)));
		assertTrue(new Rect(0, 0, 2, 2).union(new Rect(5, 5, 1, 1)).equals(0, 0, 6, 6));
		// With true the left edge moves right by 2 while the right edge stays, so the width drops
		// from 10 to 8.
		assertTrue(r.offset(2, 0, true).equals(new Rect(2, 0, 8, 10)));
		// Growing by 1, 1 moves each side out by one, so width and height rise by 2.
		assertTrue(new Rect(5, 5, 10, 10).grow(1, 1).equals(4, 4, 12, 12));
		assertTrue(r.pointInRect(new IntPoint(0, 9)));
		assertFalse(r.pointInRect(new IntPoint(10, 5)));
	}
}
