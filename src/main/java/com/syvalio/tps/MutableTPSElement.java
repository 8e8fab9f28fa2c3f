package com.syvalio.tps;

import com.syvalio.tps.attrio.tpsdouble;
import com.syvalio.tps.attrio.tpsfloat;
import com.syvalio.tps.attrio.tpsint;
import com.syvalio.tps.attrio.tpslong;
import com.syvalio.tps.attrio.tpsstr;
import com.syvalio.tps.attrio.tpsuint;
import com.syvalio.util.NullEnumeration;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * The purpose of this class is to provide a means of creating a TPSElement
 * object graph that can later be transformed to binary (TPS), or can be
 * exported to and read back from s-exp format.
 */
public class MutableTPSElement extends TPSElement {
	
	public static final String ATTR_TYPE_DOUBLE = "double";
	public static final String ATTR_TYPE_FLOAT = "float";
	public static final String ATTR_TYPE_INT = "int";
	public static final String ATTR_TYPE_LONG = "long";
	public static final String ATTR_TYPE_UINT = "uint";
	public static final char DELIMITER_BACKSLASH = '\\';
	public static final char DELIMITER_PAREN_OPEN = '(';
	public static final char DELIMITER_PAREN_CLOSE = ')';
	public static final char DELIMITER_QUOTE = '\"';
	public static final char DELIMITER_TYPE_START = '[';
	public static final char DELIMITER_TYPE_END = ']';
	private Hashtable attrs;
	private Vector children;
	private String name;
	private MutableTPSElement parent;
	
	/**
	 * Construct a TPSElement with the given name and optional parent.
	 * 
	 * @param name
	 * @param parent
	 */
	public MutableTPSElement(String name, MutableTPSElement parent) {
		this.name = name;
		if(parent != null) {
			parent.attach(this);
		}
	}
	
	/**
	 * Construct a TPSElement with the given name.
	 * 
	 * @param name
	 */
	public MutableTPSElement(String name) {
		this(name, null);
	}
	
	/**
	 * Attach the given TPSElement to this one as a child.
	 * 
	 * @param ce the child TPSElement
	 */
	public void attach(MutableTPSElement ce) {
		if(ce.parent != null)
			throw(new IllegalStateException("attaching a child with a parent"));
		
		if(children == null)
			children = new Vector();
		children.addElement(ce);
		ce.parent = this;
	}
	
	/**
	 * Emitting an attribute value
	 *  
	 * @param stringTypeMap this is a map of attribute names (key) with 
	 *                      identifier type (value)
	 * @param attr the actual attribute name within this element to emit
	 * @return the expanded string to write into serial sequence
	 */
	protected String emitValue(HashMap<String,String> stringTypeMap, String attr) {
		StringBuilder sb = new StringBuilder();
		
		String value = null;
		String key = attr.toLowerCase();
			
		if(stringTypeMap!=null && stringTypeMap.containsKey(key)) {
			sb.append(' ');
			sb.append(DELIMITER_TYPE_START);
			String type = stringTypeMap.get(key).toLowerCase();
		
			if(type.equals(ATTR_TYPE_DOUBLE)) {
				value = Double.toString(tpsdouble.get(this, attr));
			} else if (type.equals(ATTR_TYPE_FLOAT)) {
				value = Float.toString(tpsfloat.get(this, attr));
			} else if (type.equals(ATTR_TYPE_INT)) {
				value = Integer.toString(tpsint.get(this, attr));
			} else if (type.equals(ATTR_TYPE_LONG)) {
				value = Long.toString(tpslong.get(this, attr));
			} else if (type.equals(ATTR_TYPE_UINT)) {
				value = Long.toString(tpsuint.get(this, attr));
			}
			sb.append(type);
			sb.append(DELIMITER_TYPE_END);
		} 

		if(value==null) {
			value = tpsstr.get(this, attr);
			// Backslashes first, so the ones added before quotes are not doubled.
			value = value.replace("\\", "\\\\").replace("\"", "\\\"");
			
		}

		// figure out if we need to put quotes around the value
		boolean doQuotes = true;
		// Empty values are always quoted so the parser still sees a value token; any whitespace,
		// escape or parenthesis forces quotes too.
		if(value.length()>0) {
			doQuotes = false;
			for(int idx=0; idx<value.length(); idx++) {
				if(Character.isWhitespace(value.charAt(idx)) || value.charAt(idx)==DELIMITER_BACKSLASH
						|| value.charAt(idx)==DELIMITER_PAREN_OPEN || value.charAt(idx)==DELIMITER_PAREN_CLOSE) {
					doQuotes = true;
					break;					
				}
			}
		}
		
		sb.append(' ');
		if(doQuotes) {
			sb.append(DELIMITER_QUOTE);
			sb.append(value);
			sb.append(DELIMITER_QUOTE);			
		} else {
			sb.append(value);			
		}
		
		return sb.toString();
	}
	
