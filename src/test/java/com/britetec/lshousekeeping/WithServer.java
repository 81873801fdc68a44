package com.britetec.lshousekeeping;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.britetec.lshousekeeping.server.StubServer;

import java.util.concurrent.Callable;

/**
 * Base of the tests that reach the server: starts the server of stubs/ once and points
 * URLConst.BaseUrl at it before any app class loads URLConst.
 */
public abstract class WithServer {

	public static final StubServer SERVER = start();

	private static StubServer start() {
		try {
			StubServer server = new StubServer();
			server.start(0);
			System.setProperty("lshousekeeping.base_url", server.baseUrl());
			return server;
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** Runs the main looper until the replies the app waits for are in. */
	public static void waitFor(Callable<Boolean> done) throws Exception {
		long end = System.currentTimeMillis() + 20000;
		shadowOf(Looper.getMainLooper()).idle();
		while (!done.call()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting for the server's replies");
			}
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}
}
