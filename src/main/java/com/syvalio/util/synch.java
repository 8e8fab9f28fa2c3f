package com.syvalio.util;

/**
 * Thread safe routines.
 */
public class synch {

	/**
	 * Perform a wait on the Object ignoring interrupts.
	 */
	public static void safewait(Object ob) {
		// The caller must hold ob's monitor, or IllegalMonitorStateException is thrown; an
		// interrupt just ends the wait and clears the interrupt flag.
		try { ob.wait(); }
		catch (InterruptedException e) {}
	}
}
