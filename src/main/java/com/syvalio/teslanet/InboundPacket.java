package com.syvalio.teslanet;

import com.syvalio.tps.TPSElement;
import com.syvalio.tps.TemplateLibrary;
import com.syvalio.tps.UnpackError;
import com.syvalio.tps.Unpacker;
import com.syvalio.util.intpack;
import com.syvalio.util.stream.BufferedUtilityInputStream;
import com.syvalio.util.stream.FilterUtilityInputStream;
import com.syvalio.util.stream.InputStreamFromUtility;
import com.syvalio.util.stream.LimitedUtilityInputStream;
import com.syvalio.util.stream.ProxyUtilityInputStream;
import com.syvalio.util.stream.StreamException;
import com.syvalio.util.stream.UtilityInputStream;

import java.util.Enumeration;
import java.util.zip.InflaterInputStream;

/**
 * Represents a packet that has been received from the server. The packet
 * consists of the source of the packet, whether it was deflated, a packet ID
 * to differentiate between different packet types, and an optional tree of TPS
 * elements if the packet contains data.
 * 
 * <p>
 * If this was successful, a TPSElement is available via a call to
 * getReply.
 * 
 */
public class InboundPacket {

	public static final int ERROR_PACKET_ID = 255;

	private INetwork net;
	private byte[] source;
	private TPSElement doc;
	private Exception internalError;
	private byte[] streamError;
	private byte id;
	private byte flags;
	private int len;
	private Request req;
	private LimitedUtilityInputStream luis;
	private TemplateLibrary templateLibrary;

	public TemplateLibrary getTemplateLibrary() {
		return (this.templateLibrary);
	}

	public void setTemplateLibrary(TemplateLibrary templateLibrary) {
		this.templateLibrary = templateLibrary;
	}

	/**
	 * Constructor.
	 * 
	 * @param net
	 *            the network told of the reading progress
	 * @param source
	 *            the name of the Source that sent this.
	 */
	protected InboundPacket(INetwork net, byte[] source) {
		this.net = net;
		this.source = source;
	}

	/**
	 * Realizes a packet from an input stream.
	 * 
	 * @param in
	 *            the binary input stream to read from
	 * @throws StreamException
	 *             if a unrecoverable error occurs
	 */
	protected void realize(LimitedUtilityInputStream in) throws StreamException {
		if (this.luis != null)
			throw new IllegalStateException("realize called in parallel");
		try {
			this.luis = in;
			this.len = in.length();
			this.flags = in.readByte();
			this.id = in.readByte();
			if ((this.id & 0xff) == ERROR_PACKET_ID)
				this.streamError = in.read();
			else {
				UtilityInputStream tin = this.proxyStream(in);
				try {
					this.doc = Unpacker.unpack(this.getTemplateLibrary(), tin);
				} catch (UnpackError pe) {
					this.internalError = pe;
				}
			}
		} finally {
			this.luis = null;
		}
	}

	/**
	 * Returns true if this packet is a deflated, else it returns false.
	 * 
	 * @return deflation status of this packet
	 */
	private boolean isDeflated() {
		if ((this.flags & Request.RF_DEFLATE) != 0)
			return true;
		return false;
	}

	private int readBlockSize = 5000;

	/**
	 * Wraps the base stream in a buffered, progress-reporting stream. For a
	 * deflated packet, the uncompressed size is read from the stream and the
	 * rest is inflated.
	 * 
	 * @param in
	 *            the base stream to be wrapped
	 */
	private UtilityInputStream proxyStream(UtilityInputStream in)
			throws StreamException {
		in = new BufferedUtilityInputStream(in, this.readBlockSize);
		in = new ProgressReportStream(in);
		if (this.isDeflated()) {
			intpack.uintunpack(in);
			in = new ProxyUtilityInputStream(new InflaterInputStream(
					new InputStreamFromUtility(in)));
		}
		return (in);
	}

	class ProgressReportStream extends FilterUtilityInputStream {
		ProgressReportStream(UtilityInputStream in) {
			super(in);
		}

		protected int realread(byte[] b, int off, int lenProg)
				throws StreamException {
			int numRead = super.realread(b, off, lenProg);
			net.inputProgress(InboundPacket.this);
			return (numRead);
		}
	}

	/**
	 * Returns the message source name (outbound port or part name).
	 * 
	 * @return message source name
	 */
	public byte[] getSourceName() {
		return (this.source);
	}

	/**
	 * Returns true if an error occurred when trying to build the packet for any
	 * reason See the appropriate Get*Error() methods to determine exact error.
	 * 
	 * @return error status of this packet
	 */
	public boolean isError() {
		if (this.isInternalError() || this.isStreamError()
				|| this.isServerError())
			return true;
		return false;
	}

	/**
	 * Returns true if there was an internal error
	 * 
	 * @return internal error status of this packet
	 */
	public boolean isInternalError() {
		if (this.internalError != null)
			return true;
		return false;
	}

	/**
	 * Returns true if there was an error caused by a stream problem
	 * 
	 * @return stream error status of this packet
	 */
	public boolean isStreamError() {
		if ((this.getID() & 0xff) == ERROR_PACKET_ID)
			return true;
		return false;
	}

	/**
	 * Returns true if there was an error caused on the Server
	 * 
	 * @return server error status of this packet
	 */
	public boolean isServerError() {
		return (this.doc != null && !this.doc.getName().equals("reply"));
	}

	/**
	 * Returns the reply element.
	 * 
	 * @return the reply element
	 */
	public TPSElement getReply() {
		if (this.isError())
			throw new IllegalStateException("no TPS document on error");
		Enumeration e = this.doc.enumChildren();
		if (e.hasMoreElements())
			return ((TPSElement) e.nextElement());
		throw new IllegalStateException("TPS reply document has no child");
	}

	/**
	 * Returns internal error (will be a com.syvalio.tps.UnpackError)
	 * 
	 * @return exception the internal error that occurred building this packet
	 */
	public Exception getInternalError() {
		if (!this.isInternalError())
			throw new IllegalStateException("not an internal error");
		return (this.internalError);
	}

	/**
	 * Returns the stream error message
	 * 
	 * @return byte array of the error message from the stream
	 */
	public byte[] getStreamError() {
		if (!this.isStreamError())
			throw new IllegalStateException("not a stream error");
		return (this.streamError);
	}

	/**
	 * Returns the server error with which the request failed.
	 * 
	 * @return the packet describing a failure from the server
	 */
	public TPSElement getServerError() {
		if (!this.isServerError())
			throw new IllegalStateException("not a server error");
		return (this.doc);
	}

	/**
	 * Returns the packet ID.
	 * 
	 * @return byte ID of this packet (user defined or error)
	 */
	public byte getID() {
		return (this.id);
	}

	/**
	 * Returns the progress of the packet reading so far
	 * 
	 * @return float packet reading progress
	 */
	public float getProgress() {
		if (this.luis != null)
			return (this.luis.getProgress());
		return (1.0f);
	}

	/**
	 * Returns the request that retrieved this input.
	 */
	public Request getReq() {
		return (this.req);
	}

	/**
	 * Set the request that retrieved this input.
	 */
	public void setReq(Request req) {
		this.req = req;
	}

	public int getInputSize() {
		return this.len;
	}
}
