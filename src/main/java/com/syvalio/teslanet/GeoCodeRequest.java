package com.syvalio.teslanet;

import com.syvalio.tps.MutableTPSElement;
import com.syvalio.tps.TPSElement;
import com.syvalio.tps.attrio.tpschild;
import com.syvalio.tps.attrio.tpsstr;

import java.util.Enumeration;
import java.util.Vector;

/**
 * Geocode locations.
 */
public class GeoCodeRequest
extends com.syvalio.teslanet.NBRequest
{
	public static final String STREET_TYPE = "street";
	public static final String INTERSECT_TYPE = "intersect";
	public static final String AIRPORT_TYPE = "airport";
	public static final String PHONE_TYPE = "phone";

	public static final int DEFAULT_SLICE_RESULTS = 10;

/**
 * Constructor. Geocodes the supplied location, requesting a slice of
 * results beginning at the given start index.
 */
	public GeoCodeRequest(Location location, int start)
	{
		super();

		this.location = location;
		this.slice = new SliceRes(start, start + DEFAULT_SLICE_RESULTS);
	}

/**
 * Returns the slice results for this request.
 */
	public SliceRes getSliceRes()
	{
		return (this.slice);
	}

/**
 * Returns the location to be geocoded.
 */
	public Location getSearchLocation()
	{
		return (this.location);
	}

/**
 * Returns the results of this request. Requires that the request is
 * complete.
 */
	public Vector getResults()
	{
		return (this.results);
	}

/**
 * Returns the type of this request
 * @return the type of this request
 */
	protected String getType()
	{
		return ("geocode");
	}

/**
 * Loads the headers and input TPS data.
 * @param te  the place were the query nvpairs are to be loaded
 */
	public void loadTPSQuery(MutableTPSElement te)
	{
		MutableTPSElement addressElement;

		addressElement = new MutableTPSElement("address");
		te.attach(addressElement);
		String str = this.location.getAirport();
		if (this.location.getType() == Location.AIRPORT) {
			tpsstr.set(addressElement, "type", AIRPORT_TYPE);
			if (str == null || str.length() == 0)
				str = this.location.getAreaName();
		} else {
			String xstr = this.location.getCrossStreet();
			if (xstr == null || xstr.equals(""))
				tpsstr.set(addressElement, "type", STREET_TYPE);
			else
				tpsstr.set(addressElement, "type", INTERSECT_TYPE);
		}
		tpsstr.set(addressElement, "sa", this.location.getAddress());
		tpsstr.set(addressElement, "xstr", this.location.getCrossStreet());
		tpsstr.set(addressElement, "str", this.location.getStreet());
		tpsstr.set(addressElement, "city", this.location.getCity());
		tpsstr.set(addressElement, "state", this.location.getState());
		tpsstr.set(addressElement, "postal", this.location.getPostalCode());
		tpsstr.set(addressElement, "airport", str);
		tpsstr.set(addressElement, "county", this.location.getCounty());
		tpsstr.set(addressElement, "country", this.location.getCountry());
		te.attach(this.slice.toTPS());
	}

/**
 * Called when the request is completed.
 * @param request  the original request
 * @param reply  the reply element
 */
	public void requestComplete(Request request, TPSElement reply)
	{
		this.slice.setFromTPS(tpschild.getone(reply, "sliceres"));
		this.results = new Vector(reply.getChildCount());
		Enumeration enumer = reply.enumChildren("locmatch");
		TPSElement tpse = null;
		while (enumer.hasMoreElements()) {
			tpse = (TPSElement)enumer.nextElement();
			this.results.addElement(tpschild.getone(tpse, "location"));
		}
	}

private Location location;
private SliceRes slice;
private Vector results;

}
