package com.syvalio.util;

/**
 * An indexed, fixed length sequence of values.
 */
public interface Sequence {
	public Object get(int i);

	public void set(int i, Object x);

	public int len();
}
