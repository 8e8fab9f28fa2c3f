package com.syvalio.util;

/**
   Rect is an immutable 2 dimensional coordinate system
 */
public class Rect {
    public final int x;
    public final int y;
    public final int w;
    public final int h;

    public Rect(int x, int y, int w, int h) {
	this.x = x;
	this.y = y;
	this.w = w;
	this.h = h;
    }

    /**
       Return a new Rect that is a result of an offset on this Rect
       @param dx delta to the x coordinate
       @param dy delta to the y coordinate
       @param compensateDimension should the x,y offset have compensating
              dimensional delta
     */
    public Rect offset(int dx, int dy, boolean compensateDimension) {
	if (compensateDimension) {
	    // Moving the origin by dx,dy while shrinking by the same amount keeps the far edges fixed.
	    // For example, (0,0,10,10) with dx=2 gives (2,0,8,10).
	    return new Rect(x + dx, y + dy, w - dx, h - dy);
	} else {
	    return new Rect(x + dx, y + dy, w, h);
	}
    }

    /**
       Return a new Rect that with a dimensional change around it's x,y origin
       @param dw delta to the width
       @param dh delta to the height
     */
    public Rect grow(int dw, int dh) {
	// Grows symmetrically on all sides, e.g. (5,5,10,10) with dw=dh=1 gives (4,4,12,12).
	return new Rect(x - dw, y - dh, w + dw * 2, h + dh * 2);
    }

    /**
       If the two Rects are the same
     */
    public boolean equals(Rect r) {
	return equals(r.x, r.y, r.w, r.h);
    }

    /**
       If the two Rects are the same
     */
    public boolean equals(int x, int y, int w, int h) {
	if (this.x == x &&
	    this.y == y &&
	    this.w == w &&
	    this.h == h) {
	    return true;
	} else {
	    return false;
	}
    }

    /**
       Compute the union of two rects
     */
    public Rect union(Rect r) {
	int nx = Math.min(x, r.x);
	int ny = Math.min(y, r.y);
	// Produces the smallest rect covering both, e.g. (0,0,2,2) and (5,5,1,1) gives (0,0,6,6).
	int nw = Math.max(x + w, r.x + r.w) - nx;
	int nh = Math.max(y + h, r.y + r.h) - ny;
	return new Rect(nx, ny, nw, nh);
    }

    /**
       If the two Rects intersect
     */
    public boolean intersects(Rect r) {
	if (dimIntersects(x, x + w, r.x, r.x + r.w) &&
	    dimIntersects(y, y + h, r.y, r.y + r.h)) {
	    return true;
	} else {
	    return false;
	}
    }

    /**
       If any of region intersects
     */
    public boolean intersects(int tx, int ty, int tw, int th) {
	if (dimIntersects(x, x + w, tx, tx + tw) &&
	    dimIntersects(y, y + h, ty, ty + th)) {
	    return true;
	} else {
	    return false;
	}
    }

    /**
       If the rect r is fully contained in this Rect
     */
    public boolean contains(Rect r) {
	if (x <= r.x &&
	    y <= r.y &&
	    x + w >= r.x + r.w &&
	    y + h >= r.y + r.h) {
	    return true;
	} else {
	    return false;
	}
    }

    /**
       If the given point lies within this Rect
     */
    public boolean pointInRect(IntPoint point) {
	// The left and top edges are inclusive and the right and bottom are exclusive, so a 10-wide
	// rect at x=0 holds x 0 through 9.
	if (x <= point.x &&
	    x + w > point.x &&
	    y <= point.y &&
	    y + h > point.y) {
	    return true;
	} else {
	    return false;
	}
    }

    // PRIVATE METHODS
    private boolean dimIntersects(int x1_min, int x1_max, 
				  int x2_min, int x2_max) {
	// Ranges are half-open, so spans that only touch do not intersect: [0,5) and [5,8) give false.
	if (x1_min <= x2_min &&
	    x1_max >= x2_max) {
	    return true;
	}
	if (x1_max > x2_min &&
	    x1_max <= x2_max) {
	    return true;
	}
	if (x1_min >= x2_min &&
	    x1_min < x2_max) {
	    return true;
	}
	return false;
    }
}
