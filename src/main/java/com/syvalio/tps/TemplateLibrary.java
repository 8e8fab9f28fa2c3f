package com.syvalio.tps;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * A template library holds templates used by an {@link Unpacker} in order
 * to decode TPS data messages; in addition, it contains a capability table
 * which can be read by the {@link Unpacker}.
 */
public class TemplateLibrary {
	
	/*
	 * Template Library Binary Format:
	 * 
	 *  ID.  20 bytes
	 *  Capability count.  4 B
	 *  [capability table].  see below
	 *  [templates], each preceded by its 4 B length, until end of stream
	 * 
	 * the capability table consists entirely of strings, alternating between
	 * capability names and values.  The values are strings and need to be
	 * interpreted according to the capability in question.
	 */
	
	private byte[] id;
	private Hashtable caps;
	private Vector tls;
	
	private Hashtable tlbyd; // templates by descriptor
	
	protected TemplateLibrary(byte[] id, Hashtable caps, Vector tls) {
		this.id = id;
		this.caps = caps;
		this.tls = tls;
	}
	
	public byte[] getID() {
		return id;
	}
	
	public Hashtable getCaps() {
		return caps;
	}
	
	/**
	 * Returns null for an out-of-range index instead of throwing.
	 */
	protected Template byid(int i) {
		try {
			return (Template)tls.elementAt(i);
		} catch (ArrayIndexOutOfBoundsException e) {
			return null;
		}
	}
	
	protected Template byelt(TPSElement te) {
		loadDescriptorsTable();
		String key = Template.descriptor(te);
		return (Template)tlbyd.get(key);
	}
	
	/**
	 * Rebuilds on every call, but entries already present are kept, so when two templates share a
	 * descriptor the first one in the list wins.
	 */
	private void loadDescriptorsTable() {
		if (tlbyd == null) tlbyd = new Hashtable();
		for (Enumeration e = tls.elements(); e.hasMoreElements(); ) {
			Template t = (Template)e.nextElement();
			String key = t.descriptor();
			if (!tlbyd.containsKey(key)) {
				tlbyd.put(key, t);
			}
		}
	}
	
	/**
	 * Get a boolean capability.
	 * 
	 * @param name the name of the capability
	 * @return {@code true} if the capability is nonzero; {@code false}
	 * if the capability is zero; {@code false} if the capability does
	 * not exist.
	 */
	public boolean getCapBoolean(String name) {
		// A value that is missing or not a number is treated as false.
		Long x = getCapLong(name);
		if (x == null || x.longValue() == 0) return false;
		else return true;
	}
	
	/**
	 * Get an integral capability.
	 * 
	 * @return the capability parsed as a long; null if no such capability
	 * 				  exists or it is not a number.
	 */
	public Long getCapLong(String name) {
		String s = (String)caps.get(name);
		if (s == null) return null;
		try {
			return new Long(Long.parseLong(s));
		} catch (NumberFormatException e) {
			return null;
		}
	}
}
