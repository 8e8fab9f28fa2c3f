package com.syvalio.tps;

import com.syvalio.util.intpack;
import com.syvalio.util.stream.ProxyUtilityInputStream;
import com.syvalio.util.stream.StreamException;
import com.syvalio.util.stream.UtilityInputStream;

/**
 *  Decodes TPS data into a TPSElement tree using a TemplateLibrary.
 */
public class Unpacker {
	
	public static TPSElement unpack(TemplateLibrary tl, UtilityInputStream in)
			throws StreamException, UnpackError
	{
		Unpacker u = new Unpacker(tl);
		u.start(in);
		return u.value();
	}
	
	public static TPSElement unpack(TemplateLibrary tl, byte[] data)
	throws StreamException, UnpackError
	{
		UtilityInputStream uin = new ProxyUtilityInputStream(data);
		return unpack(tl, uin);
	}
	
	private static final int INITIAL_CAPACITY = 1024;
	
	private TemplateLibrary tl;
	
	private Document document;
	
	private Unpacker(TemplateLibrary tl) {
		this.tl = tl;
	}
	
	private void start(UtilityInputStream in) throws StreamException, UnpackError {
		
		/*
		 * Basically, we:
		 *    - read the element count
		 * 		- allocate an int[] and read the tree into it
		 * 		- allocate and read the templates
		 * 		- allocate and create a document
		 * 		- allocate and read the attributes
		 */
		
		try {
			// step 1. read element count
			int nelts = readElementCount(in);
			// A document needs at least a root element.
			if (nelts < 1) throw new MalformedDocumentError();
			
			// step 2. read tree
			int[] tree = readTree(in, nelts);
			
			// step 3. read template IDs
			Template[] tpls = readTemplates(in, nelts);
			
			// step 4. create document
			document = new Document(tree, tpls);
			
			// step 5. determine how many attributes we need
			//         and get that many bytearrays from stream
			int nattrs = document.totalAttrs();
			
			// step 6. read attributes
			readAttributes(in, nattrs);
		} catch (StreamException e) {
			throw e;
		} catch (UnpackError e) {
			throw e;
		} catch (Exception e) {
			// Malformed data that fails in any other way is malformed all the same.
			throw (UnpackError) new MalformedDocumentError().initCause(e);
		}
	}
	
	private boolean wantObsecurity() {
		return tl.getCapBoolean("obsecurity");
	}
	
	private int readElementCount(UtilityInputStream in) throws StreamException {
		return intpack.uintunpacki(in);
	}
	
	private int[] readTree(UtilityInputStream in, int nelts) throws StreamException {
		
		/*
		 * each byte packs up to four nodes, two bits each, starting at the
		 * high bits; the last byte may hold fewer nodes than four.
		 */
		
		int[] tree = new int[Math.min(nelts, INITIAL_CAPACITY)];
		
		int i=0;
		while (i<nelts) {
			
			byte b = in.readByte();
			
			// The last byte may carry fewer than four nodes; for example, with nelts=6 the second
			// byte yields 2 nodes from its top 4 bits.
			int j = nelts-i;
			if (j > 4) j = 4;
			
			if (i+j > tree.length) {
				int[] grown = new int[newCapacity(tree.length, i+j, nelts)];
				System.arraycopy(tree, 0, grown, 0, i);
				tree = grown;
			}
			
			for (int k=3; k>=4-j; k--) {
				int lsib = (b >>> (k*2+1)) & 1;
				int trmn = (b >>> (k*2)) & 1;
				// Swaps the bit order: the stored value has terminality in bit 1 and last sibling
				// in bit 0.
				tree[i++] = (trmn << 1) | lsib;
			}
		}
		
		return tree;
	}

	private Template[] readTemplates(UtilityInputStream in, int nelts) throws StreamException, UnpackError {
		
		Template[] tpls = new Template[Math.min(nelts, INITIAL_CAPACITY)];
		
		for (int i=0; i<nelts; i++) {
			int id = intpack.uintunpacki(in);
			Template tpl = tl.byid(id);
			if (tpl == null) throw new MissingTemplateError();
			if (i == tpls.length) {
				Template[] grown = new Template[newCapacity(tpls.length, i+1, nelts)];
				System.arraycopy(tpls, 0, grown, 0, i);
				tpls = grown;
			}
			tpls[i] = tpl;
		}
		
		return tpls;
	}
	
	private void readAttributes(UtilityInputStream in, int nattrs) throws StreamException {
		
		AttrsInputStream ais = createAttrsInputStream(in);
		
		// Clamps to zero so that a negative total does not throw here; the loop then reads
		// nothing.
		byte[][] attrs = new byte[Math.min(Math.max(nattrs, 0), INITIAL_CAPACITY)][]; 
		
		for (int i=0; i<nattrs; i++) {
			byte[] attr = ais.next();
			if (i == attrs.length) {
				byte[][] grown = new byte[newCapacity(attrs.length, i+1, nattrs)][];
				System.arraycopy(attrs, 0, grown, 0, i);
				attrs = grown;
			}
			attrs[i] = attr;
		}
		
		document.setAttrs(attrs);
	}
	
	/**
	 * Doubles the capacity, but never below what is needed and never above max. For example,
	 * current=1024, needed=1025, max=1500 gives 1500. The long arithmetic prevents int overflow.
	 */
	private static int newCapacity(int current, int needed, int max) {
		long n = Math.max((long)current * 2, needed);
		return (int)Math.min(n, max);
	}
	
	private AttrsInputStream createAttrsInputStream(UtilityInputStream in) {
		if (wantObsecurity()) {
			return new ObsecureAttrsInputStream(in);
		} else {
			return new AttrsInputStream(in);
		}
	}
	
	private TPSElement value() {
		return document.getRootElement();
	}
}
