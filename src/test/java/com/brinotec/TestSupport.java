package com.brinotec;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.brinotec.backend.BackendServer;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.Callable;

/**
 * What the tests share: the backend stand-in, waiting for the lists' threads, and the start
 * screen with one of its tabs shown.
 */
public class TestSupport {
	/**
	 * Runs each test with or without the backend stand-in at url_root, and with a database of its
	 * own. Afterwards it lets the threads that the screens load their lists on finish, and handles
	 * what they posted, so that nothing of one test reaches the next.
	 */
	public static class App extends ExternalResource {
		private final boolean mWithBackend;
		private BackendServer server;

		public App(boolean withBackend) {
			mWithBackend = withBackend;
		}

		@Override
		protected void before() throws Throwable {
			// The application keeps its DBHelper in a static field, which outlives a test's database.
			ReflectionHelpers.setStaticField(DzyxApplication.class, "mDBHelper", null);
			if (mWithBackend) {
				server = new BackendServer(RuntimeEnvironment.getApplication().getString(R.string.url_root));
			}
		}

		@Override
		protected void after() {
			try {
				waitForLoads();
				shadowOf(Looper.getMainLooper()).idle();
			} catch (Exception e) {
				throw new AssertionError(e);
			} finally {
				if (server != null) {
					server.stop();
				}
			}
		}
	}

	/**
	 * Waits for the threads that the screens load their lists on, without handling what they
	 * posted: their replies wait on the main looper, as while the main thread is busy.
	 */
	public static void waitForLoads() throws InterruptedException {
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			if (thread.getName().matches("Thread-\\d+")) {
				thread.join(10000);
			}
		}
	}

	/** Runs the main looper until the condition holds, for ten seconds at most. */
	public static void waitFor(Callable<Boolean> condition) throws Exception {
		long deadline = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			if (System.currentTimeMillis() > deadline) {
				fail("timed out");
			}
			Thread.sleep(20);
		}
	}

	/** Starts the app's start screen and clicks the tab's radio button; returns the tab's activity. */
	public static Activity showTab(int radioButtonId) {
		MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
		main.findViewById(radioButtonId).performClick();
		return main.getLocalActivityManager().getCurrentActivity();
	}
}
