/*
 * Geocodes an address that the server knows and prints each result and the slice, then one
 * that it doesn't and prints the error code. Run from the repository root while the server
 * (here the stand-in, stubs/GeoCodeServer.java) listens on PORT:
 *   java -cp target/classes examples/GeoCode.java PORT
 */

import com.syvalio.teslanet.Config;
import com.syvalio.teslanet.GeoCodeRequest;
import com.syvalio.teslanet.Location;
import com.syvalio.teslanet.NBTCPNetwork;
import com.syvalio.teslanet.Request;
import com.syvalio.teslanet.SliceRes;
import com.syvalio.tps.TPSElement;
import com.syvalio.tps.attrio.tpsdouble;
import com.syvalio.tps.attrio.tpsstr;
import com.syvalio.util.NimException;

import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

/**
 * The port given on the command line must be present and numeric, or parseInt or the array index
 * throws before any network is built.
 */
public class GeoCode {

	public static void main(String[] args) throws Exception {
		Config config = new Config();
		config.setDevice("example");
		config.setAuthenticationToken("example-token");
		NBTCPNetwork net = new NBTCPNetwork(config, "localhost", (short) Integer.parseInt(args[0]),
				"res/com/syvalio/n1");

		Location found = new Location();
		found.setAddress("", "", "Market St", "San Francisco", "", "CA", "", "USA");
		// geocode blocks until a callback fires or 40 seconds pass, so the second lookup starts
		// only after the first has ended or been given up.
		geocode(net, found);

		Location unknown = new Location();
		unknown.setAddress("", "1", "Nowhere Rd", "Atlantis", "", "", "", "");
		geocode(net, unknown);
		// System.exit stops the program outright instead of waiting for any other threads still
		// alive.
		System.exit(0);
	}

	static void geocode(NBTCPNetwork net, Location where) throws InterruptedException {
		// The semaphore starts with no permits, so tryAcquire below waits until one of the three
		// callbacks releases it.
		Semaphore done = new Semaphore(0);
		GeoCodeRequest request = new GeoCodeRequest(where, 0) {
			public void requestComplete(Request request, TPSElement reply) {
				// The parent handler runs first; getResults and getSliceRes are read only after
				// it.
				super.requestComplete(request, reply);
				// Each result is cast to TPSElement and printed on one line with its address
				// attributes and coordinates.
				for (Object o : getResults()) {
					TPSElement location = (TPSElement) o;
					System.out.println(tpsstr.get(location, "sa") + " " + tpsstr.get(location, "str") + ", "
							+ tpsstr.get(location, "city") + ", " + tpsstr.get(location, "state") + " "
							+ tpsstr.get(location, "postal") + ", " + tpsstr.get(location, "country") + " at "
							+ tpsdouble.get(location, "lat") + ", " + tpsdouble.get(location, "lon"));
				}
				SliceRes slice = getSliceRes();
				System.out.println("slice " + slice.start + " to " + slice.end + " of " + slice.total);
				done.release();
			}

			public void requestError(Request request, TPSElement error) {
				System.out.println("error code " + NimException.getReplyErrorCode(error));
				done.release();
			}

			public void requestTimedOut(Request request) {
				System.out.println("timed out");
				done.release();
			}
		};
		// The network is attached before start is called.
		request.setNetwork(net);
		request.start();
		// After 40 seconds with no release, "no answer" is printed and the method returns; a
		// callback that fires later still prints, but nothing waits for it.
		if (!done.tryAcquire(40, TimeUnit.SECONDS))
			System.out.println("no answer");
	}
}
