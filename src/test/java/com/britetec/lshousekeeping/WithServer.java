package com.britetec.lshousekeeping;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.britetec.lshousekeeping.activity.me.LoginActivity;
import com.britetec.lshousekeeping.dao.DBHelper;
import com.britetec.lshousekeeping.entity.AccountEntity;
import com.britetec.lshousekeeping.entity.CommonMsgEntity;
import com.britetec.lshousekeeping.net.AccountHelper;
import com.britetec.lshousekeeping.server.StubServer;

import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

/**
 * Base of the tests that reach the server: starts the server of stubs/ once and points
 * URLConst.BaseUrl at it before any app class loads URLConst.
 */
public abstract class WithServer {

	/**
	 * Static init runs once per JVM, so every test class shares one server and its state.
	 */
	public static final StubServer SERVER = start();

	private static StubServer start() {
		try {
			StubServer server = new StubServer();
			// Port 0 lets the system pick a free port.
			server.start(0);
			System.setProperty("lshousekeeping.base_url", server.baseUrl());
			return server;
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** Logs in (password) or registers (null: with the code the server sent) and keeps the login as LoginActivity does. */
	public static void logIn(String phone, String password) throws Exception {
		// An array lets the anonymous listener hand back the reply.
		final Object[] reply = new Object[1];
		AccountHelper.OnRequestSuccessListener listener = new AccountHelper.OnRequestSuccessListener() {
			@Override
			public void onSuccess(CommonMsgEntity entity) {
				reply[0] = entity;
			}

			@Override
			public void onSuccess(JSONObject response) {
				reply[0] = response;
			}

			@Override
			public void onFailed() {
			}
		};
		Context context = RuntimeEnvironment.getApplication();
		if (password == null) {
			AccountHelper.sendVerify(context, phone, listener);
			waitFor(() -> reply[0] != null);
			// Cleared so the wait below waits for the register reply, not the code reply.
			reply[0] = null;
			password = "abc123";
			AccountHelper.tryRegister(context, phone, password, SERVER.lastCode(phone), listener);
		} else {
			AccountHelper.tryLogin(context, phone, password, listener);
		}
		// onFailed leaves the reply null, so a failed request ends in the 20 s timeout.
		waitFor(() -> reply[0] != null);
		LoginActivity.keepLogin(context, (AccountEntity) ((CommonMsgEntity) reply[0]).getObj());
		// DBHelper 是静态的：本测试的数据库重新打开
		Field instance = DBHelper.class.getDeclaredField("instance");
		instance.setAccessible(true);
		// Clearing the cached instance makes the next use open the database anew.
		instance.set(null, null);
	}

	/** Posts a request straight to the server's API, not through the app, and returns the reply's body. */
	public static JSONObject call(String api, JSONObject request) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(SERVER.baseUrl() + "/api/v1/consumer/" + api).openConnection();
		c.setDoOutput(true);
		c.getOutputStream().write(request.toString().getBytes(StandardCharsets.UTF_8));
		// Only the reply's "body" object is returned; a reply without it throws.
		return new JSONObject(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8)).getJSONObject("body");
	}

	/** Runs the main looper until the replies the app waits for are in. */
	public static void waitFor(Callable<Boolean> done) throws Exception {
		// Gives up after 20 s, polling every 20 ms.
		long end = System.currentTimeMillis() + 20000;
		// Replies reach the app through the main looper, so it is run before each check.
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
