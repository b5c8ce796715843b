package com.belvilor.android.vertical_exo;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.belvilor.android.vertical_exo.server.StubServer;

import java.io.IOException;
import java.util.function.BooleanSupplier;

/**
 * Shared test helper: the backend stand-in (one per JVM) behind the JVM's HTTP proxy setting, and a
 * bounded wait that runs the main looper while background work posts its results.
 */
public class TestSupport {
	private static StubServer server;
	private static int port;

	/** Starts the stand-in once, puts its state back to data.json and points the HTTP proxy at it. */
	public static synchronized StubServer start() {
		try {
			// The server is created and started once per JVM. Later calls only reset its state, so
			// the port stays the same for every test.
			if (server == null) {
				server = new StubServer();
				port = server.start();
			}
			server.reset();
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
		// These are set on every call, after start() has given the port, so each test's HTTP
		// traffic goes through the same local proxy.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(port));
		return server;
	}

	/** The running stand-in, for reading or changing its state. */
	public static StubServer server() {
		return server;
	}

	/** Idles the main looper until cond holds or timeoutMs passes; returns cond's last value. */
	public static boolean waitFor(BooleanSupplier cond, long timeoutMs) {
		long end = System.currentTimeMillis() + timeoutMs;
		while (true) {
			// Idle comes before the check so that results already posted are delivered first. A
			// timeoutMs of 0 still gets one idle and one check.
			shadowOf(Looper.getMainLooper()).idle();
			if (cond.getAsBoolean()) {
				return true;
			}
			if (System.currentTimeMillis() > end) {
				return false;
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				// An interrupt ends the wait the same way a timeout does.
				return false;
			}
		}
	}
}
