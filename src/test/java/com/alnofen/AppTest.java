package com.alnofen;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.alnofen.server.AlnofenServer;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Runs the app as a device would, against the in-process server: activities that the app starts come to the
 * front (in order; a finished one goes and the one below comes back), the main looper runs while background
 * work goes on, and views of the front activity are typed into and clicked.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	protected static AlnofenServer sServer;

	/**
	 * The top of the stack is the front activity.
	 */
	private final Deque<ActivityController<? extends Activity>> mStack = new ArrayDeque<>();

	@BeforeClass
	public static void startServer() throws Exception {
		// Set before any test starts the app, so the app reaches this server's port.
		sServer = AlnofenServer.start(0, 0);
		System.setProperty("alnofen.host", "localhost");
		System.setProperty("alnofen.port", String.valueOf(sServer.getPort()));
	}

	@AfterClass
	public static void stopServer() throws Exception {
		sServer.stop();
	}

	// destroyed activities and fragments leave the EventBus; the image loader takes the next test's application
	@After
	public void closeApp() {
		while (!mStack.isEmpty()) {
			mStack.pop().close();
		}
		ImageLoader.getInstance().destroy();
	}

	/** Starts the app at the given activity (SplashActivity: as its launcher) and follows what it starts. */
	protected Activity launch(Class<? extends Activity> activityClass) {
		mStack.push(Robolectric.buildActivity(activityClass).setup());
		// A condition that holds at once, with timeout 0, makes one round: 20 ms of main-looper
		// time, then the started activities are followed.
		waitUntil(() -> true, 0);
		return front();
	}

	/** The front activity is made again from its saved state, as the system does after a rotation or the process's end. */
	protected void recreate() {
		mStack.peek().recreate();
		waitUntil(() -> true, 0);
	}

	/** The front activity goes to the background and comes back. */
	protected void backgroundAndReturn() {
		mStack.peek().pause().stop().restart().resume();
		waitUntil(() -> true, 0);
	}

	protected Activity front() {
		return mStack.isEmpty() ? null : mStack.peek().get();
	}

	/** Runs the app until the condition holds (true) or the timeout passes (false). */
	protected boolean waitUntil(BooleanSupplier condition, long timeoutMillis) {
		long end = System.currentTimeMillis() + timeoutMillis;
		while (true) {
			// idleFor runs main-looper work due within 20 ms of its clock. The sleep below gives
			// background threads real time.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			follow();
			if (condition.getAsBoolean()) {
				return true;
			}
			// The condition is checked before the deadline, so a timeout of 0 still checks it
			// once.
			if (System.currentTimeMillis() > end) {
				return false;
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	private void follow() {
		List<Intent> started = new ArrayList<>();
		// Inserting at index 0 reverses the order they are taken out in; the loop below pushes
		// them in that reversed order.
		for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null;) {
			started.add(0, i);
		}
		for (Intent intent : started) {
			if (intent.getComponent() == null) {
				continue; // outside the app (gallery, camera, store): tests answer these themselves
			}
			// A cleared task closes every activity before the new one comes.
			if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
				while (!mStack.isEmpty()) {
					mStack.pop().close();
				}
			} else if (!mStack.isEmpty()) {
				// An activity that finished as it started another is closed; otherwise it is
				// paused and stopped under the new one.
				if (front().isFinishing()) {
					mStack.pop().close();
				} else {
					mStack.peek().pause().stop();
				}
			}
			try {
				Class<? extends Activity> c = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
				mStack.push(Robolectric.buildActivity(c, intent).setup());
			} catch (ClassNotFoundException e) {
				throw new RuntimeException(e);
			}
		}
		// The bottom activity stays even if finishing; each finished front is closed and the one
		// below resumes.
		while (mStack.size() > 1 && front().isFinishing()) {
			mStack.pop().close();
			mStack.peek().restart().resume();
		}
	}

	/** The shown view with this id in the front activity (hidden fragments may hold the same ids). */
	@SuppressWarnings("unchecked")
	protected <T extends View> T view(int id) {
		View root = front().getWindow().getDecorView();
		T shown = (T) find(root, id);
		// Falls back to the first view with the id, hidden or not, so callers check isShown
		// themselves; null if none.
		return shown != null ? shown : (T) root.findViewById(id);
	}

	private static View find(View v, int id) {
		// A hidden group hides its whole subtree, so it is not searched.
		if (!v.isShown()) {
			return null;
		}
		if (v.getId() == id) {
			return v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View found = find(((ViewGroup) v).getChildAt(i), id);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	protected void type(int id, String text) {
		EditText editText = view(id);
		assertTrue("not shown: " + editText, editText.isShown());
		editText.setText(text);
	}

	protected void click(int id) {
		View v = view(id);
		assertTrue("not shown: " + v, v.isShown());
		v.performClick();
		waitUntil(() -> true, 0);
	}

	protected static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}
}