	public Enumeration enumAttrs() {
		return attrs==null ? new NullEnumeration() : attrs.keys();
	}
	
	public Enumeration enumChildren() {
		return children==null ? new NullEnumeration() : children.elements();
	}
	
	/**
	 * Creates a TPSElement graph from the given string, which should
	 * really be one created with toSexp(). Partial results can be 
	 * returned
	 * 
	 * @param sexp
	 * @return the root element
	 */
	public static MutableTPSElement fromSexp(String sexp) {
		ArrayList<MutableTPSElement> parents = new ArrayList<MutableTPSElement>();
		StringBuffer attrs = null;
		MutableTPSElement element = null;
		StringBuffer name = null;
		int top = 0;
		boolean inQuote = false;
		boolean inEscape = false;

		for(int idx=0; idx<sexp.length(); idx++) {
			char ch = sexp.charAt(idx);
			if(attrs!=null && (inQuote || ch==DELIMITER_QUOTE)) {
				// A quoted value, parentheses and escapes included, is kept for setAttributes.
				attrs.append(ch);
				if(inEscape) {
					inEscape = false;
				} else if(ch==DELIMITER_BACKSLASH) {
					inEscape = true;
				} else if(ch==DELIMITER_QUOTE) {
					inQuote = !inQuote;
				}
			} else if(ch==DELIMITER_PAREN_OPEN) {
				
				// we're here either before the name or before the attrs...
				if(name==null) {
					name = new StringBuffer();
				} else if (attrs==null) {
					attrs = new StringBuffer();
				}
				
			} else if(ch==DELIMITER_PAREN_CLOSE) {
				if(attrs!=null) {					

					element = new MutableTPSElement(name.toString());
					element.setAttributes(attrs.toString());
					
					// A later element at the same depth overwrites the slot, so only the latest
					// element per level is kept as the attach target.
					if(top<parents.size()) {
						parents.set(top, element);
					} else {
						parents.add(element);
					}
					
					if(top>0) {
						parents.get(top-1).attach(element);
					}
					
					// check for the next token, 
					// an open should mean another child, and close means we go top one level
					StringTokenizer st = new StringTokenizer(sexp.substring(idx+1));
					// An open paren right after an attribute block starts a child, so the depth
					// goes down one level.
					if(st.hasMoreTokens()) {
						String nextToken = st.nextToken();
						if(nextToken.charAt(0)==DELIMITER_PAREN_OPEN) {
							top++;
						}
					}

					// we're in an attrs block, so we should end this 
					// ...and return to parent state

					name = null;
					attrs = null;
					
				} else {
					
					// this closes an element; if another close follows,
					// we go up one level
					StringTokenizer st = new StringTokenizer(sexp.substring(idx+1));
					if(st.hasMoreTokens()) {
						String nextToken = st.nextToken();
						if(nextToken.charAt(0)==DELIMITER_PAREN_CLOSE) {
							top--;
						}
					}
										
				}
				
			
			} else {
				// Characters inside an attribute block are kept verbatim, whitespace included, for
				// setAttributes to split.
				if(attrs!=null) {
					attrs.append(ch);
				} else if(name!=null && !Character.isWhitespace(ch)) {
					name.append(ch);
				}
			}
						
		}
		
		// The root is always the first slot; an input with no complete element makes this throw
		// IndexOutOfBoundsException.
		return parents.get(0);
	}
	
