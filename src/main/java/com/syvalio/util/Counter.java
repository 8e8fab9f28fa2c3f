package com.syvalio.util;

/**
 * Counts through a sequence of values until it has ended.
 */
public interface Counter {
	public boolean ended();

	public int next();
}
