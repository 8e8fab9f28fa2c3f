package com.syvalio.tps;

import com.syvalio.util.ByteArrayWriter;
import com.syvalio.util.intpack;

import java.io.ByteArrayOutputStream;
import java.util.Enumeration;

/**
 * Builds a TPS stream from a tree of TPSElement objects. A TemplateLibrary
 * provides the set of well known templates, while each Packer is concerned
 * with encoding a single stream.
 */
public class Packer {
    
    /**
     * Streams are closed even when producing the value throws.
     */
    public static byte[] pack(TemplateLibrary tl, TPSElement te) {
    	Packer      p = new Packer(tl);
    	p.start(te);
    	try {
    		return (p.value());
    	} finally {
	    	p.close();
    	}
    }
    
    private TemplateLibrary tl;
    private TreeOutputStream tree;
    private TemplatesOutputStream tids;
    private AttrsOutputStream attrs;

    /**
     * Creates a Packer
     * @param tl the Template catalog we're using for this session.
     */
    public Packer(TemplateLibrary tl) {
		this.tl = tl;
		this.tree = new TreeOutputStream();
		this.tids = new TemplatesOutputStream();
		// Packer and reader must agree on this library capability, or attribute bytes are read
		// back untransformed.
		if (wantObsecurity()) {
			attrs = new ObsecureAttrsOutputStream();
		} else {
			attrs = new AttrsOutputStream();
		}
    }

    /**
     * Clean up any resources used during the packing process.
     */
    public void close() {
		tree.close();
		tids.close();
		attrs.close();
    }

    /**
     * Translate the given TPSElement tree to byte[] tps using the current 
     * TemplateLibrary. 
     * @param te the TPS element root
     */
    public void start(TPSElement te) {
		packrec(te);
    }

    public byte[] value() {
		byte[] bs = new byte[valuelen()];
		valueinto(bs, 0);
		return (bs);
    }

    public void valueinto(byte[] bs, int off) {
		ByteArrayWriter baw = new ByteArrayWriter(bs, off);
		// Checked after building the writer but before anything is appended.
		if (bs.length - off < valuelen()) {
	    	throw (new IllegalArgumentException("array too short"));
		}
		// Output layout is element count, tree bits, template ids, then attributes, the order the
		// reader expects.
		baw.append(intpack.uintpack(tids.nelts));
		baw.append(tree.baosvalue());
		baw.append(tids.baosvalue());
		baw.append(attrs.baosvalue());
    }

    public int valuelen() {
		// The element count is packed with intpack.uintpack, which takes more bytes as it grows.
		return (intpack.uintpack(tids.nelts).length +
		tree.baoslen() +
		tids.baoslen() +
		attrs.baoslen());
    }

    private void baosappend(ByteArrayOutputStream s, ByteArrayOutputStream p) {
		baosappend(s, p.toByteArray());
    }

    private void baosappend(ByteArrayOutputStream s, byte[] bs) {
		s.write(bs, 0, bs.length);
    }

    private boolean wantObsecurity() {
    	return (tl.getCapBoolean("obsecurity"));
    }

    private void packrec(TPSElement te) {
		packrec(te, true);
    }

    /**
     * Depth-first, parent before children, so element order matches the template ids and the
     * attribute runs.
     */
    private void packrec(TPSElement te, boolean lsib) {
		Template tpl = getTemplate(te);
		// A node without children is marked terminal, which tells the reader the next element goes
		// back up to a pending sibling.
		tree.submit(lsib, !hasChildren(te));
		tids.submit(tpl);
		packAttrs(te, tpl);
		for (Enumeration e = te.enumChildren(); e.hasMoreElements();) {
		    TPSElement ce = (TPSElement) e.nextElement();
			packrec(ce, !e.hasMoreElements());
		}
    }

    private void packAttrs(TPSElement te, Template tpl) {
		for (Enumeration e = tpl.attrs.elements(); e.hasMoreElements();) {
		    String name = (String) e.nextElement();
			// Every attribute named by the template must be present; the element's own getAttr may
			// throw before the null check.
			byte[] value = te.getAttr(name);
			if (value == null) {
		    	throw (new MalformedTemplateException(te, tpl));
			}
			attrs.submit(value);
		}
    }

    private boolean hasChildren(TPSElement te) {
    	return (te.enumChildren().hasMoreElements());
    }

    private Template getTemplate(TPSElement te) {
		Template tpl = tl.byelt(te);
		if (tpl == null)
			throw (new MissingTemplateException(te));

		return (tpl);
    }
}