	/**
	 * Get the byte array value of the given attribute. All values are
	 * stored as binary, but typically they are short strings.
	 * 
	 * @param key the name of the attribute
	 * @return the byte array value of the attribute value
	 */
	public byte[] getAttr(String key) {
		// Keys that are absent, or an element with no attributes at all, both raise
		// TPSAttributeNotFound rather than return null.
		byte[] bs = attrs == null ? null : ((byte[]) attrs.get(key));		
		if(bs==null)
			throw(new TPSAttributeNotFound(key));
			
		return bs;
	}
	
	public int getAttrCount() {
		return attrs == null ? 0 : attrs.size();
	}
	
	public int getChildCount() {
		return children==null ? 0 : children.size();
	}

	public String getName() {
		return name;
	}

	public TPSElement getParent() {
		return parent;
	}

	public boolean hasAttr(String key) {
		return attrs==null ? false : attrs.containsKey(key);
	}

	public void optimizeMemoryUsage() {
		if(children!=null)
			children.trimToSize();
		
		Enumeration en = enumChildren();
		while(en.hasMoreElements())
			((TPSElement)en.nextElement()).optimizeMemoryUsage();
	}

	/**
	 * Set an attribute value as a byte array
	 * 
	 * @param name
	 * @param value
	 */
	public void setAttr(String name, byte[] value) {
		if(attrs==null)
			attrs = new Hashtable(3);

		attrs.put(name, value);
	}

	/**
	 * Set an attribute value (helper to a byte array type)
	 * 
	 * @param name
	 * @param value
	 */
	public void setAttr(String name, String value) {
		// Converted with the platform default charset.
		setAttr(name, value.getBytes());		
	}

	/**
	 * Set a single attribute, parsing the value according to the given type.
	 * Unknown or empty types are stored as strings.
	 *
	 * @param name
	 * @param type
	 * @param value
	 */
	protected void setAttribute(String name, String type, String value) {
		if(type.equals(ATTR_TYPE_DOUBLE)) {
			tpsdouble.set(this, name, Double.parseDouble(value));
		} else if(type.equals(ATTR_TYPE_FLOAT)) {
			tpsfloat.set(this, name, Float.parseFloat(value));
		} else if(type.equals(ATTR_TYPE_INT)) {
			tpsint.set(this, name, Integer.parseInt(value));
		} else if(type.equals(ATTR_TYPE_LONG)) {
			tpslong.set(this, name, Long.parseLong(value));
		} else if(type.equals(ATTR_TYPE_UINT)) {
			tpsuint.set(this, name, Long.parseLong(value));
		} else {
			tpsstr.set(this, name, value);
		}
	}

	/**
	 * Parses a whitespace separated list of attributes of the form:
	 * 
	 *	ATTR [TYPE] VALUE
	 *
	 *	The type is optional, and the value may be put in quotes.
	 *
	 * @param attrs
	 */
	protected void setAttributes(String attrs) {
		StringBuffer attr = null;
		boolean inAttr = false;
		boolean inEscape = false;
		boolean inQuote = false;
		boolean inType = false;
		StringBuffer type = null;
		StringBuffer value = null;
		
		// Runs one step past the end with a synthetic space so the last pair is flushed like the
		// others.
		for(int idx=0; idx<=attrs.length(); idx++) {
			char ch = ' ';
			if(idx<attrs.length()) {
				ch = attrs.charAt(idx);
			}
				
			// A backslash makes the next character, a quote or backslash included, part of the value.
			if(inEscape) {
				if(value!=null) {
					value.append(ch);
				}
				inEscape = false;
			} else if(ch==DELIMITER_BACKSLASH) {
				inEscape = true;
			} else  if(ch==DELIMITER_TYPE_START) {
				inType = true;
				type = new StringBuffer();
			} else  if(ch==DELIMITER_TYPE_END) {
				inType = false;
			} else if(ch==DELIMITER_QUOTE) {
				// Opening a quote starts a new value, so a quoted empty string still counts as a
				// value.
				inQuote = !inQuote;
				if(inQuote) {
					value = new StringBuffer();
				}
			} else if(!Character.isWhitespace(ch) || inQuote) {
				if(value!=null) {
					value.append(ch);
				} else if(inType) {
					type.append(ch);
				} else {
					
					if(attr==null) {
						inAttr = true;
						attr = new StringBuffer();
					}

					// Once the name has been ended by whitespace, further non-space characters
					// form the value.
					if(inAttr) {
						attr.append(ch);						
					} else { 
						if(value==null) {
							value = new StringBuffer();
						}
						value.append(ch);
					}
				}
			} else if(Character.isWhitespace(ch) && !inQuote) {
				
				// this is where we're either done with the attr or value
				if(Character.isWhitespace(ch) && !inQuote && !inType) {
					if(attr!=null && value!=null) {
						
						String sType = (type!=null ? type.toString() : "");

						setAttribute(attr.toString(), sType, value.toString());
						attr = null;
						type = null;
						value = null;		
					} else {
						if(inAttr) {
							inAttr = false;
						}
					}
				}
			}
		}
	}

