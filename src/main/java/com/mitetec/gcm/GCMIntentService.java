/*
 * Handles push events from the GCM client library: the base class is built with the project sender
 * id and calls back here on registration, errors and incoming messages. On registration the id is
 * kept both in the static RegId field and in private shared preferences, and the UI is told
 * through a broadcast. Each incoming message becomes one system notification that opens
 * MainActivity when tapped.
 */
package com.mitetec.gcm;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.RingtoneManager;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.mitetec.MainActivity;
import com.fm.mitetec.R;
import com.google.android.gcm.GCMBaseIntentService;

public class GCMIntentService extends GCMBaseIntentService{
	private static final String		TAG					= "miteTec";
	private static final String		TA_PREFERENCES 	=  "ChioggiaPref";
	private static final String 	REG_ID = "regID";
	 /**
	  * This holds the last registration id for the current process only. The copy that survives a
	  * restart is the one saved under REG_ID.
	  */
	 public static String 		RegId				= ""; 

	public GCMIntentService() {
		super(CommonUtilities.SENDER_ID);
	}

	/**
	 * Method called on device registered
	 **/
	@Override
	protected void onRegistered(Context context, String registrationId) {
		CommonUtilities.displayMessage(context, "Your device registred with GCM");
		RegId 	=  registrationId; 
		savePreferencesData(registrationId);
	}

	@Override
	protected void onUnregistered(Context context, String registrationId) {
	}

	@Override
	protected boolean onRecoverableError(Context context, String errorId) {
		return super.onRecoverableError(context, errorId);
	}

	/**
	 * Method called on Error
	 * */
	@Override
	protected void onError(Context context, String errorId) {
		// Every error is logged by this line. The chain below only adds a readable line for the
		// known ids and does nothing more for any other id.
		Log.i(TAG, "Received error: " + errorId);

		if ("ACCOUNT_MISSING".equalsIgnoreCase(errorId)) {
			Log.v(TAG, "Error Account Missing");
		} else if ("AUTHENTICATION_FAILED".equalsIgnoreCase(errorId)) {
			Log.v(TAG, "Error Authentication Failed");
		} else if ("INVALID_PARAMETERS".equalsIgnoreCase(errorId)) {
			Log.v(TAG, "Error Invalid Parameters");
		} else if ("INVALID_SENDER".equalsIgnoreCase(errorId)) {
			Log.v(TAG, "Error Invalid Sender");
		} else if ("PHONE_REGISTRATION_ERROR".equalsIgnoreCase(errorId)) {
			Log.v(TAG, "Error Phone Registration Error");
		} else if ("SERVICE_NOT_AVAILABLE".equalsIgnoreCase(errorId)) {
			Log.v(TAG, "Error Service Not Available");
		}
	}

	/**
	 * Method called on receiving a new message
	 * */
	@Override
	protected void onMessage(Context context, Intent intent) {
		// this is how to extract gcm messages:
		String newMessage = "";
		Log.i(TAG, "new message= ");
		// The text comes from the message extra, or from the price extra when message is absent.
		// If neither extra exists, getStringExtra yields null and the notification is built with
		// null text.
		if (intent.hasExtra("message")) {
			newMessage = intent.getStringExtra("message");
		}
		else {
			newMessage = intent.getStringExtra("price");
		}
		generateNotification(context, newMessage);
	}

	private static void generateNotification(Context context, String message) {
		NotificationManager mNotificationManager;
		mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// Tapping the notification opens MainActivity with a bare intent, so the message text is
		// not passed on to the activity.
		PendingIntent contentIntent = PendingIntent.getActivity(context, 0, new Intent(context, MainActivity.class), 0);
		NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context)
				.setSmallIcon(R.drawable.ic_launcher)
				.setContentTitle(context.getString(R.string.app_name))
				.setStyle(new NotificationCompat.BigTextStyle().bigText(message))
				.setDefaults(Notification.DEFAULT_VIBRATE)
				.setContentText(message);
		Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
		mBuilder.setSound(alarmSound);
		mBuilder.setContentIntent(contentIntent);
		// Because the notification id is always 0, each new message replaces the one still showing
		// instead of stacking beside it.
		mNotificationManager.notify(0, mBuilder.build());
	}

	private void savePreferencesData(String regId) {
		SharedPreferences pref = getSharedPreferences(TA_PREFERENCES,MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putString(REG_ID,regId);
		// commit writes synchronously on the calling thread, so the id is stored before
		// onRegistered returns.
		editor.commit();
	}

}
