/*
 * Opens a file, given by name or by directory and name, and parses it into a TemplateLibrary: a
 * 20-byte ID, then a counted table of name/value string pairs, then length-prefixed template
 * records read until end of stream. A missing file prints its stack trace and yields null. Any
 * stream error during parsing becomes an IllegalArgumentException. The stream is closed before the
 * library is built, whether or not parsing succeeds.
 */
package com.syvalio.tps;

import com.syvalio.util.stream.LimitedUtilityInputStream;
import com.syvalio.util.stream.ProxyUtilityInputStream;
import com.syvalio.util.stream.StreamEOFException;
import com.syvalio.util.stream.StreamException;
import com.syvalio.util.stream.UtilityInputStream;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Loads a {@link TemplateLibrary} from a file.
 */
public class StaticTemplateLibrary {
	
	public static TemplateLibrary loadResource(String name) {
		
		InputStream is;
		
		try {
			is = new FileInputStream(name);
			return loadStream(is);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		
		return null;
	}
	
	public static TemplateLibrary loadResource(String path, String name) {
		
		InputStream is;
		
		try {
			File file = new File(path, name);
			is = new FileInputStream(file);
			return loadStream(is);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}		
		
		return null;
	}
	
	private static UtilityInputStream loadInputStream(InputStream in) {
		return new ProxyUtilityInputStream(in);
	}
	
	private static TemplateLibrary loadStream(InputStream in) {
		
		UtilityInputStream uis = loadInputStream(in);
		
		byte[] id;
		Hashtable caps;
		Vector tls;
		
		try {
			try {
				id = readID(uis);
				caps = readCapsTable(uis);
				tls = readTemplates(uis);
			} finally {
				uis.close();
			}
		} catch (StreamException e) {
			// Any StreamException from the three reads is rethrown unchecked with its text,
			// including one from a stream that ends inside the ID or the capability table.
			throw new IllegalArgumentException("malformed template library: "+e);
		}
		
		return new TemplateLibrary(id, caps, tls);
	}
	
	
	private static byte[] readID(UtilityInputStream uis) throws StreamException {
		return uis.readBytes(20);
	}
	
	private static Hashtable readCapsTable(UtilityInputStream uis) throws StreamException {
		
		Hashtable caps = new Hashtable();
		
		// Read as a 4-byte big-endian unsigned count; when a name repeats, the later value
		// replaces the earlier one in the table.
		long ncaps = uis.readBEuint(4);
		for (long i=0; i<ncaps; i++) {
			
			String name = uis.readCString();
			String value = uis.readCString();
			
			caps.put(name, value);
		}
		
		return caps;
	}
	
	private static Vector readTemplates(UtilityInputStream uis) throws StreamException {
		
		Vector tls = new Vector();
		
		long id = 0;
		try {
			// The loop only ends through an end-of-stream exception, which is the normal finish;
			// IDs run 0, 1, 2 in file order, matching the index that byid uses later.
			for (;;) {
				long i = uis.readBEuint(4);
				Template tpl = readTemplate(id, uis, i);
				tls.addElement(tpl);
				id++;
			}
		} catch (StreamEOFException e) {
			tls.trimToSize();
			return tls;
		}
	}
	
	private static Template readTemplate(long id, UtilityInputStream uis, long blen) throws StreamException {
		
		// The length is cast to int and bounds this record: the first C string is the name and
		// every later one is an attribute until the limit is reached.
		LimitedUtilityInputStream luis = new LimitedUtilityInputStream(uis, (int)blen);
		
		String name = luis.readCString();
		
		Vector attrs = new Vector();
		
		try {
			for (;;) {
				attrs.addElement(luis.readCString());
			}
		} catch (StreamEOFException e) {
			attrs.trimToSize();
			return new Template(id, name, attrs);
		}
	}
}
