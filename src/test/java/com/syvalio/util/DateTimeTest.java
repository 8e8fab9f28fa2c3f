/*
 * Checks DateTime's calendar fields and formatted text with the default zone pinned to UTC. Also
 * checks how NimException reads an error code from an error element, from an element without a
 * code, and from null.
 */
package com.syvalio.util;

import static org.junit.Assert.*;

import com.syvalio.tps.MutableTPSElement;
import com.syvalio.tps.attrio.tpsstr;

import java.util.TimeZone;

import org.junit.Test;

public class DateTimeTest {

	@Test
	public void fieldsAndTextsInAFixedZone() {
		// The default zone is global to the JVM, so the finally block restores it even when an
		// assertion fails.
		TimeZone saved = TimeZone.getDefault();
		TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
		try {
			// 2004-01-05 09:07:03 UTC
			DateTime dt = new DateTime(1073293623000L);
			assertEquals(2004, dt.getYear());
			assertEquals(1, dt.getMonth());
			assertEquals(5, dt.getDay());
			assertEquals(9, dt.getHour());
			assertEquals("Mon", dt.getDow());
			assertEquals("UTC", dt.getTimezone());
			assertEquals("01/05/2004 09:07:03", dt.toString("MM/DD/YYYY hh:mm:ss"));
			// A pattern holding only YYYY is expected to give an empty string, unlike the full
			// pattern above.
			assertEquals("", dt.toString("YYYY"));
			assertEquals("09:07:03", dt.toTimeString());
			// Months are one-based, January being 1 above, and this second instant checks the top
			// of the range.
			assertEquals(12, new DateTime(1103500800000L).getMonth());
		} finally {
			TimeZone.setDefault(saved);
		}
	}

	@Test
	public void replyErrorCodes() {
		MutableTPSElement error = new MutableTPSElement("error");
		tpsstr.set(error, "code", "3008");
		assertEquals(NimException.NEROUTE_NOMATCH, NimException.getReplyErrorCode(error));
		// An error element with no code attribute gives 0, while a null element gives
		// NESERVER_UNKNOWN.
		assertEquals(0, NimException.getReplyErrorCode(new MutableTPSElement("error")));
		assertEquals(NimException.NESERVER_UNKNOWN, NimException.getReplyErrorCode(null));
		assertEquals(NimException.NE_BUSY, new NimException(NimException.NE_BUSY).getErrorCode());
	}
}
