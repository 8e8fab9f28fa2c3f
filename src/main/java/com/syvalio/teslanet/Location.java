package com.syvalio.teslanet;

/**
 * A Location contains an arbitrary orientation information useful to refer to a
 * geographical point.
 */
public class Location {
	// the various types of location
	public static final int NONE = 0;
	public static final int ADDRESS = 1;
	public static final int INTERSECTION = 2;
	public static final int AIRPORT = 3;
	public static final int LAT_LON = 4;
	public static final int MY_GPS = 5;
	public static final int ALONG_ROUTE = 6;
	public static final int ALONG_ROUTE_GPS = 7;
	public static final int IN_MY_DIRECTION = 8;

	/**
	 * Constructor. Initializes the location to the types representing "no
	 * location".
	 */
	public Location() {
		clear();
		this.stringBuffer = new StringBuffer();
	}

	/**
	 * Returns a clone of this location.
	 * 
	 * @return a clone of this location.
	 */
	public synchronized Location copy() {
		Location result = new Location();
		result.type = type;
		result.areaName = new String(areaName);
		result.address = new String(address);
		result.street1 = new String(street1);
		result.street2 = new String(street2);
		result.city = new String(city);
		result.county = new String(county);
		result.state = new String(state);
		result.postal = new String(postal);
		result.country = new String(country);
		result.airport = new String(airport);
		result.latitude = latitude;
		result.longitude = longitude;
		return (result);
	}

	/**
	 * Returns true if this object is equal to the specified object (at least if
	 * the specified object is a Location).
	 * 
	 * @param object
	 *            the specified object
	 * @return true if this object is equal to the specified object.
	 */
	public boolean equals(Object object) {
		if (null == object || !object.getClass().equals(this.getClass()))
			return (false);
		Location to = (Location) object;
		if (to.type != type)
			return (false);
		if (!to.areaName.equals(areaName))
			return (false);
		if (!to.address.equals(address))
			return (false);
		if (!to.street1.equals(street1))
			return (false);
		if (!to.street2.equals(street2))
			return (false);
		if (!to.city.equals(city))
			return (false);
		if (!to.county.equals(county))
			return (false);
		if (!to.state.equals(state))
			return (false);
		if (!to.postal.equals(postal))
			return (false);
		if (!to.country.equals(country))
			return (false);
		if (!to.airport.equals(airport))
			return (false);
		if (Double.doubleToLongBits(to.latitude) != Double
				.doubleToLongBits(latitude))
			return (false);
		if (Double.doubleToLongBits(to.longitude) != Double
				.doubleToLongBits(longitude))
			return (false);
		return (true);
	}

	/**
	 * Returns the address.
	 * 
	 * @return the address
	 */
	public String getAddress() {
		return (this.address);
	}

	/**
	 * Returns the airport code.
	 * 
	 * @return the airport code
	 */
	public String getAirport() {
		return (this.airport);
	}

	/**
	 * Returns the area for an airport.
	 * 
	 * @return the area for an airport
	 */
	public String getAreaName() {
		return (this.areaName);
	}

	/**
	 * Returns the city.
	 * 
	 * @return the city
	 */
	public String getCity() {
		return (this.city);
	}

	/**
	 * Returns the country.
	 * 
	 * @return the country
	 */
	public String getCountry() {
		return (this.country);
	}

	/**
	 * Returns the county.
	 * 
	 * @return the county
	 */
	public String getCounty() {
		return (this.county);
	}

	/**
	 * Returns the cross street.
	 * 
	 * @return the cross street
	 */
	public String getCrossStreet() {
		return (this.street2);
	}

	/**
	 * Returns the latitude.
	 * 
	 * @return the latitude
	 */
	public double getLatitude() {
		return (this.latitude);
	}

	/**
	 * Returns the longitude.
	 * 
	 * @return the longitude
	 */
	public double getLongitude() {
		return (this.longitude);
	}

	/**
	 * Returns the state (or province).
	 * 
	 * @return the state
	 */
	public String getState() {
		return (this.state);
	}

	/**
	 * Returns the street.
	 * 
	 * @return the street
	 */
	public String getStreet() {
		return (this.street1);
	}

	/**
	 * Returns the postal code.
	 * 
	 * @return the postal code
	 */
	public String getPostalCode() {
		return (this.postal);
	}

	/**
	 * Returns the type of location.
	 * 
	 * @return the type of location
	 */
	public int getType() {
		return (this.type);
	}

