/*
 * Start screen of the app. It reads stored preferences and, when notifications are enabled, gets a
 * GCM registration ID and sends it to a SOAP service together with the device's Android ID. When a
 * connection is available, it also fades out a logo, loads the category list from a SOAP call into
 * a list view, and removes saved promos and events whose end time has passed. onCreate must call
 * updatePreferencesData before anything else, because that method fills notifiche, regId and
 * version, which the registration logic reads. The background tasks share the regId, gcm, adapter
 * and lvMain fields with the activity. Tapping a category opens ListaAziendeActivity with that
 * category's name and ID.
 */
package com.mitetec;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager.NameNotFoundException;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings.Secure;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationSet;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mitetec.models.AlertDialogManager;
import com.mitetec.models.Categoria;
import com.mitetec.models.ConnectionDetector;
import com.mitetec.models.DBHelper;
import com.mitetec.models.Evento;
import com.mitetec.models.JSONParser;
import com.mitetec.models.Promo;
import com.mitetec.models.XMLParser;
import com.fm.mitetec.R;
import com.google.android.gcm.GCMRegistrar;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class MainActivity extends Activity {
	private static final String TAG = "miteTec";
	private ConnectionDetector cd;
	private AlertDialogManager alert;
	private CustomAdapter adapter;
	private String pkg, notifiche;
	private Button btnPromo, btnEventi, btnInfo;
	private RelativeLayout rlLogo;
	private ListView lvMain;
	private GoogleCloudMessaging gcm;
	private String regId;
	private static final String TA_PREFERENCES = "ChioggiaPref";
	private static final String REG_ID = "regID";
	private int currentVersion;
	private static final String PROPERTY_APP_VERSION = "appVersion";
	private static final String CHECK_NOTIFIC_KEY = "notificChek";
	private int version;
	private ProgressDialog dialog;
	private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;
	private String android_id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		try {
			PackageInfo pInfo = getPackageManager().getPackageInfo(
					getPackageName(), 0);
			// If the package lookup fails, currentVersion stays 0 and is compared against the
			// stored version as it is.
			currentVersion = pInfo.versionCode;
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		// This ID is sent to the backend as the "udid" next to the GCM token.
		android_id = Secure.getString(this.getContentResolver(),
				Secure.ANDROID_ID);
		updatePreferencesData();
		// notifiche defaults to "true" when nothing is stored, so registration runs unless the
		// preference holds some other string.
		if (notifiche.equals("true")) {
			if (checkPlayServices()) {
				gcm = GoogleCloudMessaging.getInstance(this);
				// Returns "" when nothing is stored or when the stored version differs. For
				// example, stored version 3 with currentVersion 4 gives "", which starts a fresh
				// registration.
				regId = getRegistrationId(getApplicationContext());
				if (regId.equals("")) {
					// Registration makes network calls, so it runs off the main thread; regId and
					// the preferences are updated there when it finishes.
					new registra_background().execute();
				}

			}
			checkNotNull("YOUR_GCM_SENDER_ID", "SENDER_ID");
			// These GCMRegistrar checks throw if the device or the manifest does not support GCM,
			// which stops onCreate.
			GCMRegistrar.checkDevice(this);
			GCMRegistrar.checkManifest(this);
		}
		cd = new ConnectionDetector(getApplicationContext());
		alert = new AlertDialogManager();
		// When there is no connection only the alert is shown: the buttons, the list and the
		// cleanup task are never set up.
		if (!cd.isConnectingToInternet()) {
			alert.showAlertDialog(MainActivity.this,
					"Errore di connessione",
					"E' necessaria una connesione ad Internet", false);
		} else {
			@SuppressWarnings("unused")
			DBHelper dbHelper = new DBHelper(getApplicationContext());
			pkg = getPackageName();
			rlLogo = (RelativeLayout) findViewById(R.id.rlLogo);
			lvMain = (ListView) findViewById(R.id.lvMain);
			btnPromo = (Button) findViewById(R.id.btnPromo);
			btnEventi = (Button) findViewById(R.id.btnEventi);
			btnInfo = (Button) findViewById(R.id.btnInfo);
			// The logo stays fully visible for 1500 ms and then fades to transparent over 2000 ms,
			// so it disappears about 3.5 s after start.
			Animation fadeOut = new AlphaAnimation(1, 0);
			fadeOut.setInterpolator(new AccelerateInterpolator());
			fadeOut.setStartOffset(1500);
			fadeOut.setDuration(2000);
			fadeOut.setAnimationListener(new AnimationListener() {
				@Override
				public void onAnimationStart(Animation arg0) {
				}

				@Override
				public void onAnimationRepeat(Animation arg0) {
				}

				@Override
				public void onAnimationEnd(Animation arg0) {
					// Without GONE the logo would snap back to full opacity once the animation
					// ended.
					rlLogo.setVisibility(View.GONE);
				}
			});
			AnimationSet anim = new AnimationSet(false);
			anim.addAnimation(fadeOut);
			rlLogo.setAnimation(anim);
			// The adapter is created on the next line, after the task has started; this works
			// because onPostExecute is posted to the main thread and runs only after onCreate has
			// returned.
			new LoadAsync().execute();
			adapter = new CustomAdapter(this);
			btnPromo.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent iPromo = new Intent(getApplicationContext(),
							ListaPromoActivity.class);
					startActivity(iPromo);
				}
			});
			btnEventi.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent iEventi = new Intent(getApplicationContext(),
							ListaEventiActivity.class);
					startActivity(iEventi);
				}
			});

			btnInfo.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent iInfo = new Intent(getApplicationContext(),
							InfoActivity.class);
					startActivity(iInfo);
				}
			});

			new DeleteOldPrefs().execute();

		}
	}

	private void updatePreferencesData() {
		SharedPreferences prefs = getSharedPreferences(
				MainActivity.TA_PREFERENCES, Context.MODE_PRIVATE);
		notifiche = prefs.getString(CHECK_NOTIFIC_KEY, "true");
		regId = prefs.getString(REG_ID, "");
		version = prefs.getInt(PROPERTY_APP_VERSION, 0);
	}

	/**
	 * Stores the current regId field together with the version it belongs to; commit writes
	 * synchronously on the calling thread.
	 */
	private void savePreferencesData(int appVersion) {
		SharedPreferences prefs = getSharedPreferences(
				MainActivity.TA_PREFERENCES, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt(PROPERTY_APP_VERSION, appVersion);
		editor.putString(REG_ID, regId);
		editor.commit();
	}

	/**
	 * Uses the fields loaded by updatePreferencesData instead of reading the preferences again.
	 */
	private String getRegistrationId(Context context) {
		String registrationId = regId;
		int registeredVersion = 0;

		if (registrationId.equals("")) {
			return "";
		}

		// If the app version changed, the stored registration ID is discarded.
		registeredVersion = version;
		if (registeredVersion != currentVersion) {
			return "";
		}
		return registrationId;
	}

	@Override
	public void onBackPressed() {
		// Pressing back asks for confirmation: "no" just closes the dialog, while "si" finishes
		// the activity.
		AlertDialog exitDialog = new AlertDialog.Builder(this).create();
		exitDialog.setTitle("Vuoi uscire?");
		exitDialog.setMessage("Sei sicuro di voler uscire?");
		exitDialog.setIcon(R.drawable.ic_launcher);

		exitDialog.setButton("no", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		exitDialog.setButton2("si", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				finish();
			}
		});
		exitDialog.show();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Starts empty, since resource 0 is never inflated; LoadAsync fills it, and getView inflates
	 * row_categoria itself.
	 */
	private class CustomAdapter extends ArrayAdapter<Categoria> {
		private final LayoutInflater mLayoutInflater;

		public CustomAdapter(MainActivity mainActivity) {
			super(mainActivity, 0);
			mLayoutInflater = LayoutInflater.from(mainActivity);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Recycled rows reuse their ViewHolder from the tag, so findViewById runs only once
			// per inflated row.
			if (convertView == null) {
				convertView = mLayoutInflater.inflate(R.layout.row_categoria,
						parent, false);
				holder = new ViewHolder();
				holder.tvNome = (TextView) convertView
						.findViewById(R.id.tvNome);
				holder.tvID = (TextView) convertView.findViewById(R.id.tvID);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			Categoria cat = getItem(position);
			holder.tvNome.setText(cat.getNome());
			// The ID shown here is read back from this view by the click listener.
			holder.tvID.setText(cat.getId());
			return convertView;
		}

	}

	private static class ViewHolder {
		TextView tvNome, tvID;
	}

	/**
	 * Fetches the categories from the SOAP service on a background thread, then fills the adapter
	 * and wires up row clicks on the main thread.
	 */
	private class LoadAsync extends AsyncTask<Void, Void, Void> {
		private JSONParser parser;
		private List<Categoria> listaCat = new ArrayList<Categoria>();
		private boolean errore = false;

		@Override
		protected Void doInBackground(Void... params) {
			parser = new JSONParser();
			String xml = "<?xml version=\"1.0\" encoding=\"utf-8\"?>"
					+ "<soap:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" "
					+ "xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">"
					+ "<soap:Body><getCategorie xmlns=\"http://soap.example/\" /></soap:Body></soap:Envelope>";
			try {

				HttpClient httpclient = new DefaultHttpClient();
				HttpPost httppost = new HttpPost(
						"http://webservice.example/webservice/service.asmx");
				StringEntity se = new StringEntity(xml, HTTP.UTF_8);
				se.setContentType("text/xml");
				httppost.setEntity(se);
				HttpResponse httpresponse = httpclient.execute(httppost);
				HttpEntity resEntity = httpresponse.getEntity();
				String result = EntityUtils.toString(resEntity);
				XMLParser parse = new XMLParser();
				Document doc = parse.getDomElement(result);
				Element e = (Element) doc
						.getElementsByTagName("getCategorieResult").item(0);
				// The text of the first getCategorieResult element is wrapped as the value of a
				// "categorie" key, making the whole string one JSON object for the JSON parser.
				String s = "{\"categorie\" : " + parse.getElementValue(e) + "}";
				listaCat = parser.getCategoriafromJson(s);
			} catch (Exception e) {
				// On any failure the list keeps its earlier value, and onPostExecute still
				// attaches the adapter, possibly empty, and tells the user.
				Log.e(TAG, "LoadAsync(),Exception: " + e);
				errore = true;
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			if (listaCat != null && listaCat.size() > 0) {
				for (int i = 0; i < listaCat.size(); i++) {
					adapter.add(listaCat.get(i));
				}
			}
			// The adapter is attached even when it is empty, so the list still shows (with no
			// rows) after a failed load.
			lvMain.setAdapter(adapter);
			if (errore)
				alert.showAlertDialog(MainActivity.this, "Errore di connessione", "Impossibile caricare i dati", false);
			lvMain.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
						int arg2, long arg3) {
					Intent intent = new Intent(getApplicationContext(),
							ListaAziendeActivity.class);
					// Name and ID are taken from the clicked row's own text views rather than from
					// the adapter item. They are passed under the package-prefixed keys NOME and
					// ID.
					TextView tvNome = (TextView) arg1.findViewById(R.id.tvNome);
					TextView tvID = (TextView) arg1.findViewById(R.id.tvID);
					intent.putExtra(pkg + "NOME", tvNome.getText().toString());
					intent.putExtra(pkg + "ID", tvID.getText().toString());
					startActivity(intent);
				}
			});
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
	}

	/**
	 * Throws a NullPointerException with a fixed message when reference is null; otherwise it does
	 * nothing.
	 */
	private void checkNotNull(Object reference, String name) {
		if (reference == null) {
			throw new NullPointerException("Errore!!!");
		}
	}

	/**
	 * Gets a new GCM registration ID and saves it with currentVersion, so the next launch's
	 * getRegistrationId accepts it. It then starts the upload to the backend. If any of this
	 * throws, the error is only logged and nothing new is saved.
	 */
	private class registra_background extends AsyncTask<Void, Integer, Void> {
		@Override
		protected Void doInBackground(Void... params) {
			try {
				if (gcm == null) {
					gcm = GoogleCloudMessaging
							.getInstance(getApplicationContext());
				}
				regId = gcm.register("YOUR_GCM_SENDER_ID");
				savePreferencesData(currentVersion);
				new sendRegistrationIdToBackend().execute();
			} catch (Exception ex) {
				Log.e(TAG, "Exception: " + " " + ex);
			}
			return null;
		}

	}

	/**
	 * Sends the token, the Android ID and a key in a SOAP addTokenAndroid request. The response
	 * body is read and discarded, and failures are only logged.
	 */
	private class sendRegistrationIdToBackend extends
			AsyncTask<Void, Integer, Void> {

		@Override
		protected Void doInBackground(Void... params) {
			// An empty regId means registration did not produce a token, so nothing is sent.
			if (!regId.equals("")) {

				String xml = "<?xml version=\"1.0\" encoding=\"utf-8\"?>"
						+ "<soap:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" "
						+ "xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body><addTokenAndroid xmlns=\"http://soap.example/\">"
						+ "<token>"
						+ regId
						+ "</token><udid>"
						+ android_id
						+ "</udid><key>YOUR_API_KEY</key></addTokenAndroid></soap:Body></soap:Envelope>";

				try {
					HttpClient httpclient = new DefaultHttpClient();
					HttpPost httppost = new HttpPost(
							"http://webservice.example/webservice/service.asmx?op=addTokenAndroid");
					StringEntity se = new StringEntity(xml, HTTP.UTF_8);
					se.setContentType("text/xml");
					httppost.setEntity(se);

					HttpResponse httpresponse = httpclient.execute(httppost);
					HttpEntity resEntity = httpresponse.getEntity();
					EntityUtils.toString(resEntity);

				} catch (Exception e) {
					Log.e(TAG, "Exception:  " + e);
				}

			}
			return null;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	/**
	 * Walks both favourites tables of the content provider and deletes each row whose end time is
	 * earlier than now.
	 */
	private class DeleteOldPrefs extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... params) {
			long currentTime = System.currentTimeMillis();
			Promo p;
			String[] from = { "*" };
			Cursor c = getContentResolver().query(
					ServiceContentProvider.TABLE1_CONTENT_URI, from, null,
					null, null);
			// Column 6 must hold the end time as epoch milliseconds in digits, or parseLong
			// throws. For example, end 1000 with current time 2000 gives -1000, so that promo is
			// deleted.
			while (c.moveToNext()) {
				p = new Promo();
				p.setmId(c.getString(1));
				p.setTitolo(c.getString(2));
				p.setNomeazienda(c.getString(3));
				p.setFoto(c.getString(4));
				p.setDataInizio(c.getString(5));
				p.setDataFine(c.getString(6));
				p.setmPref(true);
				long endPromo = Long.parseLong(p.getDataFine());
				if ((endPromo - currentTime) < 0) {
					getContentResolver().delete(
							ServiceContentProvider.TABLE1_CONTENT_URI,
							"promo_id = " + p.getmId(), null);
				}
			}
			c.deactivate();
			c.close();
			// Events follow the same rule as promos, but use TABLE2 and the evento_id column.
			Evento e;
			c = getContentResolver().query(
					ServiceContentProvider.TABLE2_CONTENT_URI, from, null,
					null, null);
			while (c.moveToNext()) {
				e = new Evento();
				e.setId(c.getString(1));
				e.setTitolo(c.getString(2));
				e.setNomeazienda(c.getString(3));
				e.setFoto(c.getString(4));
				e.setDataInizio(c.getString(5));
				e.setDataFine(c.getString(6));
				e.setPref(true);
				long endEvento = Long.parseLong(e.getDataFine());
				if ((endEvento - currentTime) < 0) {
					getContentResolver().delete(
							ServiceContentProvider.TABLE2_CONTENT_URI,
							"evento_id = " + e.getId(), null);
				}
			}
			c.deactivate();
			c.close();
			return null;
		}

	}

	/**
	 * Returns true only when Play Services report SUCCESS. On a recoverable error it shows the
	 * resolution dialog with request code 9000; otherwise it finishes the activity. In both
	 * failing cases it returns false.
	 */
	private boolean checkPlayServices() {
		int resultCode = GooglePlayServicesUtil
				.isGooglePlayServicesAvailable(this);
		if (resultCode != ConnectionResult.SUCCESS) {
			if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
				GooglePlayServicesUtil.getErrorDialog(resultCode, this,
						PLAY_SERVICES_RESOLUTION_REQUEST).show();
			} else {
				finish();
			}
			return false;
		}
		return true;
	}

}
