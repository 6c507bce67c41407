package com.mitetec.gcm;

import android.content.Context;
import android.content.Intent;

public final class CommonUtilities {

    // give your server registration url here
    static final String SERVER_URL 					= "http://www.nonutilizzophp.php";
    // Google project id
    public static final String SENDER_ID 			= "YOUR_SENDER_ID";
    /**
     * Receivers must filter on this exact constant and read EXTRA_MESSAGE; a retyped action string
     * would not match.
     */
    static final String DISPLAY_MESSAGE_ACTION = "com.mitetec.gmc.DISPLAY_MESSAGE";
    static final String EXTRA_MESSAGE = "message";
    /**
     * Notifies UI to display a message.
     *
     * @param context application's context.
     * @param message message to be displayed.
     */
    static void displayMessage(Context context, String message) {
        // Sent as a plain app-wide broadcast.
        Intent intent = new Intent(DISPLAY_MESSAGE_ACTION);
        intent.putExtra(EXTRA_MESSAGE, message);
        context.sendBroadcast(intent);
    }
}
