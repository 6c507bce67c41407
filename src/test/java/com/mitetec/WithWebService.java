package com.mitetec;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;

import com.mitetec.models.DBHelper;
import com.mitetec.webservice.WebServiceStub;

import java.util.function.BooleanSupplier;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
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
}
