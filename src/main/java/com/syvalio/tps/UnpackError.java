package com.syvalio.tps;

/**
 * Thrown when TPS data cannot be unpacked into a tree.
 */
@SuppressWarnings("serial")
public class UnpackError extends Exception {
}
