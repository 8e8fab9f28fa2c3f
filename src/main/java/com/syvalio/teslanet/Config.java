package com.syvalio.teslanet;

/**
 * The connection parameters.
 */
public class Config
{
	public static final int DEFAULT_UNITS = 0;
	public static final int IMPERIAL_UNITS = 1;
	public static final int METRIC_UNITS = 2;

	public static final int SERVER_NORMAL = 0;
	public static final int SERVER_SSL = 1;

/**
 * Constructor. Initializes the device and carrier to the empty string.
 **/
	public Config()
	{
		this.authenticationToken = "";
		this.unitOfMeasure = DEFAULT_UNITS;
		this.disableTurnMaps = true;
		this.device = "";
		if (this.carrier == null)
			this.carrier = "";
		this.serverFlags = SERVER_NORMAL;
	}

/**
 Determines if turn by turn guide sends maps
 **/
 	public boolean getDisableTurnMaps()
 	{
 		return this.disableTurnMaps;
 	}

/**
 Returns the authentication token
 @return the authentication token
 **/
	public String getAuthenticationToken()
	{
		return (this.authenticationToken);
	}

/*
* Access methods */

/**
 * Returns the equipment carrier value
 * @return the equipment carrier value
 */
	public String getCarrier()
	{
		return (this.carrier);
	}

/**
 * Returns the device name.
 * @return the device name
 */
	public String getDevice()
	{
		return (this.device);
	}

/**
 * Returns the current map region locale
 * @return the locale
 */
	public String getLocale()
	{
		return (this.locale);
	}

/**
 * Returns the server flags
 */
	public int getServerFlags()
	{
		return (this.serverFlags);
	}

/**
 * Returns the current unit of measure
 * @return the unit-of-measure
 * @see #setUnitOfMeasure
 */
	public int getUnitOfMeasure()
	{
		return (this.unitOfMeasure);
	}

/**
 * Returns whether the device is to format response data in native Java mode
 * @return true if the response data is in native Java mode, false otherwise
 */
	public boolean getUseNativeJavaCommands()
	{
		return (this.useNativeJavaCommands);
	}


/**
 Sets the authentication token
 @param authenticationToken the authentication token
 **/
	public void setAuthenticationToken(String authenticationToken)
	{
		if (authenticationToken == null)
			throw new IllegalArgumentException("authenticationToken is null");
		this.authenticationToken = authenticationToken;
	}

/*
* Configuration methods */

/**
 * Sets the equipment carrier.
 * @param carrier  the equipment carrier value
 */
	public void setCarrier(String carrier)
	{
		if (carrier == null)
			throw new IllegalArgumentException("carrier is null");
		this.carrier = carrier;
	}

/**
 * Sets the device name.
 * @param device  the device name value
 */
	public void setDevice(String device)
	{
		if (device == null)
			throw new IllegalArgumentException("device is null");
		if (device.length() == 0)
			throw new IllegalArgumentException("device is an empty string");
		this.device = device;
	}

/**
 Determines if turn by turn guide sends maps
 **/
	public void setDisableTurnMaps(boolean status)
	{
		this.disableTurnMaps = status;
	}

/**
 * Sets the current map region locale.
 * @param locale  the locale
 */
	public void setLocale(String locale)
	{
		if (locale == null)
			throw new IllegalArgumentException("locale is null");
		this.locale = locale;
	}

/**
 * Sets the server flags. SERVER_SSL is not supported.
 * @param flags  the new server flags value
 */
	public void setServerFlags(int flags)
	{
		if (flags != SERVER_NORMAL && flags != SERVER_SSL)
			throw (new IllegalArgumentException("flags is not a valid value"));
		if (flags == SERVER_SSL)
			throw (new IllegalArgumentException("SERVER_SSL flag is not currently supported"));
		this.serverFlags = flags;
	}

/**
 * Sets the current unit-of-measure. Must be set to one of the
 * *_UNITS constants.
 * @param unitOfMeasure  the new unit-of-measure value
 * @see #getUnitOfMeasure
 */
	public void setUnitOfMeasure(int unitOfMeasure)
	{
		if (unitOfMeasure < DEFAULT_UNITS ||
				unitOfMeasure > METRIC_UNITS)
			throw new IllegalArgumentException("unitOfMeasure is not valid");
		this.unitOfMeasure = unitOfMeasure;
	}

/**
 * Sets whether to send data back in Java-native format.
 * @param useNativeCommands  true if the response data is in native Java mode, false otherwise
 */
	public void setUseNativeJavaCommands(boolean useNativeCommands)
	{
		this.useNativeJavaCommands = useNativeCommands;
	}

private String authenticationToken = ""; // authenticationToken
private String locale = ""; // requested locale
private int unitOfMeasure; // unit-of-measure
private boolean disableTurnMaps; // disable graphics in turnmaps
private String carrier = ""; // equipment carrier
private String device = ""; // device name
private boolean useNativeJavaCommands; // send data back in Java-native format
private int serverFlags;		// server flags
}
