package com.syvalio.tps;

/**
 * The tree bits of TPS data do not describe a whole tree.
 */
@SuppressWarnings("serial")
public class MalformedDocumentError extends UnpackError {
}
