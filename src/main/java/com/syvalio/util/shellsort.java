package com.syvalio.util;

/**
 * Given an array and a comparator sort the array using a Shell-sort
 *      with Fibonacci-number intervals
 */
public class shellsort {
	private Sequence s;
	private Comparator cmp;
	private Counter cols;

	public static void sort(Sequence s, Comparator cmp) {
		// Gap sequence counting down from the length; the final pass must use gap 1 for the result
		// to be fully sorted.
		Counter cols = new FibonacciCountdown(s.len());
		shellsort sh = new shellsort(s, cmp, cols);
		sh.start();
	}

	/** The s is the array of values to sort, cmp is the comparator used to
	 *      order values in the array, and cols is a positive counter that
	 *      returns the sequence of offsets to use on successive sorting passes.
	 */
	private shellsort(Sequence s, Comparator cmp, Counter cols) {
		this.s = s;
		this.cmp = cmp;
		this.cols = cols;
	}

	/** Start the shell sort using the sequence of offsets from the col counter.
	 */
	private void
	start() {
		while (!cols.ended()) {
			shellsort1(cols.next());
		}
	}

	/** Perform one shell sort pass with offset h.  Remember that the contents
	 *      of s will be permuted in sorted order after this call.
	 */
	private void
	shellsort1(int h) {
		// Insertion sort over elements h apart; each element is shifted right while it is not
		// greater than its neighbour.
		for (int i = 0; i < s.len(); i++) {
			Object x = s.get(i);
			int j = i;
			for (j = i; j >= h; j -= h) {
				Object y = s.get(j-h);
				// Equal elements are moved past, so the sort is not stable.
				if (cmp.compare(x, y) > 0) {
					break;
				}
				else {
					s.set(j, y);
				}
			}
			s.set(j, x);
		}
	}
}
