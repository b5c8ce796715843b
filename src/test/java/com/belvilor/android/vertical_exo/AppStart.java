package com.belvilor.android.vertical_exo;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belvilor.android.vertical_exo.forcerecomm.ForceRecommImport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;

/**
 * The start run (mvn -Pstart test): the host's part only. Starts the backend stand-in, builds the
 * launcher activity from the manifest's launcher intent, runs the main looper, builds each activity
 * the app starts in turn and prints each screen: its class and the texts it shows.
 * With -Dstart.choose=men|women it taps that row on the profile chooser and walks on. With
 * -Dstart.launchVideo=file.json it first leaves that file on the device's storage as the launch video.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
	/**
	 * Bounds the walk so screens that keep starting each other cannot run forever.
	 */
	private static final int MAX_SCREENS = 10;

	@Test
	public void start() throws Exception {
		TestSupport.start();
		String pkg = RuntimeEnvironment.getApplication().getPackageName();
		Intent intent = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(pkg);
		assertNotNull("no launcher activity in the manifest", intent);
		String choose = System.getProperty("start.choose");
		// The file is copied before the launcher is built, so the first screen already finds it.
		// Files.copy throws if the file is already there.
		if (System.getProperty("start.launchVideo") != null) {
			Files.copy(Paths.get(System.getProperty("start.launchVideo")),
					new File(Environment.getExternalStorageDirectory(), ForceRecommImport.FILE_NAME).toPath());
		}
		for (int screens = 0; intent != null && screens < MAX_SCREENS; screens++) {
			// An intent without a component, or one for another package, ends the run.
			if (intent.getComponent() == null || !pkg.equals(intent.getComponent().getPackageName())) {
				System.out.println("== leaves the app: " + intent);
				return;
			}
			Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
			Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
			// Settling before printing lets texts set by posted work show.
			intent = settle();
			print(activity);
			View row = choose == null ? null : activity.findViewById("women".equals(choose) ? R.id.rl_women : R.id.rl_men);
			// The tap happens only when the screen started nothing by itself. Clearing choose
			// makes it happen once.
			if (intent == null && row != null) {
				System.out.println("-- tap " + choose);
				choose = null;
				row.performClick();
				intent = settle();
			}
		}
	}

	/** Runs the main looper and its clock a bounded time; returns the next activity the app starts, if any. */
	private static Intent settle() throws InterruptedException {
		// 40 rounds of 100 ms on the looper clock give 4 s of app time. The 25 ms real sleep each
		// round gives background threads about 1 s in all.
		for (int i = 0; i < 40; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			if (next != null) {
				// One more idle runs the main-looper work still pending before the next screen is
				// built.
				shadowOf(Looper.getMainLooper()).idle();
				return next;
			}
			Thread.sleep(25);
		}
		return null;
	}

	private static void print(Activity activity) {
		System.out.println("== " + activity.getClass().getName() + (activity.isFinishing() ? " (finished)" : ""));
		printTexts(activity.getWindow().getDecorView());
	}

	private static void printTexts(View v) {
		// A view that is not VISIBLE is skipped together with its children.
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView) {
			CharSequence text = ((TextView) v).getText();
			if (text != null && text.toString().trim().length() > 0) {
				System.out.println("   " + text.toString().trim().replace('\n', ' '));
			}
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				printTexts(((ViewGroup) v).getChildAt(i));
			}
		}
	}
}
