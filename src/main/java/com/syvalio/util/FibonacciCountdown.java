/*
 * Counts down through Fibonacci numbers, starting at the smallest one that is at least n.
 */
package com.syvalio.util;

/**
   Fibonacci count down.  
 */
class FibonacciCountdown implements Counter {

    private int w;
    private int x;
    public FibonacciCountdown(int n) {
	w = 1;
	for (x = 1; x < n;) {
	    x += w;
	    w = x - w;
	}
    }

    public boolean ended() {
	if (x <= 1) {
	    return true;
	} else {
	    return false;
	}
    }

    /**
     * For n = 6, the constructor leaves x = 8 and w = 5; next then yields 5, 3, 2, 1, after which
     * ended is true.
     */
    public int next() {
	advance();
	return x;
    }
    private void advance() {
	w = x - w;
	x -= w;
    }
}
