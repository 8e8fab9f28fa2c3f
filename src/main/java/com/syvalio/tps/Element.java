/*
 * Read-only element view over a Document. Parent and sibling are indexes into doc.elts, and
 * attribute values come from doc.attrs, starting at this element's offset, in its template's name
 * order.
 */
package com.syvalio.tps;

import java.util.Enumeration;
import java.util.NoSuchElementException;

class Element extends TPSElement {
    Document doc;
    Template tpl;
    int self;
    int sib;
    int parent;
    int attrs;
	
    Element(Document doc, Template tpl, int self) {
	this.doc = doc;
	this.tpl = tpl;
	this.self = self;
    }
    
    public String getName() {
	return tpl.name;
    }
    
    public TPSElement getParent() {
	if (parent == -1) {
	    return null;
	}
	return doc.elts[parent];
    }
    
    public int getAttrCount() {
	return tpl.attrs.size();
    }
    	
    public byte[] getAttr(String key) {
	for (int i = 0; i < tpl.attrs.size(); i++) {
	    if (key.equals(tpl.attrs.elementAt(i))) {
		// The template position added to the offset picks the value, so doc.attrs must be set
		// before any lookup.
		return doc.attrs[attrs + i];
	    }
	}
	throw (new TPSAttributeNotFound(key));
    }
    
    public Enumeration enumAttrs() {
	return tpl.attrs.elements();
    }
    
    public Enumeration enumChildren() {
	return new ChildrenEnumeration();
    }
    
    class ChildrenEnumeration implements Enumeration {
	int next;
	
	ChildrenEnumeration() {
	    next = self + 1;
	    // In preorder, a first child can only be the very next element; otherwise there are no
	    // children.
	    if (next == doc.elts.length || doc.elts[next].parent != self) {
		next = -1;
	    }
	    
	}
	
	public boolean hasMoreElements() {
	    if (next != -1) {
		return true;
	    } else {
		return false;
	    }
	}
	    
	public Object nextElement() {
	    if (!hasMoreElements()) {
		throw (new NoSuchElementException());
	    }
	    Element cur = doc.elts[next];
	    // Following sib walks the remaining children until the last sibling's -1.
	    next = cur.sib;
	    return cur;
	}
    }
	
    public void optimizeMemoryUsage() {
    }
	
}
