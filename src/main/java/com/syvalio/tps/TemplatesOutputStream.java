package com.syvalio.tps;

/**
 * Writes each submitted template's ID as a packed unsigned integer and counts submissions.
 */
class TemplatesOutputStream extends TPSOutputStream {
	
	public long nelts;
	
	public void submit(Template tpl) {
		writePackedUInt(tpl.id);
		nelts++;
	}	
}
