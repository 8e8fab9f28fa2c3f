/*
 * An exception carrying a numeric error code from the tables below. getReplyErrorCode reads a code
 * from a reply element into the same number space, and getErrorCode returns the code given to the
 * short constructor.
 */
package com.syvalio.util;

import com.syvalio.tps.TPSElement;
import com.syvalio.tps.attrio.tpsstr;

/**
   Standard exception carrying an error code.
 */

public class NimException extends Exception {

    /**
     * General codes run from 0 to 22; the other groups below start at 1000, 2000 and 3000.
     */
    public static final short NE_OK		= 0;
    public static final short NE_NOMEM		= 1;
    public static final short NE_BADDATA	= 2;
    public static final short NE_AGAIN		= 3;
    public static final short NE_NOENT		= 4;
    public static final short NE_INVAL		= 5;
    public static final short NE_PERM		= 6;
    public static final short NE_NET		= 7;
    public static final short NE_SOCK		= 8;
    public static final short NE_NETSVC		= 9;
    public static final short NE_INST		= 10;
    public static final short NE_EXIST		= 11;
    public static final short NE_FSYS		= 12;
    public static final short NE_RANGE		= 13;
    public static final short NE_RES		= 14;
    public static final short NE_GPS		= 15;
    public static final short NE_API		= 16;
    public static final short NE_NOTINIT        = 17;
    public static final short NE_NOSUPPORT	= 18;
    public static final short NE_BUSY		= 19;
    public static final short NE_UNEXPECTED	= 20;
    public static final short NE_INTERRUPTED	= 21;
    public static final short NE_GPS_PRIVACY    = 22;
    
    /**
     * Codes in the 1000 range, with 1099 as their catch-all.
     */
    public static final short NEGPS_BASE              = 1000;
    public static final short NEGPS_GENERAL           = 1001;
    public static final short NEGPS_TIMEOUT           = 1002;
    public static final short NEGPS_ACCURACY_UNAVAIL  = 1003;
    public static final short NEGPS_INFO_UNAVAIL	  = 1004;
    public static final short NEGPS_PRIVACY_REFUSED   = 1005;
    public static final short NEGPS_RESERVED1         = 1006;
    public static final short NEGPS_RESERVED2         = 1007;
    public static final short NEGPS_RESERVED3         = 1008;
    public static final short NEGPS_RESERVED4         = 1009;
    public static final short NEGPS_STALE_BS          = 1010;
    public static final short NEGPS_RECEIVER_BUSY     = 1011;
    public static final short NEGPS_UNKNOWN           = 1099;
    
    /**
     * Server-level codes; 2000 is what getReplyErrorCode reports when it is given no error
     * element.
     */
    public static final short NESERVER_UNKNOWN     = 2000;
    public static final short NESERVER_FAILED      = 2001;
    public static final short NESERVER_TIMEDOUT    = 2002;
    
    /**
     * Codes in the 3000 range, numbered up to 3009.
     */
    public static final short NEROUTE_NONE                = 3000;
    public static final short NEROUTE_TIMEOUT             = 3001;
    public static final short NEROUTE_BADDEST             = 3002;
    public static final short NEROUTE_BADORG              = 3003;
    public static final short NEROUTE_CANNOTROUTE         = 3004;
    public static final short NEROUTE_EMPTYROUTE          = 3005;
    public static final short NEROUTE_NETERROR            = 3006;
    public static final short NEROUTE_UNKNOWN             = 3007;
    public static final short NEROUTE_NOMATCH             = 3008;
    public static final short NEROUTE_SERVERERROR         = 3009; 
    
    
    /**
     * Stays 0, equal to NE_OK, when the message or no-argument constructor is used, so only the
     * short constructor sets a meaningful code.
     */
    private int error;

    public NimException (String msg) {
        super(msg);
    }

    /**
       NimException Constructor that takes a short for 'errorCode'.
    */
    public NimException(short errorCode) {
	// The message holds the numeric code, for example "Error Code: 5" for NE_INVAL.
	super("Error Code: " +errorCode);
	this.error = errorCode;
    }

    public NimException () {
    }

    /**
       getErrorCode returns the error code for this exception
    */
    public int getErrorCode() {
	return error;
    }

    /**
       getReplyErrorCode parses an "error" attribute TPS for
       its error code; if 'error' is null you'll get errorCode
       NESERVER_UNKNOWN, if the error code is malformed (no
       parsable integer) you'll get 0.
    */
    public static int getReplyErrorCode(TPSElement error) {
	// A null element becomes the string "2000", which parses to NESERVER_UNKNOWN. Otherwise the
	// "code" attribute is read through tpsstr.getsafe, which returns "" when the attribute cannot
	// be read, so parseInt fails. A code of "abc" likewise returns 0, while "3001" returns 3001.
	String errorCode = error != null ?
	    tpsstr.getsafe(error, "code") :
	    String.valueOf(NESERVER_UNKNOWN);
	try {
	    return Integer.parseInt(errorCode);
	} catch(NumberFormatException e) {
	}
	return 0;
    }
}
