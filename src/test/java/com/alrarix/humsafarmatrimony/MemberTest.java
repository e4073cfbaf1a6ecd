package com.alrarix.humsafarmatrimony;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.MemberService;

/**
 * Runs the app against the stubs/ member service, started in-process at USERDATA.getmyurl() with a
 * fresh copy of its data for each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class MemberTest {

	private static HttpServer server;
	static volatile MemberService service;
	/** The type of every request the service got ("getsearchdata", ...). */
	static final List<String> requests = new CopyOnWriteArrayList<String>();
	/** Bodies the service sends instead of its own answer, by request type, such as its "ServerError". */
	static final Map<String, String> answers = new ConcurrentHashMap<String, String>();

	@Before
	public void startService() throws Exception {
		service = new MemberService(Paths.get("stubs"));
		requests.clear();
		answers.clear();
		if (server == null) {
			URI uri = URI.create(USERDATA.getmyurl());
			server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), uri.getPort()), 0);
			server.createContext("/", exchange -> {
				String type = String.valueOf(exchange.getRequestURI().getQuery()).replace("type=", "");
				requests.add(type);
				if (!answers.containsKey(type)) {
					service.handle(exchange);
					return;
				}
				byte[] body = answers.get(type).getBytes(StandardCharsets.UTF_8);
				exchange.sendResponseHeaders(200, body.length);
				exchange.getResponseBody().write(body);
				exchange.close();
			});
			server.start();
		}
	}

	/** Stores the session as the full app's sign-in leaves it. */
	static void signIn(String uid, String gender, String religion, String mtype) {
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putString("UID", uid).putString("PID", "pw" + uid).putString("GENDER", gender)
				.putString("RELIGION", religion).putString("MTYPE", mtype).commit();
	}

	static void signIn(String uid) {
		signIn(uid, "Male", "Hindu", "Free");
	}

	/** Lets Volley's threads and the main looper run until the condition holds. */
	static void waitFor(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 1000; i++) {
			if (condition.getAsBoolean()) {
				return;
			}
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
			Thread.sleep(5);
		}
		fail("timed out");
	}

	/** Lets Volley's threads and the main looper run for that long. */
	static void runFor(long millis) throws InterruptedException {
		for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end;) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
			Thread.sleep(5);
		}
	}

	static MainActivity launch() {
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	/** Taps the start screen's menu item at that position. */
	static void openMenu(MainActivity main, int position) {
		ListView menu = (ListView) main.findViewById(R.id.menu);
		shadowOf(menu).performItemClick(position);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Waits for the activity to start another, and builds that one from its intent. */
	static <T extends Activity> T next(Activity from, Class<T> type) throws InterruptedException {
		final Intent[] started = new Intent[1];
		waitFor(() -> (started[0] = shadowOf(from).getNextStartedActivity()) != null);
		assertEquals(type.getName(), started[0].getComponent().getClassName());
		return Robolectric.buildActivity(type, started[0]).setup().get();
	}

	/** Opens the keyword form from the start screen and searches for the keyword. */
	static MainActivity searchKeyword(String keyword) {
		MainActivity main = launch();
		openMenu(main, 0);
		((EditText) main.findViewById(R.id.edittextkey)).setText(keyword);
		main.findViewById(R.id.btnsearch).performClick();
		return main;
	}

	/** Taps the result row at that position and opens the profile it starts. */
	static FullProfileActivity openProfile(SearchResult result, int row) throws InterruptedException {
		ListView list = (ListView) result.findViewById(R.id.list);
		list.setSelection(row);
		shadowOf(Looper.getMainLooper()).idle();
		list.performItemClick(list.getChildAt(row - list.getFirstVisiblePosition()), row, row);
		return next(result, FullProfileActivity.class);
	}

	static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	static String text(Activity activity, int id) {
		return text(activity.getWindow().getDecorView(), id);
	}
}
