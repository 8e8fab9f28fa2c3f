/*
 * Splits an inbound byte stream into packets: a header byte, the source name, a big-endian body
 * length, then the body. The body is realized as an InboundPacket limited to that length, carrying
 * the template library set here.
 */
package com.syvalio.teslanet;

import com.syvalio.tps.TemplateLibrary;
import com.syvalio.util.stream.LimitedUtilityInputStream;
import com.syvalio.util.stream.StreamException;
import com.syvalio.util.stream.UtilityInputStream;

/**
 * Reads packets from the TESLA server. The packets are read from the supplied
 * input stream.
 */
public class MuxInputStream {
	private INetwork net;
	private UtilityInputStream in;
	private TemplateLibrary templateLibrary;

	public MuxInputStream(INetwork net, UtilityInputStream in) {
		this.net = net;
		this.in = in;
	}

	/**
	 * Closes the underlying input stream.
	 */
	public void close() {
		this.in.close();
	}

	/**
	 * Reads the next packet from the stream.
	 * 
	 * @return the next packet from the stream
	 */
	public InboundPacket input() throws StreamException {
		byte b = this.in.readByte();
		int namelen = this.parseNameLen(b);
		int bodylenlen = this.parseBodyLenLen(b);
		byte[] name = this.in.readBytes(namelen);
		int bodylen = this.parseBodyLen(this.in.readBytes(bodylenlen));
		if (bodylen < 0)
			throw new IllegalStateException("packet body length is negative");
		LimitedUtilityInputStream body = new LimitedUtilityInputStream(this.in,
				bodylen);
		try {
			InboundPacket inp = new InboundPacket(this.net, name);
			inp.setTemplateLibrary(this.getTemplateLibrary());
			inp.realize(body);
			return (inp);
		} finally {
			// Draining skips unread body bytes, so the next input() starts at a header even if
			// realize stops early or throws.
			body.drain();
		}
	}

	private int parseNameLen(byte b) {
		// The low six bits hold the name length minus one (1 to 64); 0x45 gives 6.
		return (b & 0x3f) + 1;
	}

	private int parseBodyLenLen(byte b) {
		int x = b;
		if (x < 0)
			x += 256;
		// Adding 256 makes the byte unsigned, so the top two bits give 1 to 4 length bytes; 0x45
		// gives 2.
		return (x >>> 6) + 1;
	}

	private int parseBodyLen(byte bs[]) {
		int x = 0;
		for (int i = 0; i < bs.length; ++i)
			x = (x << 8) | (bs[i] & 0xff);
		return (x);
	}

	public TemplateLibrary getTemplateLibrary() {
		return (this.templateLibrary);
	}

	public void setTemplateLibrary(TemplateLibrary templateLibrary) {
		this.templateLibrary = templateLibrary;
	}

}
