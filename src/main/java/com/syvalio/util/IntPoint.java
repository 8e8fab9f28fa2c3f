package com.syvalio.util;

/**
   IntPoint is an immutable 2 dimensional integer point
 */
public class IntPoint {
    public final int x;
    public final int y;

    public IntPoint(int x, int y) {
	this.x = x;
	this.y = y;
    }
}
