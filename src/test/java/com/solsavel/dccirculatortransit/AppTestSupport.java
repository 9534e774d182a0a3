package com.solsavel.dccirculatortransit;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TableLayout;
import android.widget.TextView;

import com.solsavel.feedstub.DCCirculatorFeedStub;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.time.Clock;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

/**
 * Shared by the tests: the stub feed on loopback (its clock at 10:00 today), screens opened as the
 * app opens them (by the intent they are started with, resolved through the manifest), and the
 * main looper idled while background tasks finish.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestSupport {

	protected DCCirculatorFeedStub stub;
	protected Application app;
	private final ArrayList<ActivityController<?>> controllers = new ArrayList<>();

	@Before
	public void startStub() throws Exception {
		app = RuntimeEnvironment.getApplication();
		ZoneId zone = ZoneId.systemDefault();
		stub = new DCCirculatorFeedStub(new File("stubs/feed-data.xml"),
				Clock.fixed(LocalDate.now(zone).atTime(10, 0).atZone(zone).toInstant(), zone));
		System.setProperty(DCCirculatorTransitFeedUtilities.FEED_PROPERTY, stub.start());
	}

	@After
	public void stopAll() {
		for (ActivityController<?> controller : controllers) {
			try {
				controller.pause().stop().destroy();
			} catch (RuntimeException e) {
				// already destroyed
			}
		}
		stub.stop();
	}

	/** Opens the screen that the intent names, by its class or by the manifest's intent filters. */
	protected Activity open(Intent intent) throws Exception {
		String name;
		if (intent.getComponent() != null) {
			name = intent.getComponent().getClassName();
		} else {
			ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
			assertNotNull("no activity for " + intent, info);
			name = info.activityInfo.name;
		}
		ActivityController<? extends Activity> controller = Robolectric.buildActivity(
				Class.forName(name).asSubclass(Activity.class), intent);
		controllers.add(controller);
		return controller.setup().get();
	}

	/** The controller that opened the screen, to take it through its lifecycle. */
	protected ActivityController<?> controller(Activity activity) {
		for (ActivityController<?> controller : controllers) {
			if (controller.get() == activity) {
				return controller;
			}
		}
		throw new AssertionError("not opened here: " + activity);
	}

	protected Activity launch() throws Exception {
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
		return open(launcher);
	}

	protected Activity open(String action) throws Exception {
		return open(new Intent(action));
	}

	/** Opens a menu entry from the main screen and returns the screen it starts. */
	protected Activity fromMenu(int entry) throws Exception {
		Activity main = launch();
		main.onOptionsItemSelected(new RoboMenuItem(0));
		idle();
		click(main, entry);
		return next();
	}

	protected Activity back(Activity activity) throws Exception {
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		return next();
	}

	/** Waits for the next screen the app starts, then opens it. */
	protected Activity next() throws Exception {
		waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
		return open(shadowOf(app).getNextStartedActivity());
	}

	protected void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
		idle();
	}

	/** Clicks the view with that id in a row of the screen's table. */
	protected void click(Activity activity, int tableid, int row, int id) {
		((TableLayout) activity.findViewById(tableid)).getChildAt(row).findViewById(id).performClick();
		idle();
	}

	/** Presses a button of the dialog shown last. */
	protected void press(int button) {
		((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(button).performClick();
		idle();
	}

	protected void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected void waitFor(BooleanSupplier condition) throws InterruptedException {
		long end = System.currentTimeMillis() + 20000;
		idle();
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			Thread.sleep(10);
			idle();
		}
	}

	/** The text of each row in the screen's table: its name, or its name and description. */
	protected ArrayList<String> rows(Activity activity, int tableid) {
		ArrayList<String> texts = new ArrayList<>();
		TableLayout table = (TableLayout) activity.findViewById(tableid);
		for (int i = 0; i < table.getChildCount(); i++) {
			View row = table.getChildAt(i);
			TextView name = row.findViewById(R.id.favlocnametextView);
			if (name == null) {
				name = row.findViewById(R.id.realtimeroutenametextView);
			}
			TextView description = row.findViewById(R.id.favlocdesctextView);
			texts.add(name.getText().toString().trim() + (description == null ? "" : "|" + description.getText()));
		}
		return texts;
	}

	/** The names of the rows of the favourites-style list. */
	protected ArrayList<String> names(Activity activity) {
		ArrayList<String> names = new ArrayList<>();
		for (String row : rows(activity, R.id.favlocdettablelayout)) {
			names.add(row.substring(0, row.indexOf('|')));
		}
		return names;
	}

	protected CheckBox checkbox(Activity activity, int row) {
		return ((TableLayout) activity.findViewById(R.id.favlocdettablelayout)).getChildAt(row).findViewById(R.id.getfavloc);
	}
}
