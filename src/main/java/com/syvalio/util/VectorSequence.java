package com.syvalio.util;

import java.util.Vector;

/**
 * A Sequence class to wrap a Vector object.
 */
public class VectorSequence implements Sequence {
	private Vector v;

	/**
	 * The vector is kept by reference, so changes made through this sequence show up in the
	 * caller's Vector.
	 */
	public VectorSequence(Vector v) {
		this.v = v;
	}

	public Object get(int i) {
		return v.elementAt(i);
	}

	public void set(int i, Object x) {
		v.setElementAt(x, i);
	}

	public int len() {
		return v.size();
	}
}