	/**
	 * Returns a hash code for this Location. The hash code depends only on the
	 * content of the object.
	 * 
	 * @return a hash code for this Location.
	 */
	public int hashCode() {
		int result = 8;
		result = 37 * result + type;
		result = 37 * result + areaName.hashCode();
		result = 37 * result + address.hashCode();
		result = 37 * result + street1.hashCode();
		result = 37 * result + street2.hashCode();
		result = 37 * result + city.hashCode();
		result = 37 * result + county.hashCode();
		result = 37 * result + state.hashCode();
		result = 37 * result + postal.hashCode();
		result = 37 * result + country.hashCode();
		result = 37 * result + airport.hashCode();
		long bits = Double.doubleToLongBits(latitude);
		result = 37 * result + (int) (bits ^ (bits >>> 32));
		bits = Double.doubleToLongBits(longitude);
		result = 37 * result + (int) (bits ^ (bits >>> 32));
		return (result);
	}

	/**
	 * Set the address of the location.
	 * 
	 * @param address
	 *            the street address
	 */
	public void setAddress(String address) {
		this.address = address;
	}

	/**
	 * Set the airport code.
	 * 
	 * @param airport
	 *            the airport code.
	 */
	public void setAirport(String airport) {
		if (airport == null)
			throw new IllegalArgumentException("airportCode is null");
		this.airport = airport;
	}

	/**
	 * Set the airport area.
	 * 
	 * @param areaName
	 *            the airport area
	 */
	public void setAreaName(String areaName) {
		this.areaName = areaName;
	}

	/**
	 * Set the city.
	 * 
	 * @param city
	 *            the city name
	 */
	public void setCity(String city) {
		this.city = city;
	}

	/**
	 * Set the country.
	 * 
	 * @param country
	 *            the country
	 */
	public void setCountry(String country) {
		this.country = country;
	}

	/**
	 * Set the county.
	 * 
	 * @param county
	 *            the county
	 */
	public void setCounty(String county) {
		this.county = county;
	}

	/**
	 * Set the cross street.
	 * 
	 * @param street2
	 *            the cross street
	 */
	public void setCrossStreet(String street2) {
		if (street2 == null)
			throw new IllegalArgumentException("street2 is null");
		this.street2 = street2;
	}

	/**
	 * Set the latitude.
	 * 
	 * @param latitude
	 *            the latitude
	 */
	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	/**
	 * Set the longitude.
	 * 
	 * @param longitude
	 *            the longitude.
	 */
	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	/**
	 * Set the postal code.
	 * 
	 * @param postal
	 *            the postal code
	 */
	public void setPostal(String postal) {
		this.postal = postal;
	}

	/**
	 * Set the state.
	 * 
	 * @param state
	 *            the state
	 */
	public void setState(String state) {
		this.state = state;
	}

	/**
	 * Set the street.
	 * 
	 * @param street1
	 *            the street
	 */
	public void setStreet(String street1) {
		if (street1 == null)
			throw new IllegalArgumentException("street1 is null");
		this.street1 = street1;
	}

	/**
	 * Set the type of the location.
	 * 
	 * @param type
	 *            the type of the location
	 */
	public void setType(int type) {
		this.type = type;
	}

	/**
	 * Sets this location to refer to a given address.
	 * 
	 * @param areaName
	 *            the adjacent landmark area
	 * @param address
	 *            the street number or address
	 * @param street
	 *            the street name
	 * @param city
	 *            the city name
	 * @param county
	 *            the county name
	 * @param state
	 *            the state or province
	 * @param postal
	 *            the postal code (ZIP-code if written in the USA or Canada)
	 * @param country
	 *            the country name
	 */
	public void setAddress(String areaName, String address, String street,
			String city, String county, String state, String postal,
			String country) {
		clear();
		type = ADDRESS;
		this.areaName = areaName;
		this.address = address;
		street1 = street;
		this.city = city;
		this.county = county;
		this.state = state;
		this.postal = postal;
		this.country = country;
	}

