package com.mitetec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fm.mitetec.R;

import com.mitetec.models.DBHelper;
import com.mitetec.webservice.WebServiceStub;

import java.util.function.BooleanSupplier;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

/**
 * Screens that load from the web service, run against its stand-in; each AsyncTask's background
 * work runs at once when the task is started. Each test has a new app with an empty database, so
 * the database helper that the process keeps is made anew.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class WithWebService {
	protected static WebServiceStub service;
	protected final Application app = RuntimeEnvironment.getApplication();
	protected final String pkg = app.getPackageName();

	@BeforeClass
	public static void startService() throws Exception {
		service = WebServiceStub.start();
	}

	@AfterClass
	public static void stopService() {
		service.stop();
	}

	@Before
	public void newAppState() {
		ReflectionHelpers.setStaticField(DBHelper.class, "helper", null);
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}

	/** Opens the screen with an id, as the app does, and lets its loading finish. */
	protected <T extends Activity> T open(Class<T> screen, String id) {
		Intent intent = new Intent(app, screen).putExtra(pkg + "ID", id);
		T activity = Robolectric.buildActivity(screen, intent).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	/** Runs what is posted to the UI thread until the condition holds (images come from other threads). */
	protected static void idleUntil(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(condition.getAsBoolean());
	}

	/** the width of the image shown, which tells the placeholders apart */
	protected static int widthOf(ImageView view) {
		return ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth();
	}

	protected static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	protected static String text(Activity activity, int id) {
		return text(activity.getWindow().getDecorView(), id);
	}

	/** the map, call, mail and web buttons, in that order, show their disabled images */
	protected static void assertDisabled(Activity activity, int... buttons) {
		int[] disabled = { R.drawable.buttlente_dis, R.drawable.butttel_dis, R.drawable.buttmail_dis, R.drawable.buttweb_dis };
		for (int i = 0; i < buttons.length; i++) {
			assertEquals(disabled[i], shadowOf(((ImageView) activity.findViewById(buttons[i])).getDrawable()).getCreatedFromResId());
		}
	}

	/** each button, tapped in turn, starts the screen at the same place */
	protected static void assertOpens(Activity activity, int[] buttons, Class<?>... screens) {
		for (int i = 0; i < buttons.length; i++) {
			activity.findViewById(buttons[i]).performClick();
			assertEquals(screens[i].getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		}
	}
}
