package com.syvalio.tps;

import com.syvalio.util.VecUtil;

import java.util.Enumeration;
import java.util.Vector;

/**
 * Represents an individual TPS template.  This class is not for public use.
 */
class Template {
	
	/*
	 * A Template can be converted into a 'descriptor' string; the same
	 * kind of descriptor can be built from a TPSElement.
	 */
	
	/**
	 * The template's ID.
	 */
	protected long id;
	
	/**
	 * The template's name.
	 */
	protected String name;
	
	/**
	 * The template's attributes.
	 */
	protected Vector attrs;
	
	/**
	 * Create a new template.
	 */
	Template(long id, String name, Vector attrs) {
		this.id = id;
		this.name = name;		
		this.attrs = attrs;
		// Sorts the caller's vector in place; descriptors depend on this sorted order.
		VecUtil.sortStrings( this.attrs );
	}
	
	// descriptors
	protected String descriptor() {
		return descriptor(name, attrs);
	}
	
	protected static String descriptor(TPSElement te) {
		return descriptor(te.getName(), te.sortedAttrs());
	}
	
	/**
	 * Builds name, NUL, then the sorted attribute names joined by NUL; for example, a name "a"
	 * with attributes [x,y] gives "a\0x\0y".
	 */
	private static String descriptor(String name, Vector attrs) {

		StringBuffer sb = new StringBuffer();
		
		sb.append(name);
		sb.append('\0');
		
		for (Enumeration e = attrs.elements(); e.hasMoreElements(); ) {
			String s = (String)e.nextElement();
			sb.append(s);
			if (e.hasMoreElements()) sb.append('\0');
		}
		
		return sb.toString();
	}
}
