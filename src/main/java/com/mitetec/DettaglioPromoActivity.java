/*
 * Shows the detail of one promotion whose ID comes from the launching intent. onCreate binds the
 * views, checks the content provider for a favourite row, then starts LoadAsync, which posts a
 * SOAP request and parses the JSON inside the reply into a Promo. onPostExecute fills the views
 * and starts a MyCount countdown to the promotion's end time. It enables the map, call, mail and
 * web icons only for fields that are non-empty. The star toggles a favourite row keyed by promo_id
 * through the shared pref flag, the share buttons aim a plain-text send at one matching installed
 * app, and onDestroy cancels the load and the timer.
 */
package com.mitetec;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.mitetec.models.AlertDialogManager;
import com.mitetec.models.ImageLoader;
import com.mitetec.models.JSONParser;
import com.mitetec.models.Promo;
import com.mitetec.models.XMLParser;
import com.fm.mitetec.R;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class DettaglioPromoActivity extends Activity {

	private static final String TAG = "miteTec";
	private ImageView ivPreferita;
	private ImageView ivFotoPromo;
	private ImageView ivLente;
	private ImageView ivTel;
	private ImageView ivMail;
	private ImageView ivWeb;
	private ImageView ivFoto;

	private ImageView ivLocandina;
	private TextView tvTitoloPromo;
	private TextView tvDay;
	private TextView tvHours;
	private TextView tvMinuts;
	private TextView tvValido;
	private TextView tvDescrizionePromo;
	private TextView tvNomeAz;
	private TextView tvIndirizzo;
	private TextView tvLocalita;
	private TextView tvLocandina;
	/**
	 * End of the promotion in epoch milliseconds, parsed from getDataFine once the load finishes;
	 * currentTime and countDown are also in milliseconds.
	 */
	private long endPromo = 0;
	private long currentTime = 0;
	private long countDown;
	/**
	 * Stays null until onPostExecute runs successfully, which is why onDestroy checks it before
	 * cancelling.
	 */
	private MyCount counter;
	/**
	 * Kept so onDestroy can cancel a load that is still running.
	 */
	private AsyncTask<Void, Void, Void> load;
	/**
	 * Read from the intent extra; it is used as the favourites key for query and delete and is
	 * placed inside the SOAP request body.
	 */
	private String mIdPromo;
	/**
	 * Replaced wholesale by the background parse; the click listeners read this field when
	 * clicked, so they see the loaded promotion rather than the empty one made in onCreate.
	 */
	private Promo promozione;
	private String pkg;
	private Button btnFacebook;
	private Button btnTwitter;
	private Button btnPresentati;
	public ImageLoader imageLoader;
	/**
	 * Mirrors whether a favourites row exists for mIdPromo; set by checkPref and flipped by the
	 * star's click handler.
	 */
	private boolean pref = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dettaglio_promo);
		// Extras are keyed with the package name as a prefix, both for the ID read here and for
		// the values passed to the map and poster activities.
		pkg = DettaglioPromoActivity.this.getPackageName();
		Intent intent = getIntent(); 
		
		this.imageLoader = new ImageLoader(getApplicationContext()); // ImageLoader
																		// class
																		// instance
		
		
		////TEXTVIEW
		tvDay = (TextView) findViewById(R.id.tvDay);
		tvHours = (TextView) findViewById(R.id.tvHours);
		tvMinuts = (TextView) findViewById(R.id.tvMinuts);
		tvValido = (TextView) findViewById(R.id.tvValido);
		tvDescrizionePromo = (TextView) findViewById(R.id.tvDescrizionePromo);
		tvNomeAz = (TextView) findViewById(R.id.tvNomeAz);
		tvIndirizzo = (TextView) findViewById(R.id.tvIndirizzo);
		tvLocalita = (TextView) findViewById(R.id.tvLocalita);
		tvTitoloPromo = (TextView) findViewById(R.id.tvTitoloPromo);
		tvLocandina = (TextView) findViewById(R.id.tvLocndina);
		
		////IMAGEVIEW
		ivPreferita = (ImageView) findViewById(R.id.ivPreferita);
		ivFotoPromo = (ImageView) findViewById(R.id.ivFotoPromo);
		ivLente = (ImageView) findViewById(R.id.ivLente);
		ivTel = (ImageView) findViewById(R.id.ivTel);
		ivMail = (ImageView) findViewById(R.id.ivMail);
		ivWeb = (ImageView) findViewById(R.id.ivWeb);
		ivFoto = (ImageView) findViewById(R.id.ivFoto);
		ivLocandina = new ImageView(this);
		
		////BUTTON
		btnFacebook = (Button) findViewById(R.id.btnFacebook);
		btnTwitter= (Button) findViewById(R.id.btnTwitter);
		
		mIdPromo = intent.getStringExtra(pkg + "ID");
		Log.d(TAG,"mIdPromo: "+mIdPromo);
		promozione = new Promo();
		
		// Queried before the load so onPostExecute can pick the right star image.
		pref = checkPref();
		
		load = new LoadAsync().execute();

		ivPreferita.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Removing deletes every row with this promo_id; adding is refused until the load
				// has filled the end date, so a click before then does nothing.
				if(pref){
					ivPreferita.setImageResource(R.drawable.buttstelle);
					getContentResolver().delete(ServiceContentProvider.TABLE1_CONTENT_URI,
							"promo_id = ?", new String[] { mIdPromo });
					pref = false;
				}else if(!promozione.getDataFine().equals("")){ // no dates until the promotion is loaded
					ivPreferita.setImageResource(R.drawable.stellapreferita);
					// Both dates arrive as millisecond strings and are stored in seconds, for
					// example 90500 ms becomes 90; Long.parseLong throws on a non-numeric value.
					long miniz = Long.parseLong(promozione.getDataInizio());
					long iniz = miniz / 1000;
					long mfine = Long.parseLong(promozione.getDataFine());
					long fine = mfine / 1000;
					Log.v(TAG, "iniz: " + iniz);

					ContentValues values = new ContentValues();
					values.put("promo_id", promozione.getmId());
					values.put("titolo", promozione.getTitolo());
					values.put("nome_az", promozione.getNomeazienda());
					values.put("foto", promozione.getFoto());
					values.put("data_inz", iniz + "");
					values.put("data_sca", fine + "");
					getContentResolver().insert(ServiceContentProvider.TABLE1_CONTENT_URI,
							values);
					pref = true;
					String testo = promozione.getTitolo()+" e' stato aggiunto ai preferiti nell'elenco delle promozioni.";
					Toast toast = Toast.makeText(getApplicationContext(),
							testo, Toast.LENGTH_LONG);
					toast.setGravity(Gravity.TOP, 0, 0);
					toast.show();
				}
			}
		});
		
		// This text view is made visible only when the loaded promotion has a non-empty poster
		// URL.
		tvLocandina.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intLocandina = new Intent(getApplicationContext(),LocandinaActivity.class);
				intLocandina.putExtra(pkg+"URL",promozione.getLocandina());
				intLocandina.putExtra(pkg+"TITOLO", "Promozioni");
				startActivity(intLocandina);
			}
		});
					
		///     FACEBOOK   ///
		btnFacebook.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// getShareIntent returns null when no installed app matches, in which case the
				// click does nothing; it is called a second time to build the intent that is
				// started.
				if (getShareIntent(
						"facebook",
						promozione.getTitolo(),
						promozione.getLinkLogo() + " "
								+ promozione.getDescrizione()) != null) {
					Intent facebook = new Intent(getShareIntent(
							"facebook",
							promozione.getTitolo(),
							promozione.getLinkLogo() + " "
									+ promozione.getDescrizione()));
					startActivity(facebook);
				}
			}
		});

		btnTwitter.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if (getShareIntent(
						"twitter",
						promozione.getTitolo(),
						promozione.getLinkLogo() + " "
								+ promozione.getDescrizione()) != null) {
					Intent twitter = new Intent(getShareIntent(
							"twitter",
							promozione.getTitolo(),
							promozione.getLinkLogo() + " "
									+ promozione.getDescrizione()));
					startActivity(twitter);
				}
			}
		});
		
	}
	

	/**
	 * Formats an epoch-millisecond value as day, abbreviated Italian month and year separated by
	 * slashes, in the device's default time zone.
	 */
	public static String getDate(long milliSeconds) {
		DateFormat formatter = new SimpleDateFormat("dd/MMM/yyyy",
				Locale.ITALIAN);

		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(milliSeconds);

		return formatter.format(calendar.getTime());
	}

	/**
	 * Splits the two getDate strings on the slash; the start shows day and month only, the end
	 * shows day, month and year. Either input without two slashes throws
	 * ArrayIndexOutOfBoundsException.
	 */
	private static String getValidita(String dataInizio, String dataFine) {
		String[] ini = dataInizio.split("/");
		String[] fin = dataFine.split("/");
		String validita = "Valido da: " + ini[0] + " " + ini[1] + " al " + fin[0] + " "
				+ fin[1] + " " + fin[2];

		return validita;

	}
	
	
	/**
	 * Countdown started by onPostExecute with a one-minute interval; each tick rewrites the day,
	 * hour and minute fields.
	 */
	public class MyCount extends CountDownTimer {

		public MyCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
			
			
		}
		
		@Override
		public void onTick(long millisUntilFinished) {
			Log.d(TAG, "millisUntilFinished: " + millisUntilFinished);
			// Example: 93784000 ms left gives 93784 s, 1 day with 7384 s remaining, 2 hours with
			// 184 s remaining, and 3 minutes; leftover seconds are dropped.
			long secs = millisUntilFinished / 1000;
			int giorni = (int) (secs / 86400);
			int quand_giorni = giorni * 86400;
			int sott_giorni = (int) (secs - quand_giorni);
			int ore = sott_giorni / 3600;
			int quand_oremin = ore * 3600;
			int sott_oremin = sott_giorni - quand_oremin;
			int min = sott_oremin / 60;
			// A zero part shows as blank rather than 0, so the last minute shows empty day, hour
			// and minute fields.
			if(giorni > 0)
				tvDay.setText(giorni + "");
			else
				tvDay.setText("");
			if(ore > 0)
				tvHours.setText(ore + "");
			else
				tvHours.setText("");
			if(min > 0)
				tvMinuts.setText(min + "");
			else
				tvMinuts.setText("");
			
		}

		@Override
		public void onFinish() {
		}
	}
	
	/**
	 * Returns true when the favourites table holds at least one row whose promo_id equals
	 * mIdPromo.
	 */
	private boolean checkPref(){
		boolean check = false;
		String[] projection = { "*" };

		Cursor c = getContentResolver().query(
				ServiceContentProvider.TABLE1_CONTENT_URI, projection,
				"promo_id = ?", new String[] { mIdPromo }, null);
		
		if(c.getCount() > 0){
			check = true;
		}

		c.deactivate();
		c.close();
		
		return check;
	}
	
	/**
	 * Builds an ACTION_SEND text/plain intent and walks the activities that can handle it. It
	 * returns null when no activity's package or class name contains type.
	 */
	private Intent getShareIntent(String type, String subject, String text) {
		boolean found = false;
		Intent share = new Intent(android.content.Intent.ACTION_SEND);
		share.setType("text/plain");

		// gets the list of intents that can be loaded.
		List<ResolveInfo> resInfo = getApplication().getPackageManager()
				.queryIntentActivities(share, 0);
		if (!resInfo.isEmpty()) {
			for (ResolveInfo info : resInfo) {

				// The match is a case-insensitive substring test and the first match wins, so type
				// must be lower case.
				if (info.activityInfo.packageName.toLowerCase().contains(type)
						|| info.activityInfo.name.toLowerCase().contains(type)) {

					share.putExtra(Intent.EXTRA_SUBJECT, subject);
					share.putExtra(Intent.EXTRA_TEXT, text);
					// Pinning the package sends the intent straight to that app without a chooser.
					share.setPackage(info.activityInfo.packageName);

					found = true;
					break;
				}
			}
			if (!found) {
				Log.d(TAG, "found: " + found);
				return null;
			}
			Log.d(TAG, "found: " + found);
		} else {
			return null;
		}
		return share;
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// a load still running would start the timer after this
		load.cancel(false);
		// the timer only exists once the promotion has been loaded
		if (counter != null) {
			// onFinish is empty, so this call has no effect; cancel is what stops further ticks.
			counter.onFinish();
			counter.cancel();
		}
	}
	
	/**
	 * Runs the network request off the UI thread, then updates the views on it. Any failure leaves
	 * promozione as the empty Promo, which onPostExecute reports with an alert.
	 */
	private class LoadAsync extends AsyncTask<Void, Void, Void>{

        private JSONParser parser ;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... params) {
			parser = new JSONParser();
			// SOAP 1.1 envelope calling getPromoEventi with the promotion ID and the fixed type
			// value promozione.
			String xml = "<?xml version=\"1.0\" encoding=\"utf-8\"?>"
					+ "<soap:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">"
					+ "<soap:Body>"
					+ "<getPromoEventi xmlns=\"http://promo-service.example/\">"
					+ "<id>"
					+ mIdPromo
					+ "</id>"
					+ "<tipo>promozione</tipo>"
					+ "</getPromoEventi>"
					+ "</soap:Body>"
					+ "</soap:Envelope>";
			

			try {
				HttpClient httpclient = new DefaultHttpClient();

				HttpPost httppost = new HttpPost(
						"http://www.promo-service.example/webservice/service.asmx");

				// Sent as UTF-8 with a text/xml content type, which the SOAP endpoint expects.
				StringEntity se = new StringEntity(xml, "UTF-8");
				se.setContentType("text/xml");
				httppost.setEntity(se);

				// Execute HTTP Post Request
				HttpResponse httpresponse = httpclient.execute(httppost);
				HttpEntity resEntity = httpresponse.getEntity();

				String result = EntityUtils.toString(resEntity);
				Log.d(TAG,"DettaglioPromoActivity().result: "+result);
				XMLParser parse = new XMLParser();
				Document doc = parse.getDomElement(result); // getting DOM element
				// Only the first getPromoEventiResult element is read. Its text is JSON, wrapped
				// here as the value of a promozione key so that promozioneFromJson can parse the
				// whole object.
				NodeList nl = doc.getElementsByTagName("getPromoEventiResult");
				Element e = (Element) nl.item(0);
				String items = "{" + "\"promozione\" : "
						+ parse.getElementValue(e) + "}";

				promozione = parser.promozioneFromJson(items);
			} catch (Exception e) {
				Log.e(TAG, "LoadAsync(),Exception: " + e);
			}
			return null;
		}
		
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// The dates come only from a reply; without them the promotion could not be loaded.
			if(promozione.getDataFine().equals("")){
				new AlertDialogManager().showAlertDialog(DettaglioPromoActivity.this, "Errore di connessione",
						"Impossibile caricare i dati", false);
				return;
			}
			tvNomeAz.setText(promozione.getNomeazienda());
			tvIndirizzo.setText(promozione.getIndirizzo());
			tvLocalita.setText(promozione.getLocalita());
			tvDescrizionePromo.setText(promozione.getDescrizione());
			tvTitoloPromo.setText(promozione.getTitolo());
			if(promozione.getFoto().equals("")){
				imageLoader.DisplayImage(null,
						ivFotoPromo);
			}else{
				imageLoader.DisplayImage(promozione.getFoto(),
						ivFotoPromo);
			}
			if(promozione.getLinkLogo().equals("")){
				imageLoader.DisplayImage(null,
						ivFoto);
			}else{
				imageLoader.DisplayImage(promozione.getLinkLogo(),
						ivFoto);
			}
			// getDataInizio and getDataFine hold epoch milliseconds; parsing throws if either is
			// not numeric.
			String data_Inizio = getDate(Long.parseLong(promozione.getDataInizio()));
			String data_Fine = getDate(Long.parseLong(promozione.getDataFine()));
			Log.d(TAG,"data_Inizio: "+data_Inizio);
			tvValido.setText(getValidita(data_Inizio, data_Fine));

			endPromo = Long.parseLong(promozione.getDataFine());
			currentTime = System.currentTimeMillis();
			Log.d(TAG, "endPromo: " + endPromo);
			// If the end has already passed, countDown is negative and every computed part is zero
			// or negative, so all three fields show blank.
			countDown = (endPromo - currentTime);
			Log.d(TAG, "countDown: " + countDown);
			// Same split as MyCount.onTick, so the fields show values before the first tick
			// arrives.
			long countSec = countDown / 1000;
			int giorni = (int) (countSec / 86400);
			int quand_giorni = giorni * 86400;
			int sott_giorni = (int) (countSec - quand_giorni);
			int ore = sott_giorni / 3600;
			int quand_oremin = ore * 3600;
			int sott_oremin = sott_giorni - quand_oremin;
			int min = sott_oremin / 60;
			if (giorni > 0)
				tvDay.setText(giorni + "");
			else
				tvDay.setText("");
			if (ore > 0)
				tvHours.setText(ore + "");
			else
				tvHours.setText("");
			if (min > 0)
				tvMinuts.setText(min + "");
			else
				tvMinuts.setText("");

			// The timer runs for countDown milliseconds and ticks once a minute.
			counter = new MyCount(countDown, 60*1000);
			counter.start();
			
			// An empty latitude greys out the map icon and attaches no listener, so tapping it
			// does nothing; the same pattern follows for phone, mail and web.
			if (promozione.getLatitudine().equals("")) {
				ivLente.setImageResource(R.drawable.buttlente_dis);

			} else {
				ivLente.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent iMaps = new Intent(getApplicationContext(),
								MappaActivity.class);
						iMaps.putExtra(pkg + "LAT", promozione.getLatitudine());
						iMaps.putExtra(pkg + "LON", promozione.getLongitutine());
						iMaps.putExtra(pkg + "NOME", promozione.getNomeazienda());
						startActivity(iMaps);
					}
				});
			}

			if (promozione.getTel().equals("")) {
				ivTel.setImageResource(R.drawable.butttel_dis);
			} else {
				ivTel.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						// ACTION_CALL places the call directly instead of opening the dialler.
						Intent callIntent = new Intent(Intent.ACTION_CALL);
						callIntent.setData(Uri.parse("tel:"
								+ promozione.getTel()));
						startActivity(callIntent);
					}
				});
			}

			if (promozione.getMail().equals("")) {
				ivMail.setImageResource(R.drawable.buttmail_dis);

			} else {
				ivMail.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						String mail = promozione.getMail();
						Intent mailIntent = new Intent(Intent.ACTION_SEND);
						mailIntent.setType("text/plain");
						mailIntent.putExtra(Intent.EXTRA_EMAIL,
								new String[] { mail });
						mailIntent.putExtra(Intent.EXTRA_SUBJECT,
								"Richiesta Informazioni");
						mailIntent.putExtra(Intent.EXTRA_TEXT,
								"Inserisci qui il testo....");
						// A chooser lets the user pick the mail app; the subject and body are
						// preset text.
						startActivity(Intent.createChooser(mailIntent,
								"Invia email..."));
						
					}
				});
			}

			if (promozione.getSito().equals("")) {
				ivWeb.setImageResource(R.drawable.buttweb_dis);
			} else {
				ivWeb.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						Intent sitoIntent = new Intent(Intent.ACTION_VIEW,
								Uri.parse(promozione.getSito()));
						startActivity(sitoIntent);
					}
				});
			}
			
			// The star is drawn only after a successful load, matching the pref value found in
			// onCreate.
			if (pref) {
				ivPreferita.setImageResource(R.drawable.stellapreferita);
			} else {
				ivPreferita.setImageResource(R.drawable.buttstelle);
			}
			
			// The poster link stays hidden unless the promotion has a poster URL.
			if(!promozione.getLocandina().equals(""))
				tvLocandina.setVisibility(View.VISIBLE);
		}
		
	}

}
