package com.syvalio.tps;

/**
 * TPS data names a template id that the library lacks.
 */
@SuppressWarnings("serial")
public class MissingTemplateError extends UnpackError {
}
