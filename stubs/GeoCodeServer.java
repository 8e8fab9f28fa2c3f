/*
 * A stand-in for the geocoding server, which can't be had here. It speaks the client's
 * protocol with the project's own classes (mux frames, the template library in
 * res/com/syvalio/n1, Packer and Unpacker) and answers each geocode query from a places file.
 *
 * Run from the repository root, after the library is compiled:
 *   java -cp target/classes stubs/GeoCodeServer.java PORT [PLACES]
 * It listens on the loopback address only; PORT 0 takes a free port. The port is printed as
 * "listening on PORT". PLACES defaults to stubs/places.txt.
 */

import com.syvalio.teslanet.MuxOutputStream;
import com.syvalio.teslanet.Request;
import com.syvalio.tps.MutableTPSElement;
import com.syvalio.tps.Packer;
import com.syvalio.tps.StaticTemplateLibrary;
import com.syvalio.tps.TPSElement;
import com.syvalio.tps.TemplateLibrary;
import com.syvalio.tps.Unpacker;
import com.syvalio.tps.attrio.tpschild;
import com.syvalio.tps.attrio.tpsdouble;
import com.syvalio.tps.attrio.tpsint;
import com.syvalio.tps.attrio.tpsstr;
import com.syvalio.tps.attrio.tpsuint;
import com.syvalio.util.NimException;
import com.syvalio.util.intpack;
import com.syvalio.util.stream.ProxyUtilityInputStream;
import com.syvalio.util.stream.ProxyUtilityOutputStream;
import com.syvalio.util.stream.StreamEOFException;
import com.syvalio.util.stream.UtilityInputStream;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.zip.DeflaterOutputStream;

public class GeoCodeServer {

	// Columns of the places file.
	static final int SA = 0, STR = 1, CITY = 2, STATE = 3, POSTAL = 4, COUNTRY = 5, AIRPORT = 6, LAT = 7, LON = 8;
	// The address attributes a street query matches, by column.
	static final String[] MATCHED = { "sa", "str", "city", "state", "postal", "country" };

	public static void main(String[] args) throws Exception {
		List<String[]> places = new ArrayList<String[]>();
		for (String line : Files.readAllLines(Paths.get(args.length > 1 ? args[1] : "stubs/places.txt"))) {
			if (!line.startsWith("#") && line.trim().length() > 0)
				places.add(line.split("\\|", -1));
		}
		TemplateLibrary tl = StaticTemplateLibrary.loadResource("res/com/syvalio/n1");
		ServerSocket ss = new ServerSocket(Integer.parseInt(args[0]), 50, InetAddress.getLoopbackAddress());
		System.out.println("listening on " + ss.getLocalPort());
		System.out.flush();
		while (true) {
			Socket sock = ss.accept();
			new Thread(() -> serve(sock, tl, places)).start();
		}
	}

	/**
	 * Reads mux frames until the client goes: iden! first, then queries, each answered in a frame
	 * named after its target that carries the query's ID.
	 */
	static void serve(Socket sock, TemplateLibrary tl, List<String[]> places) {
		try {
			UtilityInputStream in = new ProxyUtilityInputStream(new BufferedInputStream(sock.getInputStream()));
			OutputStream out = sock.getOutputStream();
			while (true) {
				byte lengths = in.readByte();
				String target = new String(in.readBytes((lengths & 0x3f) + 1));
				byte[] body = in.readBytes((int) intpack.beunpack(in.readBytes(((lengths & 0xff) >>> 6) + 1)));
				if (target.equals("iden!")) {
					UtilityInputStream iden = new ProxyUtilityInputStream(body);
					if (!Arrays.equals(iden.readBytes(20), tl.getID()))
						throw new IllegalStateException("client has another template library");
					System.out.println("iden from device " + tpsstr.get(Unpacker.unpack(tl, iden), "device"));
					continue;
				}
				TPSElement query = Unpacker.unpack(tl, Arrays.copyOfRange(body, 2, body.length));
				byte[] packed = Packer.pack(tl, answer(target, query, places));
				ByteArrayOutputStream reply = new ByteArrayOutputStream();
				reply.write(body[0] & Request.QF_DEFLATE);
				reply.write(body[1]);
				if ((body[0] & Request.QF_DEFLATE) != 0) {
					reply.write(intpack.uintpack(packed.length));
					DeflaterOutputStream z = new DeflaterOutputStream(reply);
					z.write(packed);
					z.finish();
				} else {
					reply.write(packed);
				}
				ByteArrayOutputStream frame = new ByteArrayOutputStream();
				new MuxOutputStream(null, new ProxyUtilityOutputStream(frame)).output(target, reply.toByteArray());
				out.write(frame.toByteArray());
				out.flush();
			}
		} catch (StreamEOFException e) {
			// the client closed the connection
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				sock.close();
			} catch (Exception e) {
			}
		}
	}

	/**
	 * A reply holding the slice of the matching places that the query asks for, or an error
	 * element with a NimException code.
	 */
	static TPSElement answer(String target, TPSElement query, List<String[]> places) {
		if (!target.equals("geocode"))
			return error(NimException.NE_NOSUPPORT);
		TPSElement gq = tpschild.require(query, "geocode-query");
		TPSElement address = tpschild.require(gq, "address");
		TPSElement slice = tpschild.require(gq, "sliceres");

		List<String[]> matches = new ArrayList<String[]>();
		for (String[] place : places) {
			if (matches(address, place))
				matches.add(place);
		}
		if (matches.isEmpty())
			return error(NimException.NE_NOENT);

		int start = Math.min(Math.max(tpsint.get(slice, "start"), 0), matches.size());
		int end = Math.max(start, Math.min(tpsint.get(slice, "end"), matches.size()));
		MutableTPSElement reply = new MutableTPSElement("reply");
		MutableTPSElement geocode = new MutableTPSElement("geocode", reply);
		MutableTPSElement sliceres = new MutableTPSElement("sliceres", geocode);
		tpsuint.set(sliceres, "start", start);
		tpsuint.set(sliceres, "end", end);
		tpsuint.set(sliceres, "total", matches.size());
		for (String[] place : matches.subList(start, end)) {
			MutableTPSElement location = new MutableTPSElement("location",
					new MutableTPSElement("locmatch", geocode));
			for (int i = 0; i < MATCHED.length; i++)
				tpsstr.set(location, MATCHED[i], place[i]);
			tpsstr.set(location, "airport", place[AIRPORT]);
			tpsdouble.set(location, "lat", Double.parseDouble(place[LAT]));
			tpsdouble.set(location, "lon", Double.parseDouble(place[LON]));
		}
		return reply;
	}

	/**
	 * An airport query matches on the airport code; any other on each address field it gives,
	 * ignoring case. A query that gives none matches nothing.
	 */
	static boolean matches(TPSElement address, String[] place) {
		if (tpsstr.get(address, "type").equals("airport")) {
			String code = tpsstr.get(address, "airport");
			return code.length() > 0 && code.equalsIgnoreCase(place[AIRPORT]);
		}
		boolean given = false;
		for (int i = 0; i < MATCHED.length; i++) {
			String want = tpsstr.get(address, MATCHED[i]).trim();
			if (want.length() > 0 && !want.equalsIgnoreCase(place[i]))
				return false;
			given |= want.length() > 0;
		}
		return given;
	}

	static TPSElement error(short code) {
		MutableTPSElement error = new MutableTPSElement("error");
		tpsstr.set(error, "code", Short.toString(code));
		return error;
	}
}
