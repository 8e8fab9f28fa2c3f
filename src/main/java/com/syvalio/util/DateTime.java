package com.syvalio.util;

import java.util.Date;
import java.util.Vector;

//==================================
// DateTime class
//----------------------------------
// This class takes in a long value that represents the number of 
// milliseconds since January 1, 1970 and allows the following:
//
//	- The ability to reference the time in millisecond long values
//	- Retrieval of pertinent information as separate params.
//	- A human readable output of this information.
//----------------------------------

public class DateTime {
	// Private variables
	private Date date;			// Date class
	private String dow;			// Day of Week
	private String month;
	private String day;
	private String hour;
	private String minutes;
	private String seconds;
	private String timezone;
	private String year;

	//==============================
	// Constructor 
	//==============================
	public DateTime(long stamp) {
		date = new Date(stamp);
		// Get Date, Month, Day, Time, Timezone, Year
		String sDate = date.toString();
		// Depends on Date.toString's fixed layout "dow mon dd hh:mm:ss zzz yyyy", e.g. "Mon Jan 05
		// 13:07:09 PST 2004". Fields are picked by position, so a missing zone token would shift
		// the year out of range.
		String dIn[] = split(sDate, ' ');
		dow = dIn[0];		// Store day of week
		month = dIn[1];			// Store month
		day = dIn[2];				// Store day
		String tIn[] = split(dIn[3], ':');
		hour = tIn[0];
		minutes = tIn[1];
		seconds = tIn[2];
		timezone = dIn[4];	// Store the time zone
		year = dIn[5];
	}	

	//==============================
	// Public Methods 
	//==============================

	//------------------------------
	// Get the date
	//------------------------------
	public Date getDate() {
		return(date);
	}

	//------------------------------
	// Get the day
	//------------------------------
	public int getDay() {
		return(Integer.valueOf(day).intValue());
	}

	//------------------------------
	// Get the day of the week.
	//------------------------------
	public String getDow() {
		return(dow);
	}

	//------------------------------
	// Get the hour
	//------------------------------
	public int getHour() {
		return(Integer.valueOf(hour).intValue());
	}

	//------------------------------
	// Get the minutes
	//------------------------------
	public int getMinutes() {
		return(Integer.valueOf(minutes).intValue());
	}

	//------------------------------
	// Get the month
	//------------------------------
	public int getMonth() {
		// Maps the three-letter English month abbreviation from Date.toString to 1-12. Any other
		// text returns 0.
		if (month.toUpperCase().compareTo("JAN") == 0) {
			return(1);
		} else if (month.toUpperCase().compareTo("FEB") == 0) {
			return(2);
		} else if (month.toUpperCase().compareTo("MAR") == 0) {
			return(3);
		} else if (month.toUpperCase().compareTo("APR") == 0) {
			return(4);
		} else if (month.toUpperCase().compareTo("MAY") == 0) {
			return(5);
		} else if (month.toUpperCase().compareTo("JUN") == 0) {
			return(6);
		} else if (month.toUpperCase().compareTo("JUL") == 0) {
			return(7);
		} else if (month.toUpperCase().compareTo("AUG") == 0) {
			return(8);
		} else if (month.toUpperCase().compareTo("SEP") == 0) {
			return(9);
		} else if (month.toUpperCase().compareTo("OCT") == 0) {
			return(10);
		} else if (month.toUpperCase().compareTo("NOV") == 0) {
			return(11);	
		} else if (month.toUpperCase().compareTo("DEC") == 0) {
			return(12);	
		} else {
			return(0);	
		}
	}

	//------------------------------
	// Get the seconds
	//------------------------------
	public int getSeconds() {
		return(Integer.valueOf(seconds).intValue());
	}

	//------------------------------
	// Get the time zone
	//------------------------------
	public String getTimezone( ) {
		return(timezone);
	}

	//------------------------------
	// Get the year
	//------------------------------
	public int getYear() {
		return(Integer.valueOf(year).intValue());
	}

	//------------------------------
	// Set the date
	//------------------------------
	public void setDate(Date date) {
		// Replaces only the Date; the parsed fields from the constructor keep their old values.
		this.date = date;
	}

	//------------------------------
	// This is a split function
	//------------------------------
	String[] split(String s, int delim) {
		// Empty fields between repeated delimiters are dropped, but the trailing field is kept
		// even when empty. For example, "a::b:" with ':' gives ["a", "b", ""].
		String str = s.trim( );
		int start, end;

		if (str.length( ) == 0) {
		    return(new String[0]);
		}

		Vector v = new Vector();

		for (start=0, end=0; end != -1; ) {
		    end = str.indexOf( delim, start );
		    if (end == -1) {
				s = str.substring(start);
		    } else {
				s = str.substring(start, end);
				s.trim();
		    }
		    // the last token is always kept, even when empty
		    if (end == -1 || s.length() >= 1) {
				 v.addElement( s );
		    }
		    start = end+1;
		}

		String as[] = new String[v.size()];

		for (int i=0; i<as.length; i++) {
		    as[i] = (String)v.elementAt(i);
		}

		return(as);
	}

	//------------------------------
	// To String method
	//------------------------------
	public String toString( ) {
	return(date.toString());
	}

	//------------------------------
	// To String method
	//------------------------------
	public String toString(String format) {
	String out = "";

	// Only this exact format string is recognized; any other format returns "". Month and day are
	// zero-padded here, and the other fields are used as parsed.
	if (format.compareTo("MM/DD/YYYY hh:mm:ss") == 0) {
	if (getMonth() < 10) { 
		out += "0" + getMonth();
	} else { 
		out += getMonth(); 
	}
	out += "/";
	if (getDay() < 10) { 
		out += "0" + getDay();
	} else { 
		out += getDay();
	}
	out += "/" + year + " " + hour + ":" + minutes + ":" + seconds;
	}
	return(out);
	}

	public String toTimeString() {
		StringBuffer sb = new StringBuffer();
		// Pads each field to two digits, e.g. 9 gives "09".
		sb.append((getHour()<10)?"0"+getHour():Integer.toString(getHour())).append(":");    		
		sb.append((getMinutes()<10)?"0"+getMinutes():Integer.toString(getMinutes())).append(":");   
		sb.append((getSeconds()<10)?"0"+getSeconds():Integer.toString(getSeconds())); 		
		return sb.toString();
	}

}
