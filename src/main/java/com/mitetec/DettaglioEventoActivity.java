/*
 * Shows one event's details, picked by an ID passed in the starting intent under the package name
 * plus "ID". onCreate binds the views, checks whether the event is already a favourite, and starts
 * LoadAsync. LoadAsync posts a SOAP request, wraps the reply's JSON text and parses it into the
 * shared evento field, then fills the screen, starts a minute-by-minute countdown and wires the
 * contact buttons. The star toggles a row in the favourites content provider. onDestroy cancels
 * both the load and the timer.
 */
package com.mitetec;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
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
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class DettaglioEventoActivity extends Activity{
	
	private final static String TAG = "miteTec";

	//Fields
	private String 	mIdEvento;	
	/**
	 * Target instant in epoch milliseconds: the start for a one-day event, otherwise the end; set
	 * in onPostExecute.
	 */
	private long	startEvento = 0;
	private long	currentTime = 0; 
	/**
	 * Milliseconds left until startEvento; negative once the target has passed.
	 */
	private long	countDown;
	/**
	 * Favourite state; it decides whether a star tap deletes or inserts, so it must match the
	 * provider row.
	 */
	private boolean pref = false;
	/**
	 * Created only after a successful load, so it can still be null in onDestroy.
	 */
	private MyCount counter;
	/**
	 * Kept so onDestroy can cancel a load that is still running.
	 */
	private AsyncTask<Void, Void, Void> load;
	private String  pkg;
	
	private TextView 	tvValido,
						tvNomeAz,
						tvIndirizzo,
						tvLocalita,
						tvDescrizionePromo,
						tvTitoloPromo,
						tvDay,
						tvHours,
						tvMinuts,
						tvLocandina;
	private ImageView	ivPreferita,
						ivFoto,
						ivFotoPromo,
						ivLente,
						ivTel,
						ivMail,
						ivWeb;
	private Button 	btnFacebook,
					btnPresentati,
					btnTwitter;
	
	/**
	 * Replaced in the background thread by the parsed reply; listeners read whichever instance is
	 * current when tapped.
	 */
	private Promo evento;
	
	//Images Loaded from web
	public ImageLoader imageLoader; 
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dettaglio_evento);
	
		//init pkg for use passing
		pkg = this.getPackageName();
		
		//Get Intent from request
		Intent intent = getIntent();	
		
		imageLoader 		= new ImageLoader(getApplicationContext());
		
		tvDay 					= (TextView) 	findViewById(R.id.tvDay);
		tvHours 				= (TextView) 	findViewById(R.id.tvHours);
		tvMinuts 				= (TextView) 	findViewById(R.id.tvMinuts);
		tvValido 				= (TextView) 	findViewById(R.id.tvValido);
		tvDescrizionePromo		= (TextView)	findViewById(R.id.tvDescrizionePromo);
		tvNomeAz 				= (TextView) 	findViewById(R.id.tvNomeAz);
		tvIndirizzo 			= (TextView) 	findViewById(R.id.tvIndirizzo);
		tvLocalita 				= (TextView) 	findViewById(R.id.tvLocalita);
		tvTitoloPromo 			= (TextView) 	findViewById(R.id.tvTitoloPromo);
		tvLocandina				= (TextView)	findViewById(R.id.tvLocndina);
		
		btnFacebook 		    = (Button) 		findViewById(R.id.btnFacebook);
		btnTwitter 			    = (Button) 		findViewById(R.id.btnTwitter);
				
		ivPreferita 			= (ImageView) 	findViewById(R.id.ivPreferita);		
		ivFotoPromo 			= (ImageView) 	findViewById(R.id.ivFotoPromo);
		ivLente 				= (ImageView) 	findViewById(R.id.ivLente);
		ivTel 					= (ImageView) 	findViewById(R.id.ivTel);
		ivMail 					= (ImageView) 	findViewById(R.id.ivMail);
		ivWeb 					= (ImageView) 	findViewById(R.id.ivWeb);
		ivFoto 					= (ImageView) 	findViewById(R.id.ivFoto);
			
		//fill variables from extra publish values
		mIdEvento	= intent.getStringExtra(pkg + "ID");
		
		Log.d(TAG, "mIdEvento: " + mIdEvento);
		
		//Inizialize a New Promo
		evento = new Promo();
		
		// Must come after mIdEvento is read, because the provider query filters on it.
		pref = checkPref();
			
		//Load Content
		load = new LoadAsync().execute();		
		
		//Listeners
		 ivPreferita.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Removal deletes by the intent's ID, while insertion below stores
				// evento.getmId(); the two must match or removal will miss the row.
				if (pref == true) //remove
				{
					ivPreferita.setImageResource(R.drawable.buttstelle);
					getContentResolver().delete(ServiceContentProvider.TABLE2_CONTENT_URI, "evento_id" + " = ?", new String[] { mIdEvento });
					pref = false;
				}
				else if (!evento.getDataFine().equals("")) //add, once the event is loaded and has its dates
				{
					ivPreferita.setImageResource(R.drawable.stellapreferita);
					
					// Dates are stored in seconds, while the rest of this class works in
					// milliseconds. Readers of the provider table must multiply by 1000.
					long iniz	= (Long.parseLong(evento.getDataInizio()))/1000;
					long fine	= (Long.parseLong(evento.getDataFine())) /1000;
					
					Log.v(TAG,"iniz: " + iniz);
							
					ContentValues values = new ContentValues();
					values.put("evento_id", 	evento.getmId());
					values.put("titolo", 		evento.getTitolo());
					values.put("nome_az", 		evento.getNomeazienda());
					values.put("foto", 			evento.getFoto());
					values.put("data_inz", 		""+iniz);
					values.put("data_sca", 		""+fine);
										
					getContentResolver().insert(ServiceContentProvider.TABLE2_CONTENT_URI, values);
					pref = true;
					
					String testo = evento.getTitolo() + " e' stato aggiunto ai preferiti nell'elenco degli eventi.";
                    Toast toast = Toast.makeText(getApplicationContext(), testo, Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.TOP, 0, 0);
                    toast.show();
				}				
			}
		});
		 
		 tvLocandina.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intLocandina = new Intent(getApplicationContext(), LocandinaActivity.class);
				intLocandina.putExtra(pkg + "URL", evento.getLocandina());
				intLocandina.putExtra(pkg + "TITOLO", "Promozioni");
				startActivity(intLocandina);
			}
		});
		
		 btnFacebook.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// getShareIntent runs twice per tap: once to test for a matching app, then again
				// to build the intent that is copied and started.
				if(getShareIntent("facebook", evento.getTitolo(), evento.getLinkLogo() + " " + evento.getDescrizione()) != null)
				{
					Intent facebook = new Intent(getShareIntent("facebook", evento.getTitolo(), evento.getLinkLogo() + " " + evento.getDescrizione()));
					startActivity(facebook);
				}
				
			}
		});
		
		 btnTwitter.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(getShareIntent("twitter", evento.getTitolo(), evento.getLinkLogo() + " " + evento.getDescrizione()) != null)
				{
					Intent twitter = new Intent(getShareIntent("twitter", evento.getTitolo(), evento.getLinkLogo() + " " + evento.getDescrizione()));
					startActivity(twitter);
				}
				
			}
		});
	}
	
	/**
	 * Fetches the event off the UI thread and then fills the views on it. If the task is
	 * cancelled, onPostExecute does not run, so neither the timer nor the button listeners are set
	 * up.
	 */
	private class LoadAsync extends AsyncTask<Void, Void, Void>
	{
		private JSONParser parser;
	

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			
		}
		
		 @Override
		protected Void doInBackground(Void... params) {
			 parser = new JSONParser();
		     // The ID is concatenated into the XML without escaping, so it must not contain XML
		     // markup characters.
		     String xml="<?xml version=\"1.0\" encoding=\"utf-8\"?>" +
		    	  		"<soap:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">" +
		    	  		"<soap:Body>" +
		    	  		"<getPromoEventi xmlns=\"http://events-namespace.example/\">" +
		    	  		"<id>" + mIdEvento + "</id>" +
		    	  		"<tipo>evento</tipo>" +
		    	  		"</getPromoEventi>" +
		    	  		"</soap:Body>" +
		    	  		"</soap:Envelope>";
		     
		     try {
				HttpClient httpclient=new DefaultHttpClient();
				HttpPost httppost=new HttpPost("http://www.events-service.example/webservice/service.asmx");
				StringEntity se=new StringEntity(xml,HTTP.UTF_8);
			    se.setContentType("text/xml");
				httppost.setEntity(se);
				HttpResponse httpresponse=httpclient.execute(httppost);		
				HttpEntity resEntity = httpresponse.getEntity();
				String result = EntityUtils.toString(resEntity);	
				
				Log.d(TAG, "DettaglioEventoActivity().result: " + result);
				
				 XMLParser parse = new XMLParser();
				 
				 Document doc = parse.getDomElement(result);
				 // Takes the first getPromoEventiResult element. If it is missing, or any step
				 // fails, the catch below logs the error and evento keeps its previous value.
				 Element e = (Element) doc.getElementsByTagName("getPromoEventiResult").item(0);
				 
				 // The element's text is JSON. It is wrapped as the value of "promozione" so
				 // promozioneFromJson can read it as one object.
				 String str = "{\"promozione\" : " + parse.getElementValue(e) + "}";
				 
				 evento = parser.promozioneFromJson(str);
				
			} catch (Exception e) {
				Log.e(TAG,"LoadAsync(),Exception: " + e);
			}
			
			return null;
		}
		 
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// The dates come only from a reply; without them the event could not be loaded.
			if(evento.getDataFine().equals(""))
			{
				new AlertDialogManager().showAlertDialog(DettaglioEventoActivity.this, "Errore di connessione", "Impossibile caricare i dati", false);
				return;
			}
			
			//set all values
			tvNomeAz.setText(evento.getNomeazienda());
			tvIndirizzo.setText(evento.getIndirizzo());
			tvLocalita.setText(evento.getLocalita());
			tvDescrizionePromo.setText(evento.getDescrizione());
			tvTitoloPromo.setText(evento.getTitolo());
			
			// An empty link is passed as null to the loader rather than as an empty URL.
			if(evento.getFoto().equals(""))
			{
				imageLoader.DisplayImage(null, ivFotoPromo);
			}else
			{
				imageLoader.DisplayImage(evento.getFoto(),ivFotoPromo);
			}
			if(evento.getLinkLogo().equals(""))
			{
				imageLoader.DisplayImage(null, ivFoto);
			}else
			{
				imageLoader.DisplayImage(evento.getLinkLogo(),ivFoto);
			}
			
			String data_Inizio 		= getDate(Long.parseLong(evento.getDataInizio()));
			String data_Fine 		= getDate(Long.parseLong(evento.getDataFine()));
			
			Log.d(TAG, "data_Inizio: " + data_Inizio);
			
			// getValidita compares the formatted days, so two timestamps on the same calendar day
			// print as a single event date.
			tvValido.setText(getValidita(data_Inizio, data_Fine));
			
			//countdown target: start date for single-day events, otherwise end date
			if(evento.getDataInizio().equals(evento.getDataFine()))
			{
				startEvento = Long.parseLong(evento.getDataInizio());
			}
			else
			{
				startEvento = Long.parseLong(evento.getDataFine());
			}
				
			currentTime = System.currentTimeMillis();
			
			Log.d(TAG, "dataEvento: " + startEvento);
			
			// The first display is computed here because the timer's first tick only changes the
			// text after it runs.
			countDown = (startEvento - currentTime);
			
			Log.d(TAG, "countDown: " + countDown);

            // Breaks the milliseconds into whole days, hours and minutes. For 93,784,000 ms:
            // 93,784 s gives days 1, hours (93,784−86,400)/3,600 = 2, and minutes (7,384−7,200)/60
            // = 3. MyCount.onTick repeats the same arithmetic, so change both together.
            int days = (int) (countDown / 1000 / 86400);
            int hours = (int) ((countDown / 1000 - (86400 * days)) / 3600);
            int minutes = (int) ((countDown / 1000 - (86400 * days + hours * 3600)) / 60);

            // Zero or negative parts, such as after the event has passed, show as blank instead of
            // a number.
            if (days > 0) {
                tvDay.setText(""+days);
            } else {
            	tvDay.setText("");
            }

            if (hours > 0) {
            	tvHours.setText(""+hours);
            } else {
            	tvHours.setText("");
            }
            if (minutes > 0) {
            	tvMinuts.setText(""+minutes);
            } else {
            	tvMinuts.setText("");
            }
            			
			// Ticks every 60,000 ms, which is fine enough for a display that shows minutes.
			counter = new MyCount(countDown, 1000*60);
			counter.start();
			
			// Missing data leaves the button with a disabled image and no listener, so tapping it
			// does nothing.
			if (evento.getLatitudine().equals(""))
			{
				ivLente.setImageResource(R.drawable.buttlente_dis);
			}else
			{
				ivLente.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent iMaps = new Intent(getApplicationContext(),MappaActivity.class);
						iMaps.putExtra(pkg + "LAT", evento.getLatitudine());
						iMaps.putExtra(pkg + "LON", evento.getLongitutine());
						iMaps.putExtra(pkg + "NOME", evento.getNomeazienda());
						startActivity(iMaps);			
					}
				});
				
			}
			if (evento.getTel().equals(""))
			{
				ivTel.setImageResource(R.drawable.butttel_dis);
			}else
			{
				ivTel.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// ACTION_CALL dials right away instead of opening the dialer.
						Intent callIntent = new Intent (Intent.ACTION_CALL);
			            callIntent.setData(Uri.parse("tel:" + evento.getTel()));
			            startActivity(callIntent);				
					}
				});
				
			}
			if (evento.getMail().equals(""))
			{
				ivMail.setImageResource(R.drawable.buttmail_dis);
			}else
			{
				ivMail.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						String mail = evento.getMail();
						Intent mailIntent = new Intent(Intent.ACTION_SEND);
			            mailIntent.setType("text/plain");
			            mailIntent.putExtra(Intent.EXTRA_EMAIL, new String[] { mail });
			            mailIntent.putExtra(Intent.EXTRA_SUBJECT, "Richiesta Informazioni");
			            mailIntent.putExtra(Intent.EXTRA_TEXT, "Inserisci qui il testo....");
			            // The chooser lets the user pick any app that accepts a plain-text
			            // ACTION_SEND.
			            startActivity(Intent.createChooser(mailIntent, "Invia email..."));
					}
				});
				
			}
			if (evento.getSito().equals(""))
			{
				ivWeb.setImageResource(R.drawable.buttweb_dis);
			}else
			{
				ivWeb.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent sitoIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(evento.getSito()));
						startActivity(sitoIntent);
					}
				});
				
			}
			
			// The star image is set only now. pref was read in onCreate and may since have been
			// toggled by taps made before loading finished.
			if (pref == true)
			{
				ivPreferita.setImageResource(R.drawable.stellapreferita);
			}else
			{
				ivPreferita.setImageResource(R.drawable.buttstelle);
			}
			// The poster link is only ever made visible here; nothing in this class hides it
			// again.
			if (!evento.getLocandina().equals(""))
			{
				tvLocandina.setVisibility(View.VISIBLE);
			}
			
		}
	}
	
	//CountDown
	public class MyCount extends CountDownTimer {
        /**
         * millisInFuture is countDown from onPostExecute; countDownInterval is the tick period.
         */
        public MyCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
        }

        @Override
        public void onTick(long millisUntilFinished) {
        	
        	Log.d(TAG, "millisUntilFinished: " + millisUntilFinished);

            // Same day/hour/minute breakdown as in onPostExecute, applied to the remaining time of
            // each tick.
            int days = (int) (millisUntilFinished / 1000 / 86400);
            int hours = (int) ((millisUntilFinished / 1000 - (86400 * days)) / 3600);
            int minutes = (int) ((millisUntilFinished / 1000 - (86400 * days + hours * 3600)) / 60);

            if (days > 0) {
                tvDay.setText(""+days);
            } else {
            	tvDay.setText("");
            }

            if (hours > 0) {
            	tvHours.setText(""+hours);
            } else {
            	tvHours.setText("");
            }
            if (minutes > 0) {
            	tvMinuts.setText(""+minutes);
            } else {
            	tvMinuts.setText("");
            }

        }
    }
	
	/*
	 * Methods passing the timeStamp and return the formatted date string
	 * @return date is the date value formatted
	 * 
	 * */
	public static String getDate(long milliSeconds)
	{
        // Produces "day/month-abbreviation/year" with Italian month names in the device's default
        // time zone. getValidita relies on the two slashes.
        SimpleDateFormat formatter = new SimpleDateFormat( "dd/MMM/yyyy", Locale.ITALIAN);
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(milliSeconds);
        return formatter.format(calendar.getTime());
	}
	
	/*
	 * Methods passing the Data Inizio and Data Fine and return a String Da: to:
	 * 
	 * */
	private static String getValidita(String dataInizio, String dataFine)
	{
		// Each date splits into day, month and year. The range form prints the start's day and
		// month only, and the end's year.
		String da[] = dataInizio.split("/");
		String a[] 	= dataFine.split("/");
		
		return (dataInizio.equals(dataFine)) ?"Data Evento:\n"+ da[0] + " " + da[1] + " " + da[2] : "Valido da:" + da[0] + " " + da[1] + " al " + a[0] + " " + a[1] + " " + a[2];
		
	}
	
	/**
	 * This method checks the ContentProvider for this event among the preferites
	 * @return true if the event is already saved
	 */
	private boolean checkPref()
	{
		// Any returned row counts. Only the number of matching rows is used.
		String projection[] = { "*" };

        Cursor c = getContentResolver().query(ServiceContentProvider.TABLE2_CONTENT_URI, projection, "evento_id" + " = ?", new String[] { mIdEvento }, null);

        boolean check = false;
        // A duplicate insert would still give a count above zero, so checkPref treats it as a
        // favourite.
        if (c.getCount() > 0) {
            check = true;
        }

        c.deactivate();
        c.close();

        return check;
	}
	
	/**
     * This method creates ShareIntent on Social Networks and returns this intent
     * @param type part of the application name
     * @return the share intent, or null if no matching application is found
     */
    private Intent getShareIntent(String type,String subject,String text) {
        boolean found = false;
        // A plain-text ACTION_SEND intent is used both to list the candidate apps and as the
        // result.
        Intent share = new Intent(android.content.Intent.ACTION_SEND);
        share.setType("text/plain");  
        PackageManager packageManager = getApplication().getPackageManager();

        // Verify that the intent will resolve to an activity
        List<ResolveInfo> resInfo = packageManager.queryIntentActivities(share, 0);
        if (resInfo.isEmpty()) return null;
        
        for (ResolveInfo info : resInfo) {
            // Picks the first resolved activity whose package or class name, in lower case,
            // contains type. For example, "twitter" matches any package with that word. setPackage
            // then sends the intent only to that app.
            if (info.activityInfo.packageName.toLowerCase().contains(type) || info.activityInfo.name.toLowerCase().contains(type) ) {
                share.putExtra(Intent.EXTRA_SUBJECT,  subject);
                share.putExtra(Intent.EXTRA_TEXT,     text);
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
        	
        return share;
    }
    
    @Override
    protected void onDestroy() {
            super.onDestroy();
            // a load still running would start the timer after this
            load.cancel(false);
            if (counter != null) {
                counter.onFinish();
                counter.cancel();
            }
    }
}
