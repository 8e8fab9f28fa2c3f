package com.syvalio.teslanet;

import com.syvalio.util.ProtectedThread;
import com.syvalio.util.stream.ProxyUtilityInputStream;
import com.syvalio.util.stream.ProxyUtilityOutputStream;
import com.syvalio.util.stream.StreamException;
import com.syvalio.util.stream.UtilityInputStream;
import com.syvalio.util.stream.UtilityOutputStream;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

class Connection
implements RequestWriter
{
/**
 * Constructor. Creates a network connection to a given service.
 * @param net  the source of outgoing requests
 */
	Connection(INetwork net)
	{
		this.net = net;
		consout();
		try {
			outputIden();
		} catch (StreamException e) {
			this.close(e);
		}
		this.opening = 1;
		this.open();
	}

/**
 * Returns whether connection is open and ready for use
 * @return true if open, false otherwise
 */
	protected boolean isOpen()
	{
		if (this.opening > 0)
			return (true);
		return (false);
	}

/**
 * Closes the connection
 */
	protected void close()
	{
		this.close(null);
	}

/**
 * Closes the connection
 * @param e  an optional error, or null if not an error
 */
	protected void close(Exception e)
	{
		synchronized(this.net) {
			if (this.opening > 0) {
				this.opening = 0;
				this.closeMuxInputStream();
				if (this.sock != null)
					this.closeSocket();
				this.flush();
				this.net.onConnectionEnd(e);
			}
		}
	}

/**
 * Closes and discards the mux input stream, freeing it for garbage
 * collection.
 */
	private void closeMuxInputStream()
	{
		if (this.muxInputStream != null) {
			this.muxInputStream.close();
			this.muxInputStream = null;
		}
	}

/**
 * Closes and discards the socket, freeing it for garbage
 * collection. Also triggers cleanup of its associated input and
 * output streams.
 */
	private void closeSocket()
	{
		if (this.sock != null) {
			try {
				this.sock.close();
			} catch (IOException ioe) {}
			this.sock = null;
		}
	}

/**
 * This method is called when either the input or output thread
 * ends. If the connection is still open, it is closed with an
 * IllegalStateException as the generic error.
 */
	private void checkclose()
	{
		this.close(new IllegalStateException("connection dead but not closed"));
	}

/**
 * Notifies the pending output thread to flush any waiting data. This
 * is done after each output packet, but not after each object in an
 * output packet.
 */
	protected void flush()
	{
		synchronized(this.outputBuffer) {
			this.outputBuffer.notify();
		}
	}

/**
 * Creates the output buffer. The buffer is a separate stream with a
 * mux output stream on top of it. The output thread waits on the
 * buffer; when notified, it writes all its data to the socket and
 * resets the buffer.
 */
	private void consout()
	{
		this.outputBuffer = new ByteArrayOutputStream();
		UtilityOutputStream sos = new ProxyUtilityOutputStream(this.outputBuffer);
		this.muxOutputStream = new MuxOutputStream(this.net, sos);
	}

/**
 * Creates and starts the output thread, which opens the network
 * connection to the server.
 */
	private void open()
	{
		if (this.opening != 1)
			throw new IllegalStateException("open not started");
		OutputThread t = new OutputThread();
		t.start();
	}

/**
 * Outputs the iden! packet. This is done (only) by the constructor.
 */
	private void outputIden()
	throws StreamException
	{
		this.muxOutputStream.output("iden!", this.net.getIdenInfo());
		this.flush();
	}

/**
 * Outputs data to the connection.
 * @param target  the name of the target to which the data is to be sent
 * @param body  the data to be sent
 */
	public void output(String target, byte[] body)
	throws StreamException
	{
		if (!this.isOpen())
			throw new IllegalStateException("output on non-open connection");
		this.muxOutputStream.output(target, body);
		this.flush();
	}

class OutputThread
extends ProtectedThread
{
	public void runprotected()
	{
		try {
			if (this.opensock()) {
				InputThread t = new InputThread();
				t.start();
				this.runloop();
			}
		} finally {
			checkclose();
		}
	}

	private void runloop()
	{
		OutputStream os = this.openout();
		try {
			if (os != null)
				this.runloop(os);
		} finally {
			try {
				if (os != null)
					os.close();
			} catch (IOException e) {}
		}
	}

	private void runloop(OutputStream os)
	{
		byte[] bs = null;
		boolean first = true;
		while (true) {
			try {
				synchronized(outputBuffer) {
					if (first)
						first = false;
					else if (outputBuffer.size() == 0 && isOpen()) { // data or a close may have come while writing
						try {
							outputBuffer.wait();
						} catch (InterruptedException ie) {}
					}
					if (!isOpen())
						return;
					bs = outputBuffer.toByteArray();
					outputBuffer.reset();
				}
				if (bs.length > 0) {
					try {
						os.write(bs);
					} catch (IOException e) {
						close(e);
						return;
					}
				}
			} finally {
				bs = null;
			}
		}
	}

	private boolean opensock()
	{
		String url = net.getServerURL(); // socket://host:port
		int colon = url.lastIndexOf(':');
		try {
			sock = new Socket(url.substring(url.indexOf("//") + 2, colon),
					Integer.parseInt(url.substring(colon + 1)));
		} catch (IOException e) {
			close(e);
			return (false);
		}
		if (opening != 1)
			throw new IllegalStateException("opened non-opening conn");
		opening = 2;
		return (true);
	}

	private OutputStream openout()
	{
		OutputStream os;
		try {
			os = sock.getOutputStream();
		} catch (IOException e) {
			close(e);
			return (null);
		}
		return (os);
	}

}

class InputThread
extends ProtectedThread
{
	public void runprotected()
	{
		try {
			this.runloop();
		} finally {
			checkclose();
		}
	}

	private void runloop()
	{
		InputStream is;
		try {
			is = sock.getInputStream();
		} catch (IOException e) {
			close(e);
			return;
		}
		UtilityInputStream s = new ProxyUtilityInputStream(is);
		muxInputStream = new MuxInputStream(net, s);
		muxInputStream.setTemplateLibrary(net.getTemplateLibrary());
		try {
			while (true) {
				InboundPacket ibp;
				try {
					ibp = muxInputStream.input();
				} catch (StreamException e) {
					close(e);
					break;
				}
				net.input(ibp);
			}
		} catch (Exception ex) {
			close(ex);
		} finally {
			MuxInputStream mis = muxInputStream; // close() may clear the field meanwhile
			if (mis != null)
				mis.close();
		}
	}
}

private INetwork net; // the source & sink for data being communicated
private int opening; // 0 not open, 1 waiting for socket, 2 socket ready
private MuxInputStream muxInputStream; // stream muxing/demuxing
private MuxOutputStream muxOutputStream; // stream muxing/demuxing
private Socket sock; // network communication socket
private ByteArrayOutputStream outputBuffer; // buffer of data waiting to be sent
}
