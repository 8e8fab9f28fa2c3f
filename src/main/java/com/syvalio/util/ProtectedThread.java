package com.syvalio.util;

/**
 * A Thread whose body, runprotected, lets no Throwable escape: it is printed instead.
 */
public abstract class ProtectedThread extends Thread {

	public abstract void runprotected();

	public void run() {
		try {
			runprotected();
		} catch (Throwable t) {
			t.printStackTrace();
		}
	}
}
