/*
 * Shows an info screen that renders the raw HTML resource named readme in a WebView, with a
 * checkbox whose state is kept as a notification flag and buttons leading to the categories,
 * promotions and events screens. onCreate first loads the stored flag into notifiche, sets the
 * checkbox from it and only then attaches the listener. From then on, every change to the checkbox
 * is written back to the same preferences file and key.
 */
package com.mitetec;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import com.fm.mitetec.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class InfoActivity extends Activity {
	private static final String TAG = "miteTec";
	/**
	 * Preferences file shared by the flag read and write below; the flag is stored as the string
	 * "true" or "false", not as a boolean.
	 */
	private static final String TA_PREFERENCES = "ChioggiaPref";
	private static final String CHECK_NOTIFIC_KEY = "notificChek";

	private LinearLayout layInfo;
	private Button btnCategorie,btnPromo,btnEventi;
	private CheckBox cbNotific;
	/**
	 * Cached copy of the stored flag, filled by updatePreferencesData and only read once in
	 * onCreate.
	 */
	private String notifiche;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_info);
		
		// Must run before the check below: notifiche stays null until this loads it, so equals
		// would throw.
		updatePreferencesData();
		
		cbNotific = (CheckBox) findViewById(R.id.cbNotific);
		// The checkbox is set before its listener is attached, so this initial state is not
		// written back to the preferences.
		if(notifiche.equals("true"))
			cbNotific.setChecked(true);
		else
			cbNotific.setChecked(false);
		
		cbNotific.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				
				if(isChecked){
					Log.d(TAG, "isChecked: "+isChecked);
					savePreferencesData("true");
				}
				else {
					Log.d(TAG, "isChecked: "+isChecked);
					savePreferencesData("false");
				}
			}
		});
		
		btnCategorie = (Button) findViewById(R.id.btnCategorie);
		btnCategorie.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent iCateg = new Intent(getApplicationContext(), MainActivity.class);
				startActivity(iCateg);				
			}
		});
		
		btnPromo = (Button) findViewById(R.id.btnPromo);
		btnPromo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent iPromo = new Intent(getApplicationContext(), ListaPromoActivity.class);
				startActivity(iPromo);
				
			}
		});
		
		btnEventi = (Button) findViewById(R.id.btnEventi);
		btnEventi.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent iEventi = new Intent(getApplicationContext(), ListaEventiActivity.class);
				startActivity(iEventi);
				
			}
		});
		
		layInfo = (LinearLayout) findViewById(R.id.LayInfo);
		layInfo.setOrientation(LinearLayout.VERTICAL);
		String data = getRawData(getApplicationContext(),"readme");
		 // The WebView is built in code and added to LayInfo, which is forced vertical; weight 1
		 // lets it take the remaining height.
		 WebView webView = new WebView(this);
		 webView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
		               LinearLayout.LayoutParams.WRAP_CONTENT,1));
		
		 // data is null when no readme resource exists or reading it failed.
		 webView.loadData(data, "text/html", "UTF-8");
		
		 layInfo.addView(webView);		 
	}
	
	/**
	 * commit writes synchronously on the main thread; its boolean result is not checked.
	 */
	private void savePreferencesData(String notific){
		Log.w(TAG, "savePreferencesData() id: "+notific);
		
		SharedPreferences prefs = getSharedPreferences(TA_PREFERENCES, MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(CHECK_NOTIFIC_KEY, notific);
		editor.commit();
	}
	
	private void updatePreferencesData(){
		SharedPreferences prefs = getSharedPreferences(TA_PREFERENCES, MODE_PRIVATE);
		// When the key has never been saved the flag defaults to "true", so a first launch shows
		// the box checked.
		notifiche = prefs.getString(CHECK_NOTIFIC_KEY, "true");
	} 
	
	/**
	 * Resolves a raw resource by name at run time and returns its text, or null when getIdentifier
	 * finds nothing (returns 0) or reading throws.
	 */
	private static String getRawData(Context context, String nameFile) {
		try {
			String package_name = context.getApplicationContext().getPackageName();
			Resources resources = context.getApplicationContext().getResources();
			int id = resources.getIdentifier(nameFile, "raw", package_name);
			if (id != 0){
				InputStream inputStream = resources.openRawResource(id);
				BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
				StringBuffer data = new StringBuffer();
				String line ;
				 // readLine drops line terminators, so lines are joined with nothing between them,
				 // e.g. "<p>a" and "b</p>" become "<p>ab</p>".
				 while ((line = reader.readLine()) != null) {
				         data.append(line);
				    }
				reader.close();
				return data.toString();
			} else return null;
		} catch (IOException e) {
			return null;
		}
    }
}