	/**
	 * Sets this location to refer to a given address.
	 * 
	 * @param areaName
	 *            the adjacent landmark area
	 * @param address
	 *            the street number or address
	 * @param street
	 *            the street name
	 * @param city
	 *            the city name
	 * @param county
	 *            the county name
	 * @param state
	 *            the state or province
	 * @param postal
	 *            the postal code (ZIP-code if written in the USA or Canada)
	 * @param country
	 *            the country name
	 * @param latitude
	 *            the geographical latitude at the address
	 * @param longitude
	 *            the geographical longitude at the address
	 */
	public void setAddress(String areaName, String address, String street,
			String city, String county, String state, String postal,
			String country, double latitude, double longitude) {
		clear();
		type = ADDRESS;
		this.areaName = areaName;
		this.address = address;
		street1 = street;
		this.city = city;
		this.county = county;
		this.state = state;
		this.postal = postal;
		this.country = country;
		this.latitude = latitude;
		this.longitude = longitude;
	}

	/**
	 * Sets this location to reference a given airport.
	 * 
	 * @param airport
	 *            the airport code
	 * @param areaName
	 *            the optional well-known airport area name
	 * @throws IllegalArgumentException
	 *             if the airport code is null
	 */
	public void setAirport(String airport, String areaName) {
		if (airport == null)
			throw new IllegalArgumentException("airportCode is null");
		clear();
		type = AIRPORT;
		this.airport = airport;
		this.areaName = (areaName == null) ? "" : areaName; // optional: "" when not given
	}

	/**
	 * Sets this location to reference a given airport.
	 * 
	 * @param airport
	 *            the airport code
	 * @param areaName
	 *            the optional well-known airport area name
	 * @param city
	 *            the optional airport area city
	 * @param state
	 *            the optional airport area state/province
	 * @param country
	 *            the optional airport area country
	 * @param latitude
	 *            the optional airport area latitude
	 * @param longitude
	 *            the optional airport area longitude
	 * @throws IllegalArgumentException
	 *             if airport is null
	 */
	public void setAirport(String airport, String areaName, String city,
			String state, String country, double latitude, double longitude) {
		if (airport == null)
			throw new IllegalArgumentException("airportCode is null");
		clear();
		type = AIRPORT;
		this.airport = airport;
		this.areaName = (areaName == null) ? "" : areaName; // optional: "" when not given
		this.city = (city == null) ? "" : city;
		this.state = (state == null) ? "" : state;
		this.country = (country == null) ? "" : country;
		this.latitude = latitude;
		this.longitude = longitude;
	}

	public void setAlongMyRoute() {
		clear();
		type = ALONG_ROUTE;
	}

	public void setAlongMyRouteGPS() {
		clear();
		type = ALONG_ROUTE_GPS;
	}

	public void setInMyDirection() {
		clear();
		type = IN_MY_DIRECTION;
	}

	/**
	 * Sets this location to refer to a given intersection.
	 * 
	 * @param street1
	 *            the first (cross) street
	 * @param street2
	 *            the second (cross) street
	 * @param city
	 *            the city name
	 * @param county
	 *            the county name
	 * @param state
	 *            the state or province
	 * @param postal
	 *            the postal code (ZIP-code if written in the USA or Canada)
	 * @param country
	 *            the country name
	 */
	public void setIntersection(String street1, String street2, String city,
			String county, String state, String postal, String country) {
		if (street1 == null)
			throw new IllegalArgumentException("street1 is null");
		if (street2 == null)
			throw new IllegalArgumentException("street2 is null");
		clear();
		type = INTERSECTION;
		this.street1 = street1;
		this.street2 = street2;
		this.city = city;
		this.county = county;
		this.state = state;
		this.postal = postal;
		this.country = country;
	}

	public void setLatLon(double latitude, double longitude) {
		clear();
		type = LAT_LON;
		this.latitude = latitude;
		this.longitude = longitude;
	}

	/**
	 * Sets the location to be the current location of the device.
	 */
	public void setMyGPS() {
		clear();
		type = MY_GPS;
	}

	/**
	 * Sets the latitude & longitude without changing the rest of the
	 * location.
	 */
	public void updateLatLon(double latitude, double longitude) {
		this.latitude = latitude;
		this.longitude = longitude;
	}

	private void clear() {
		type = NONE;
		areaName = "";
		address = "";
		street1 = "";
		street2 = "";
		city = "";
		county = "";
		state = "";
		postal = "";
		country = "";
		airport = "";
		latitude = -999; // invalid lat & lon
		longitude = -999;
	}

	private String address;
	private String airport;
	private String areaName;
	private String city;
	private String country;
	private String county;
	private double latitude;
	private double longitude;
	private String postal;
	private String state;
	private String street1;
	private String street2;
	private int type;

	private StringBuffer stringBuffer;

}
