/*
 * Runs GeoCodeRequest end to end over loopback. startServer launches stubs/GeoCodeServer.java as a
 * child JVM on port 0 and reads the chosen port from its first output line, and each test builds
 * its own NBTCPNetwork through network(). Probe turns every callback into a word on a blocking
 * queue, so a test starts a request and then calls end() to wait for one outcome. Other tests
 * point the network at a closed port, at a socket that never answers, or at a socket the test
 * drives byte by byte, to exercise errors, timeouts, cancelling, resending and late replies.
 * Config's argument checks are tested without any network.
 */
package com.syvalio.teslanet;

import static org.junit.Assert.*;

import com.syvalio.tps.MutableTPSElement;
import com.syvalio.tps.Packer;
import com.syvalio.tps.TPSElement;
import com.syvalio.tps.attrio.tpsdouble;
import com.syvalio.tps.attrio.tpsstr;
import com.syvalio.tps.attrio.tpsuint;
import com.syvalio.util.NimException;
import com.syvalio.util.intpack;
import com.syvalio.util.stream.ProxyUtilityInputStream;
import com.syvalio.util.stream.ProxyUtilityOutputStream;
import com.syvalio.util.stream.StreamException;
import com.syvalio.util.stream.StreamIOException;
import com.syvalio.util.stream.UtilityInputStream;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Geocodes over loopback through NBTCPNetwork and Connection, against the stand-in server in
 * stubs/ started on a free port.
 */
public class GeoCodeTest {
	private static Process server;
	private static int port;

