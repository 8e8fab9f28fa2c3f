package com.syvalio.tps;

import com.syvalio.util.VecUtil;

import java.util.Enumeration;
import java.util.Vector;

/**
 * A <code>TPSElement</code> represents any node in a TPS tree.
 */
@SuppressWarnings("unchecked")
public abstract class TPSElement {
	
	/**
	 * Get the element's name.
	 */
	public abstract String getName();
	
	/**
	 * Renders attribute bytes for debugging: printable ASCII as text, 1 to 3 bytes as a big-endian
	 * integer, 4 or 8 bytes as both an integer and a float or double, anything else as a list. For
	 * example, {0x01,0x00} prints "256".
	 */
	public static String printBytes(byte[] bytes) {
		if ( bytes == null || bytes.length == 0 ) return "";
		boolean printable = true;
		for (byte b : bytes) {
			// The check covers bytes 0x20 to 0x7E only; since byte is signed, values of 0x80 and
			// above are negative and so count as non-printable.
			printable = printable && b >= 0x20 && b <= 0x7E;
		}
		String result = null;
		if ( printable ) {
			result = new String(bytes);
		} else if ( bytes.length < 4 ) {
			result = unpackInt(bytes)+"";
		} else if ( bytes.length == 4 ) {
			StringBuilder sb = new StringBuilder();
			sb.append(unpackInt(bytes)+"(uint32) or "+Float.intBitsToFloat(unpackInt(bytes))+"(float)");
			result = sb.toString();
		} else if (bytes.length == 8 ) {
			StringBuilder sb = new StringBuilder();
			sb.append(unpackLong(bytes)+"(uint64) or "+Double.longBitsToDouble(unpackLong(bytes))+"(double)");
			result = sb.toString();
		} else {
			StringBuilder sb = new StringBuilder();
			sb.append("byte array[");
			for (byte b : bytes) {
				sb.append(b+",");
			}			
			// Removes the trailing comma; the array is never empty here, because empty input
			// returns early.
			sb.deleteCharAt(sb.length()-1);
			sb.append("]");
			result = sb.toString();
		}
		return result;
	}
		
	private static int unpackInt(byte[] bytes) {
		
		int x = 0;
		for (int i=0; i<bytes.length; i++) {
			x <<= 8;
			// The mask stops sign extension, so 0xFF adds 255 rather than -1.
			x |= bytes[i] & 0xFF;
		}
		
		return x;
	}
	
	private static long unpackLong(byte[] bytes) {
		long x = 0;
		for ( int i = 0; i < bytes.length; i++ ) {
			x <<= 8;
			x |= bytes[i] & 0xFF;
		}	
		return x;
	}
	
	/**
	 * Get the element's parent.  Returns null if this is the root
	 * element.
	 */
	public abstract TPSElement getParent();
	
	/**
	 * Get a binary attribute.
	 */
	public abstract byte[] getAttr(String name);
	
	/**
	 * Does this element have an associated attribute?
	 */
	public boolean hasAttr(String name) {
		// Existence is tested by catching the not-found exception, so any subclass getAttr must
		// throw TPSAttributeNotFound for a missing name.
		try { getAttr(name); return true; } catch (TPSAttributeNotFound e) { return false; }
	}
	
	/**
	 * Get the number of attributes in this element.
	 */
	public abstract int getAttrCount();
	
	/**
	 * Get the number of child elements of this element.
	 */
	public int getChildCount() {
		// Walks the whole enumeration, so each call costs O(children).
		return VecUtil.countEnumerationElements( enumChildren() );
	}
	
	/**
	 * Enumerate the element's attributes.  Each element will be
	 * a String name.
	 */
	public abstract Enumeration enumAttrs();
	
	/**
	 * Enumerate the element's children.  Each element will be 
	 * a <code>TPSElement<code>.
	 */
	public abstract Enumeration enumChildren();
	
	/**
	 * Attempt to reduce the memory use of this element.
	 */
	public abstract void optimizeMemoryUsage();
	
	/**
	 * Is this the root element of the document?
	 */
	public boolean isRoot() {
		if ( getParent() == null ) return true;
		else return false;
	}
	
	/**
	 * Selects all children of this element with matching names.
	 * The order of ths current children is preserved.
	 */
	public Enumeration enumChildren(final String name) {
		return new SimpleEnumeration() {
			Enumeration children = enumChildren();
			// Skips non-matching children by recursion; a long run of mismatches deepens the
			// stack.
			protected Object next() {
				TPSElement xe = (TPSElement)children.nextElement();
				if (name.equals(xe.getName())) {
					return xe;
				} else {
					return next();
				}
			}
		};
	}

	/**
	 * Returns a sorted list of this element's attributes.
	 */
	public Vector sortedAttrs() {
		Vector v = VecUtil.cons(enumAttrs());
		VecUtil.sortStrings( v );
		return v;
	}
	
	public String toString(int level) {
		StringBuffer str = new StringBuffer();
		for (int i=0; i<level; i++) str.append(" ");
		str.append("(");
		str.append(getName());
		str.append(" ("); // open attrs
		Enumeration e = enumAttrs();
		while (e.hasMoreElements()) {
			String attr = (String)e.nextElement();
			str.append(attr);
			str.append("=");
			byte[] data = getAttr(attr);
			// Values over 64 bytes are abbreviated, except route-id, which is printed in full as
			// signed bytes.
			if (data.length > 64) {
				if (attr.equalsIgnoreCase("route-id")) {
					StringBuffer sb = new StringBuffer();
					for (int i = 0; i < data.length; i++) {
						sb.append(data[i]).append(" ");
					}
					str.append(sb);
				} else {
					str.append("... "+data.length+" bytes ...");
				}
			} else str.append(printBytes(data));
			if (e.hasMoreElements()) str.append(", ");
		}
		str.append(")"); // close attrs
		if (getChildCount() > 0) {
			str.append("\n");
			e = enumChildren();
			while (e.hasMoreElements()) {
				str.append( ((TPSElement)e.nextElement()).toString(level+1) );
			}
			for (int i=0; i<level; i++) str.append(" ");
		}
		str.append(")\n");
		return str.toString();
	}
	
	public String toString() { return toString(0); }
	
	public void debugPrint(int indent) {
		for (int i=0; i<indent; i++) System.out.print("\t");
		System.out.print(getName()+"\t"+
		                 "child count:"+getChildCount()+"\t"+
		                 "attr count:"+getAttrCount());
		if (getAttrCount() > 0) {
			System.out.print(" [ ");
			Enumeration en = enumAttrs();
			while (en.hasMoreElements()) {
				System.out.print((String)en.nextElement() + " ");
			}
			System.out.print("]");
		}
		System.out.println();
		Enumeration en = enumChildren();
		while (en.hasMoreElements()) {
			((TPSElement)en.nextElement()).debugPrint(indent+1);
		}
	}
}
