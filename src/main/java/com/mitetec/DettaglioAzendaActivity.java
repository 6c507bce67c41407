/*
 * Shows the details of one business, chosen by an ID passed in the starting Intent, and links out
 * to its promos, events, map, phone, mail and website. onCreate binds the views, sets a
 * placeholder Azienda, starts LoadAsync and wires the promo and event thumbnails to detail screens
 * by list position. LoadAsync posts a SOAP request off the main thread, turns the getAziendaResult
 * text into an Azienda, and then fills the views on the main thread. The azienda field is shared
 * by both threads: the background step replaces it, and onPostExecute and every click handler read
 * it.
 */
package com.mitetec;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mitetec.models.AlertDialogManager;
import com.mitetec.models.Azienda;
import com.mitetec.models.ImageLoader;
import com.mitetec.models.JSONParser;
import com.mitetec.models.XMLParser;
import com.fm.mitetec.R;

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

public class DettaglioAzendaActivity extends Activity { 
	private TextView tvCategoriaAz;
	private TextView tvNomeAz;
	private TextView tvSottoCat;
	private TextView tvIndirizzo;
	private TextView tvLocalita;
	private TextView tvTel;
	private TextView tvDescrizioneAz;
	private ImageView ivLente;
	private ImageView ivTelAz;
	private ImageView ivMailAz;
	private ImageView ivWebAz;
	private ImageView ivFoto;
	private ImageView ivPromo1;
	private ImageView ivPromo2;
	private ImageView ivPromo3;
	private ImageView ivEvento1;
	private ImageView ivEvento2;
	private ImageView ivEvento3;
	private RelativeLayout rlPromoAz;
	private RelativeLayout rlEventiAz;
	 
	/**
	 * Read from the extra keyed by package name plus "ID"; if the extra is absent it stays null,
	 * and the request then carries the literal text null as the ID.
	 */
	private String mIdAzienda;
	private Azienda azienda;	 
	
	private static final String TAG = "miteTec";
	public ImageLoader imageLoader;	
	/**
	 * Prefix for every Intent extra key this screen reads or writes, e.g. package name followed by
	 * ID, LAT, LON, TEL, MAIL, SITO or NOME.
	 */
	private String pkg;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before the findViewById calls below, or they would all return
		// null.
		setContentView(R.layout.activity_dettaglio_az);
		pkg = getPackageName();		
		
		Intent intent = getIntent();
		// Built with the application context so the loader does not keep this Activity alive.
		imageLoader = new ImageLoader(getApplicationContext());
			
		tvCategoriaAz = (TextView) findViewById(R.id.tvCategoriaAz);
		tvNomeAz = (TextView) findViewById(R.id.tvNomeAz);	
		tvSottoCat = (TextView) findViewById(R.id.tvSottoCat);
		tvIndirizzo = (TextView) findViewById(R.id.tvIndirizzo);
		tvLocalita = (TextView) findViewById(R.id.tvLocalita);
		tvTel = (TextView) findViewById(R.id.tvTel);
		tvDescrizioneAz = (TextView) findViewById(R.id.tvDescrizioneAz);
		
		ivLente = (ImageView) findViewById(R.id.ivLente);
		ivTelAz = (ImageView) findViewById(R.id.ivTelAz);
		ivMailAz = (ImageView) findViewById(R.id.ivMailAz);
		ivWebAz = (ImageView) findViewById(R.id.ivWebAz);
		ivFoto = (ImageView) findViewById(R.id.ivFoto);
		ivPromo1 = (ImageView) findViewById(R.id.ivPromo1);
		ivPromo2 = (ImageView) findViewById(R.id.ivPromo2);
		ivPromo3 = (ImageView) findViewById(R.id.ivPromo3);
		ivEvento1 = (ImageView) findViewById(R.id.ivEvento1);
		ivEvento2 = (ImageView) findViewById(R.id.ivEvento2);
		ivEvento3 = (ImageView) findViewById(R.id.ivEvento3);
		
		rlPromoAz = (RelativeLayout) findViewById(R.id.rlPromoAz);
		rlEventiAz = (RelativeLayout) findViewById(R.id.rlEventiAz);
		