	@BeforeClass
	public static void startServer() throws Exception {
		// The child runs the same java binary with target/classes on its class path, so the
		// classes must already be built there; stderr is merged into stdout, so the port line and
		// any failure text arrive on one stream.
		server = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
				"-cp", "target/classes", "stubs/GeoCodeServer.java", "0").redirectErrorStream(true).start();
		BufferedReader out = new BufferedReader(new InputStreamReader(server.getInputStream()));
		// Reading the first line as a separate task lets get bound the wait to 60 seconds; an
		// exception is returned as its text, so the assertion message shows it.
		String line = CompletableFuture.supplyAsync(() -> {
			try {
				return out.readLine();
			} catch (Exception e) {
				return e.toString();
			}
		}).get(60, TimeUnit.SECONDS);
		// A null line means the child ended before printing anything.
		assertTrue(line, line != null && line.startsWith("listening on "));
		port = Integer.parseInt(line.substring("listening on ".length()));
		// Keeps reading the child's output and discarding it, so a full pipe cannot stall the
		// server process; as a daemon thread it does not keep the test JVM alive.
		Thread drain = new Thread(() -> {
			try {
				out.transferTo(java.io.Writer.nullWriter());
			} catch (Exception e) {
			}
		});
		drain.setDaemon(true);
		drain.start();
	}

	@AfterClass
	public static void stopServer() {
		server.destroy();
	}

	static NBTCPNetwork network(int port) {
		Config config = new Config();
		config.setDevice("test");
		config.setAuthenticationToken("token");
		return new NBTCPNetwork(config, "localhost", (short) port, "res/com/syvalio/n1") {
			// Each test network reports a triage period of 100 instead of the inherited value.
			public int getTriagePeriod() {
				return 100;
			}
		};
	}

	static Location address(String street, String city) {
		Location l = new Location();
		// Only the third and fourth fields, street and city, are set; every other field is an
		// empty string.
		l.setAddress("", "", street, city, "", "", "", "");
		return l;
	}

	static class Probe extends GeoCodeRequest {
		/**
		 * Each callback adds one word. end() takes the first, so a test can poll again afterwards
		 * and expect null when nothing more should happen.
		 */
		final BlockingQueue<String> events = new LinkedBlockingQueue<String>();
		/**
		 * Volatile, so a value set by a callback is visible to the test thread that reads it after
		 * end().
		 */
		volatile TPSElement error;
		/**
		 * Stays -1 until a progress callback arrives. It is updated only while no event is queued,
		 * so progress reported after the outcome cannot overwrite the value seen at completion.
		 */
		volatile int progress = -1;
		/**
		 * Returned from getRequestWaitTime; the timeout tests lower it to 300 before start, so the
		 * timeout fires well within end()'s 20-second wait.
		 */
		int waitTime = 30 * 1000;

		Probe(INetwork net, Location where, int start) {
			super(where, start);
			setNetwork(net);
		}

		public void requestComplete(Request request, TPSElement reply) {
			// The parent handler runs first, so getResults and getSliceRes already hold the reply
			// when the test reads them after end().
			super.requestComplete(request, reply);
			events.add("complete");
		}

		public void requestError(Request request, TPSElement error) {
			this.error = error;
			events.add("error");
		}

		public void requestTimedOut(Request request) {
			events.add("timeout");
		}

		public void requestCancelled(Request request) {
			events.add("cancel");
		}

		public void requestProgress(Request request, int percentage) {
			if (events.isEmpty())
				progress = percentage;
		}

		protected int getRequestWaitTime() {
			return waitTime;
		}

		String end() throws InterruptedException {
			// The test fails instead of hanging when no callback comes within 20 seconds.
			String e = events.poll(20, TimeUnit.SECONDS);
			assertNotNull("request never ended", e);
			return e;
		}
	}

	@Test
	public void geocodesAnAddress() throws Exception {
		// Start 0 asks for results from the beginning; this address yields three, with slice 0 to
		// 3 of 3, and progress must have reached 100 before completion.
		Probe req = new Probe(network(port), address("Market St", "San Francisco"), 0);
		req.start();
		assertEquals("complete", req.end());
		assertEquals(3, req.getResults().size());
		TPSElement first = (TPSElement) req.getResults().elementAt(0);
		assertEquals("location", first.getName());
		assertEquals("1", tpsstr.get(first, "sa"));
		assertEquals("94105", tpsstr.get(first, "postal"));
		assertEquals(37.7941, tpsdouble.get(first, "lat"), 0.0);
		assertEquals(0, req.getSliceRes().start);
		assertEquals(3, req.getSliceRes().end);
		assertEquals(3, req.getSliceRes().total);
		assertEquals(100, req.progress);
	}

	@Test
	public void deflatedReplyAndASlice() throws Exception {
		// Starting at 1 skips the first of the three matches, so two come back and the slice is 1
		// to 3 of 3; setRequestDeflate is called before start.
		Probe req = new Probe(network(port), address("Market St", ""), 1);
		req.setRequestDeflate();
		req.start();
		assertEquals("complete", req.end());
		assertEquals(2, req.getResults().size());
		assertEquals("555", tpsstr.get((TPSElement) req.getResults().elementAt(0), "sa"));
		assertEquals(1, req.getSliceRes().start);
		assertEquals(3, req.getSliceRes().end);
		assertEquals(3, req.getSliceRes().total);
	}

	@Test
	public void anAirportByItsCode() throws Exception {
		Location sfo = new Location();
		sfo.setAirport("sfo", null); // the area name is optional
		// The copy must equal the original and hash the same, and the request is given a copy, so
		// the lookup depends only on the copied fields.
		assertEquals(sfo, sfo.copy());
		assertEquals(sfo.hashCode(), sfo.copy().hashCode());
		Probe req = new Probe(network(port), sfo.copy(), 0);
		req.start();
		assertEquals("complete", req.end());
		assertEquals(1, req.getResults().size());
		assertEquals("94128", tpsstr.get((TPSElement) req.getResults().elementAt(0), "postal"));
	}

	@Test
	public void aServerErrorCarriesItsCode() throws Exception {
		Probe req = new Probe(network(port), address("Nowhere Rd", "Atlantis"), 0);
		req.start();
		assertEquals("error", req.end());
		// The code read from the error element must be NE_NOENT for an address the server does not
		// know.
		assertEquals(NimException.NE_NOENT, NimException.getReplyErrorCode(req.error));
	}

	@Test
	public void noServerGivesAnErrorWithoutElement() throws Exception {
		// Binding and then closing a socket gives a port that nothing listens on, so the
		// connection fails; the error callback then receives a null element because no reply
		// exists.
		ServerSocket closed = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
		closed.close();
		Probe req = new Probe(network(closed.getLocalPort()), address("Market St", ""), 0);
		req.start();
		assertEquals("error", req.end());
		assertNull(req.error);
	}

	@Test
	public void unansweredRequestsTimeOutOrAreCancelled() throws Exception {
		// The socket accepts connections, with a backlog of 5, but nothing reads from them or
		// answers, so every request stays pending.
		try (ServerSocket silent = new ServerSocket(0, 5, InetAddress.getLoopbackAddress())) {
			NBTCPNetwork net = network(silent.getLocalPort());
			Probe late = new Probe(net, address("Market St", ""), 0);
			late.waitTime = 300;
			late.start();
			assertEquals("timeout", late.end());

			Probe cancelled = new Probe(net, address("Market St", ""), 0);
			cancelled.start();
			// Cancelling right after start must produce "cancel" as the only event; the 500 ms
			// poll checks that no timeout or other event follows it.
			cancelled.cancel();
			assertEquals("cancel", cancelled.end());
			assertNull(cancelled.events.poll(500, TimeUnit.MILLISECONDS));
		}
	}

	@Test
	public void aBrokenStreamEndsTheConnectionAndTheRequestIsResent() throws Exception {
		// This subclass fails its first output with a StreamIOException, as a broken pipe would;
		// completion with three results shows the request was sent again after the connection
		// ended.
		Probe req = new Probe(network(port), address("Market St", "San Francisco"), 0) {
			boolean broken = true;

			protected void output(RequestWriter rw) throws StreamException {
				if (broken) {
					broken = false;
					throw new StreamIOException(new IOException("broken pipe"));
				}
				super.output(rw);
			}
		};
		req.start();
		assertEquals("complete", req.end());
		assertEquals(3, req.getResults().size());
	}

	@Test
	public void aReplyFinishedAfterItsTimeoutIsDropped() throws Exception {
		try (ServerSocket slow = new ServerSocket(0, 5, InetAddress.getLoopbackAddress())) {
			NBTCPNetwork net = network(slow.getLocalPort());
			Probe req = new Probe(net, address("Market St", ""), 0);
			req.waitTime = 300;
			req.start();
			try (Socket sock = slow.accept()) {
				UtilityInputStream in = new ProxyUtilityInputStream(sock.getInputStream());
				// Each frame starts with a byte whose low six bits give the target length minus
				// one and whose top two bits give the size field's byte count minus one; for
				// example 0x45 means a 6-byte target and a 2-byte big-endian body length, then the
				// body.
				for (int i = 0; i < 2; i++) { // iden!, then the query
					byte lengths = in.readByte();
					in.readBytes((lengths & 0x3f) + 1);
					in.readBytes((int) intpack.beunpack(in.readBytes(((lengths & 0xff) >>> 6) + 1)));
				}
				MutableTPSElement reply = new MutableTPSElement("reply");
				// The reply holds a geocode child, which holds a sliceres with start, end and
				// total all zero.
				MutableTPSElement sliceres = new MutableTPSElement("sliceres", new MutableTPSElement("geocode", reply));
				for (String a : new String[] { "start", "end", "total" })
					tpsuint.set(sliceres, a, 0);
				byte[] packed = Packer.pack(net.getTemplateLibrary(), reply);
				// The first two body bytes stay zero, and the packed tree follows from offset 2.
				byte[] body = new byte[2 + packed.length]; // no flags, ID 0: the network's first
				System.arraycopy(packed, 0, body, 2, packed.length);
				ByteArrayOutputStream frame = new ByteArrayOutputStream();
				// MuxOutputStream frames the body in the same form the client writes, so the
				// network parses it as an ordinary reply.
				new MuxOutputStream(net, new ProxyUtilityOutputStream(frame)).output("geocode", body);
				OutputStream out = sock.getOutputStream();
				out.write(frame.toByteArray(), 0, frame.size() - 1); // read in part: binds the request
				// The timeout must fire while the frame's last byte is still withheld.
				assertEquals("timeout", req.end());
				// Sending the last byte completes the frame after the timeout; the one-second poll
				// returning null shows the late reply causes no second callback.
				out.write(frame.toByteArray(), frame.size() - 1, 1);
				assertNull(req.events.poll(1, TimeUnit.SECONDS));
			}
		}
	}

	@Test
	public void the256thRequestStillCompletes() throws Exception {
		NBTCPNetwork net = network(port);
		// All 256 requests share one network and run one after another, since each waits for its
		// end before the next starts.
		for (int i = 1; i <= 256; i++) {
			Probe req = new Probe(net, address("Larkin St", ""), 0);
			req.start();
			assertEquals("request " + i, "complete", req.end());
		}
	}

	@Test
	public void configRefusesBadValues() {
		Config config = new Config();
		// Each of the six calls must throw IllegalArgumentException; fail() throws AssertionError,
		// which this catch does not take, so a call that returns normally fails the test.
		Runnable[] bad = { () -> config.setDevice(""), () -> config.setDevice(null),
			() -> config.setUnitOfMeasure(Config.METRIC_UNITS + 1), () -> config.setServerFlags(Config.SERVER_SSL),
			() -> config.setServerFlags(7), () -> config.setAuthenticationToken(null) };
		for (Runnable r : bad) {
			try {
				r.run();
				fail();
			} catch (IllegalArgumentException expected) {
			}
		}
		// METRIC_UNITS itself is accepted and read back.
		config.setUnitOfMeasure(Config.METRIC_UNITS);
		assertEquals(Config.METRIC_UNITS, config.getUnitOfMeasure());
	}
}
