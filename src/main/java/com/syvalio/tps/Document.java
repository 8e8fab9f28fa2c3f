/*
 * Rebuilds an element tree from a preorder list of flag words and templates. Each Element is
 * linked to its parent and next sibling by index, and gets an offset into one flat attribute array
 * that setAttrs supplies later.
 */
package com.syvalio.tps;

import com.syvalio.util.stream.StreamException;

import java.util.Stack;

class Document {
    Element[] elts;
    byte[][] attrs;
	
    int nattrs;
	
    Document(int[] tree, Template[] tpls) throws StreamException, UnpackError {
	Stack sibs = new Stack();
	elts = new Element[tree.length];
	boolean upnext = false;
	for(int i = 0; i < elts.length; i++) {
	    // bit 2 marks a terminal element, bit 1 the last sibling
	    boolean trmn = (tree[i] & 2) != 0;
	    boolean lsib = (tree[i] & 1) != 0;
	    Template tpl = tpls[i];
	    Element elt = elts[i] = new Element(this, tpl, i);

	    // After a terminal element, the next one is the sibling of the last pushed element. With
	    // flags {1,2,3}, element 1 is pushed; element 2 then pops it, sets its sib to 2 and shares
	    // its parent 0.
	    if(upnext) {
		if(sibs.empty())
		    throw(new MalformedDocumentError());
		Element sib = (Element) sibs.pop();
		sib.sib = i;
		elt.parent = sib.parent;
		upnext = false;
	    } else {
		// For index 0 this gives -1, which getParent reads as no parent.
		elt.parent = i - 1;
	    }

	    if(trmn)
		upnext = true;

	    if(lsib)
		elt.sib = -1;
	    else
		sibs.push(elt);

	    // Offsets add up template attribute counts, so this element's values start at
	    // attrs[offset].
	    elt.attrs = nattrs;
	    nattrs += elt.getAttrCount();
	}
		
	// A leftover entry is a promised sibling that never came.
	if (!sibs.empty()) {
	    throw (new MalformedDocumentError());
	}
    }
	
    int totalAttrs() {
	return nattrs;
    }

    void setAttrs(byte[][] attrs) {
	this.attrs = attrs;
    }

    TPSElement getRootElement() {
	return elts[0];
    }
}