		// Same key format as the one used below to hand IDs to the promo and event screens.
		mIdAzienda = intent.getStringExtra(pkg+"ID");	
		
		
 		Log.d(TAG, "mIdAzienda: "+mIdAzienda);
		
		// Placeholder so the click listeners and onPostExecute always have an object.
		// doInBackground replaces it whenever the reply's XML can be read.
		azienda = new Azienda();
		// The task only reads and replaces the azienda field, so the listeners set up below can be
		// registered after it starts.
		new LoadAsync().execute();		
		
		// Accesso alla pagina promo corrispondente. In base alla posizione su questa pagina
		// si capisce qual'è l'ID della promo visualizzata
		ivPromo1.setOnClickListener(new View.OnClickListener() {					
			@Override
			public void onClick(View v) {
				// Index 0 matches ivPromo1, which onPostExecute makes visible only when the list
				// has at least one promo. Coordinates and contacts are passed along so the promo
				// screen gets them from this business.
				String idPromo = azienda.getListPromo().get(0).getmId();
				Log.d(TAG, "idPromo: "+idPromo);
				Intent iDettPromo = new Intent(getApplicationContext(),DettaglioPromoActivity.class);
				iDettPromo.putExtra(pkg+"ID", idPromo);
				iDettPromo.putExtra(pkg+"LAT", azienda.getLatitudine());
				iDettPromo.putExtra(pkg+"LON", azienda.getLongitudine());
				iDettPromo.putExtra(pkg+"TEL", azienda.getTel());
				iDettPromo.putExtra(pkg+"MAIL", azienda.getMail());
				iDettPromo.putExtra(pkg+"SITO", azienda.getSito());
				startActivity(iDettPromo);
			}
		});
		
		ivPromo2.setOnClickListener(new View.OnClickListener() {					
			@Override
			public void onClick(View v) {
				// Index 1 pairs with ivPromo2, shown when the list has two or more promos.
				String idPromo = azienda.getListPromo().get(1).getmId();
				Log.d(TAG, "idPromo: "+idPromo);
				Intent iDettPromo = new Intent(getApplicationContext(),DettaglioPromoActivity.class);
				iDettPromo.putExtra(pkg+"ID", idPromo);
				iDettPromo.putExtra(pkg+"LAT", azienda.getLatitudine());
				iDettPromo.putExtra(pkg+"LON", azienda.getLongitudine());
				iDettPromo.putExtra(pkg+"TEL", azienda.getTel());
				iDettPromo.putExtra(pkg+"MAIL", azienda.getMail());
				iDettPromo.putExtra(pkg+"SITO", azienda.getSito());
				startActivity(iDettPromo);
			}
		});
		
		ivPromo3.setOnClickListener(new View.OnClickListener() {				
			@Override
			public void onClick(View v) {
				// Index 2 pairs with ivPromo3, the last slot; promos past the third have no
				// thumbnail.
				String idPromo = azienda.getListPromo().get(2).getmId();
				Log.d(TAG, "idPromo: "+idPromo);
				Intent iDettPromo = new Intent(getApplicationContext(),DettaglioPromoActivity.class);
				iDettPromo.putExtra(pkg+"ID", idPromo);
				iDettPromo.putExtra(pkg+"LAT", azienda.getLatitudine());
				iDettPromo.putExtra(pkg+"LON", azienda.getLongitudine());
				iDettPromo.putExtra(pkg+"TEL", azienda.getTel());
				iDettPromo.putExtra(pkg+"MAIL", azienda.getMail());
				iDettPromo.putExtra(pkg+"SITO", azienda.getSito());
				startActivity(iDettPromo);
			}
		});
		
		// Accesso alla pagina evento corrispondente. In base alla posizione su questa pagina
		// si capisce qual'è l'ID dell'evento visualizzato
		ivEvento1.setOnClickListener(new View.OnClickListener() {					
			@Override
			public void onClick(View v) {
				// Unlike the promo screen, the event screen receives only the event ID.
				String idEvento = azienda.getListEventi().get(0).getId();
				Intent iDettEvento = new Intent(getApplicationContext(),DettaglioEventoActivity.class);
				iDettEvento.putExtra(pkg+"ID", idEvento);
				startActivity(iDettEvento);
			}
		});	
		