	/**
	 * Change the name of the Element object.
	 * 
	 * @param name value to set
	 */
	public void setName(String name) {
		this.name = name;
	}
	
	/**
	 * Output an s-exp version of this element, including contents.
	 * 
	 * @return an s-exp version of the data tree
	 */
	public String toSexp() {
		return toSexp(null);
	}

	/**
	 * Output an s-exp version of this element, including contents.
	 * 
	 * @param stringTypeMap attribute names mapped to their types, may be null
	 * @return an s-exp version of the data tree
	 */
	public String toSexp(HashMap<String,String> stringTypeMap) {
		return toSexp(stringTypeMap, 0);
	}

	/**
	 * Output an s-exp version of this element, including contents.
	 * 
	 * @param stringTypeMap attribute names mapped to their types, may be null
	 * @param level the indentation level
	 * @return an s-exp version of the data tree
	 */
	public String toSexp(HashMap<String,String> stringTypeMap, int level) {
		// Each level indents by one space; the attribute list is always written in its own
		// parentheses, even when empty, because fromSexp relies on it to recognise an element.
		StringBuilder sb = new StringBuilder();
		for(int idx=0; idx<level; idx++)
			sb.append(' ');
		sb.append(DELIMITER_PAREN_OPEN);
		
		// the name, followed by a space and the opening of the attribute list
		String name = getName();
		sb.append(name);
		sb.append(' ');		
		sb.append(DELIMITER_PAREN_OPEN);
		
		// write the attrs as key value pairs, separated by spaces
		Enumeration e = enumAttrs();
		while(e.hasMoreElements()) {
			String attr = (String)e.nextElement();
			sb.append(attr);
			// Order follows the Hashtable's key enumeration, so attribute order in the output is
			// not stable.
			sb.append(emitValue(stringTypeMap, attr));
			if(e.hasMoreElements())
				sb.append(' ');
		}
		sb.append(DELIMITER_PAREN_CLOSE);
		

		// write the children if they exist
		if(getChildCount()>0) {
			// Children go on their own lines, and the closing paren is indented to this element's
			// level.
			sb.append('\n');
			
			e = enumChildren();
			while(e.hasMoreElements()) {
				MutableTPSElement te = (MutableTPSElement)e.nextElement();
				sb.append(te.toSexp(stringTypeMap, level + 1));
			}
			
			for(int num=0; num<level; num++)
				sb.append(' ');
		}
		
		sb.append(DELIMITER_PAREN_CLOSE);
		sb.append('\n');
				
		return sb.toString();		
	}
	
	/**
	 * Disconnect from the parent node, if there is one
	 */
	public void unlink() {
		// Unlinking requires a parent, just as attach requires the child to have none.
		if(parent==null)
			throw(new IllegalStateException("unlink element without a parent"));
		
		if(parent.children!=null)		
			parent.children.removeElement(this);
		
		parent = null;
	}
}