		ivEvento2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String idEvento = azienda.getListEventi().get(1).getId();
				Intent iDettEvento = new Intent(getApplicationContext(),DettaglioEventoActivity.class);
				iDettEvento.putExtra(pkg+"ID", idEvento);
				startActivity(iDettEvento);
			}
		});	

		ivEvento3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String idEvento = azienda.getListEventi().get(2).getId();
				Intent iDettEvento = new Intent(getApplicationContext(),DettaglioEventoActivity.class);
				iDettEvento.putExtra(pkg+"ID", idEvento);
				startActivity(iDettEvento);
			}
		});					
	}	
	
	/**
	 * Takes no input and returns nothing; its result reaches the UI through the outer azienda
	 * field.
	 */
	private class LoadAsync extends AsyncTask<Void, Void, Void>{

		private JSONParser parser;
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... params) {
			parser = new JSONParser();
			// L'ID viene codificato per non alterare la struttura dell'XML
			String idAziendaXml = mIdAzienda == null ? null : TextUtils.htmlEncode(mIdAzienda);
			// SOAP 1.1 envelope that calls getAzienda in the service namespace with a single
			// idazienda argument.
			String xml = "<?xml version=\"1.0\" encoding=\"utf-8\"?>" +
					"<soap:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">" +
					"<soap:Body>" +
					"<getAzienda xmlns=\"http://soap-service.example/\">" +
					"<idazienda>"+idAziendaXml+"</idazienda>" +
					"</getAzienda>" +
					"</soap:Body>" +
					"</soap:Envelope>";
			try{
				HttpClient httpclient = new DefaultHttpClient();			
	            HttpPost httppost = new HttpPost("http://www.soap-service.example/webservice/service.asmx");
	            // The body is encoded as UTF-8 to match the declaration in the envelope, and the
	            // entity is sent as text/xml.
	            StringEntity se = new StringEntity(xml,"UTF-8");
	            se.setContentType("text/xml");
	            httppost.setEntity(se);
	            HttpResponse httpresponse = httpclient.execute(httppost);
	            HttpEntity resEntity = httpresponse.getEntity();
	            // Reads the whole response body into one string before it is parsed as XML.
	            String result = EntityUtils.toString(resEntity);
				Log.d(TAG,"DettaglioAzendaActivity().result: " + result);
				XMLParser parse = new XMLParser();
				Document doc = parse.getDomElement(result);
				// Only the first getAziendaResult element is used; its text content is expected to
				// be a JSON object.
				NodeList nl = doc.getElementsByTagName("getAziendaResult");
				Element e = (Element) nl.item(0);
				// Wraps the result under the key "azienda", e.g. {"nome":"X"} becomes {"azienda" :
				// {"nome":"X"}}, which is the shape aziendaFromJson is given.
				String s = "{\"azienda\" : "+ parse.getElementValue(e) +"}";
				// Parsing del risultato in un oggetto di tipo Azienda
				azienda = parser.aziendaFromJson(s);	
			}catch (Exception e) {
				// Any failure in the request, the XML or the JSON ends up here, and azienda stays
				// the placeholder that onPostExecute checks for.
				Log.e(TAG, "LoadAsync(),Exception: "+e);
			}
			// Nothing is returned; onPostExecute reads the field instead.
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// The promo list is set only when the whole reply was read; without it the business
			// could not be loaded and the placeholder is not shown.
			if(azienda.getListPromo()==null){
				new AlertDialogManager().showAlertDialog(DettaglioAzendaActivity.this, "Errore di connessione",
						"Impossibile caricare i dati", false);
				return;
			}
			
			tvCategoriaAz.setText(azienda.getCategoria());
			tvNomeAz.setText(azienda.getNome());
			// The subcategory is compared with the text "null", and that value is shown as an
			// empty label.
			if(!(azienda.getmSottocategoria().equals("null"))){
				tvSottoCat.setText(azienda.getmSottocategoria());
			}else{
				tvSottoCat.setText("");
			}
			tvIndirizzo.setText(azienda.getIndirizzo());
			tvLocalita.setText(azienda.getLocalita());
			tvTel.setText("Tel.: "+azienda.getTel());
			tvDescrizioneAz.setText(azienda.getDescrizione());
			
			// visualizzo come immagine da caricare quella di default
			if(azienda.getFoto().equals("")){
				imageLoader.DisplayImage(null, ivFoto);
			}else{
				imageLoader.DisplayImage(azienda.getFoto(), ivFoto);
			}

			// One thumbnail is revealed per promo, up to three; e.g. size 2 makes ivPromo1 and
			// ivPromo2 visible, and indexes above 2 match no case. Views are only ever set VISIBLE
			// here, so the slots that are not used keep their layout visibility.
			if(azienda.getListPromo().size()>0){
				rlPromoAz.setVisibility(View.VISIBLE);
				for(int i=0; i<azienda.getListPromo().size(); i++){
					switch(i){
					case 0: ivPromo1.setVisibility(View.VISIBLE);break;
					case 1: ivPromo2.setVisibility(View.VISIBLE);break;
					case 2: ivPromo3.setVisibility(View.VISIBLE);break;
					}
				}
			}else{
				rlPromoAz.setVisibility(View.GONE);
			}
			
			// Unlike the promo list, the event list may be null even after a successful load; null
			// and empty both hide the events section.
			if(azienda.getListEventi()!=null){
				if(azienda.getListEventi().size()>0){
					rlEventiAz.setVisibility(View.VISIBLE);
					for(int i=0; i<azienda.getListEventi().size(); i++){
						switch(i){
						case 0: ivEvento1.setVisibility(View.VISIBLE);break;
						case 1: ivEvento2.setVisibility(View.VISIBLE);break;
						case 2: ivEvento3.setVisibility(View.VISIBLE);break;
						}
					}
				}else{
					rlEventiAz.setVisibility(View.GONE);
				}
			}else{
				rlEventiAz.setVisibility(View.GONE);
			}
			// Se non ho le coordinate allora la lente viene disabilitata
			if(azienda.getLatitudine().equals("")){
				ivLente.setImageResource(R.drawable.buttlente_dis);
			}else{
				ivLente.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {					
						Intent iMaps = new Intent(getApplicationContext(),MappaActivity.class);
						iMaps.putExtra(pkg+"LAT", azienda.getLatitudine());
						iMaps.putExtra(pkg+"LON", azienda.getLongitudine());
						// The business name goes to the map screen, along with the coordinates.
						iMaps.putExtra(pkg+"NOME", azienda.getNome());
						startActivity(iMaps);
					}
				});	
			}
			// Se non ho il telefono allora il pulsante della telefonata viene disabilitato
			if(azienda.getTel().equals("")){
				ivTelAz.setImageResource(R.drawable.butttel_dis);
			}else{
				ivTelAz.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {					
						// ACTION_CALL places the call directly rather than opening the dialer,
						// which on Android requires the CALL_PHONE permission.
						Intent callIntent = new Intent(Intent.ACTION_CALL);
						callIntent.setData(Uri.parse("tel:"+azienda.getTel())); 
						startActivity(callIntent);
					}
				});	
			}
			// Se non ho l'indirizzo mail viene disabilitato il pulsante mail
			if(azienda.getMail().equals("")){
				ivMailAz.setImageResource(R.drawable.buttmail_dis);
			}else{
				ivMailAz.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						String mail = azienda.getMail();
						Intent mailIntent = new Intent(Intent.ACTION_SEND);
						mailIntent.setType("text/plain");
						// EXTRA_EMAIL takes an array of addresses, here just the business's one.
						// The chooser below lets the user pick the mail app each time.
						mailIntent.putExtra(Intent.EXTRA_EMAIL, new String[] {mail});
						mailIntent.putExtra(Intent.EXTRA_SUBJECT, "Richiesta Informazioni");
						mailIntent.putExtra(Intent.EXTRA_TEXT, "Inserisci qui il testo....");
						startActivity(Intent.createChooser(mailIntent, "Invia email..."));
					}
				});	
			}			
			// Se non ho il sembra web allora disabilito il relativo pulsante
			if(azienda.getSito().equals("")){
				ivWebAz.setImageResource(R.drawable.buttweb_dis);
			}else{
				ivWebAz.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The site string is parsed as a URI without any changes, so any scheme it
						// contains decides which app opens it.
						Intent sitoIntent = new Intent(Intent.ACTION_VIEW,Uri.parse(azienda.getSito()));					
						startActivity(sitoIntent);					
					}
				});	
			}			
		}		
	}	
}
