/*
 * Lists the companies of one category fetched from a SOAP web service. onCreate hides the logo
 * block of the reused layout, wires the navigation buttons, reads the category id passed under the
 * package name plus "ID" and starts LoadAsync. LoadAsync posts the request on a background thread
 * and turns the service's JSON payload into Azienda objects. Back on the main thread it fills
 * CustomAdapter, attaches it to the list and sets the row-click handler. Tapping a row opens the
 * detail screen with the name and id read back from that row's text views.
 */
package com.mitetec;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mitetec.models.AlertDialogManager;
import com.mitetec.models.Azienda;
import com.mitetec.models.ImageLoader;
import com.mitetec.models.JSONParser;
import com.mitetec.models.XMLParser;
import com.fm.mitetec.R;

import java.util.ArrayList;
import java.util.List;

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

public class ListaAziendeActivity extends Activity {
	private static final String TAG = "miteTec";

	/**
	 * Category id from the launching intent; null when that extra is absent.
	 */
	private String mIdCategoria;	
	
	private ListView lvAziende; 
	private CustomAdapter adapter;
	/**
	 * Shared by every row bound in CustomAdapter to load company logos.
	 */
	public ImageLoader imageLoader;
	
	private RelativeLayout rlLogo;
	private Button btnCategorie,btnPromo,btnEventi,btnInfo;
	
	private String pkg;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Reuses the main screen's layout, so the logo block it contains is hidden below.
		setContentView(R.layout.activity_main);	
		
		rlLogo = (RelativeLayout) findViewById(R.id.rlLogo);
		rlLogo.setVisibility(View.GONE);
		
		lvAziende = (ListView) findViewById(R.id.lvMain);
		btnCategorie = (Button) findViewById(R.id.btnCategorie);
		btnPromo = (Button) findViewById(R.id.btnPromo);
		btnEventi = (Button) findViewById(R.id.btnEventi);
		btnInfo = (Button) findViewById(R.id.btnInfo);
		
		btnCategorie.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent iCateg = new Intent(getApplicationContext(), MainActivity.class);
				startActivity(iCateg);
			}
		});
		
		btnPromo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent iPromo = new Intent(getApplicationContext(), ListaPromoActivity.class);
				startActivity(iPromo);
			}
		});
		
		btnEventi.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent iEventi = new Intent(getApplicationContext(), ListaEventiActivity.class);
				startActivity(iEventi);				
			}
		});
		
		btnInfo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent iInfo = new Intent(getApplicationContext(), InfoActivity.class);
				startActivity(iInfo);						
			}
		});
		
		pkg = getPackageName();
		Intent intent = getIntent();
		// Extras are keyed with the package name as prefix; the same convention is used when
		// starting the detail screen.
		mIdCategoria = intent.getStringExtra(pkg+"ID");
		imageLoader = new ImageLoader(getApplicationContext());
		
		// Created empty; it is only filled in onPostExecute once loading finishes.
		adapter = new CustomAdapter(this);	
		
		new LoadAsync().execute();	
		
	} //END onCreate
	

	/**
	 * Caches a row's views in its tag so recycled rows skip repeated findViewById calls.
	 */
	private static class ViewHolder {
		TextView tvID,tvNome,tvSottotitolo,tvPromo,tvEventi;
		ImageView ivLogoAzienda;
	}

	private class CustomAdapter extends ArrayAdapter<Azienda> {

		private final LayoutInflater mLayoutInflater;

		 
		public CustomAdapter(ListaAziendeActivity activity) {
			// Resource id 0 is passed because getView inflates row_azienda itself.
			super(activity, 0);
			mLayoutInflater = LayoutInflater.from(activity);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			final ViewHolder holder;

			// A recycled row arrives with its holder already in the tag; only a new row is
			// inflated and tagged.
			if (convertView == null) {
				convertView = mLayoutInflater.inflate(R.layout.row_azienda, parent, false);
				holder = new ViewHolder();
				holder.tvID = (TextView) convertView.findViewById(R.id.tvIdAzienda);
				holder.tvNome = (TextView) convertView.findViewById(R.id.tvNomeAzienda);
				holder.tvSottotitolo = (TextView) convertView.findViewById(R.id.tvSottotitolo);
				holder.tvPromo = (TextView) convertView.findViewById(R.id.tvPromo);
				holder.tvEventi = (TextView) convertView.findViewById(R.id.tvEventi);				
				holder.ivLogoAzienda = (ImageView) convertView.findViewById(R.id.ivLogoAzienda);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			Azienda azienda = getItem(position);
			holder.tvNome.setText(azienda.getNome());		
			// The id is shown in the row so the click handler can read it back from the view.
			holder.tvID.setText(azienda.getId());
			holder.tvSottotitolo.setText(azienda.getSottotitolo());
			
			// Visibility is reset on every bind because a recycled row may still be GONE from an
			// earlier company. For example, promo "2" and eventi "0" show "2 promozioni" and "0
			// eventi", while "0" and "0" hide both.
			if(azienda.getNumeroPromo().equals("0")){
				holder.tvPromo.setVisibility(View.VISIBLE);
				holder.tvPromo.setText("0 promozioni");
			} else {
				holder.tvPromo.setVisibility(View.VISIBLE);
				holder.tvPromo.setText(azienda.getNumeroPromo()+" promozioni");
			}
			
			if(azienda.getNumeroEventi().equals("0")){
				holder.tvEventi.setVisibility(View.VISIBLE);
				holder.tvEventi.setText("0 eventi");
			} else {
				holder.tvEventi.setVisibility(View.VISIBLE);
				holder.tvEventi.setText(azienda.getNumeroEventi()+" eventi");
			}
			
			//se non ci sono Promo nè eventi nascondo i Textview
			if(azienda.getNumeroPromo().equals("0") && azienda.getNumeroEventi().equals("0")){
				holder.tvPromo.setVisibility(View.GONE);
				holder.tvEventi.setVisibility(View.GONE);
			}
			
			// An empty image URL is passed as null, leaving ImageLoader to handle a company
			// without a logo.
			if(azienda.getUrlImg().equals(""))
				imageLoader.DisplayImage(null, holder.ivLogoAzienda);
			else 
				imageLoader.DisplayImage(azienda.getUrlImg(), holder.ivLogoAzienda);
			
			return convertView;
		}
	}
	
	private class LoadAsync extends AsyncTask<Void, Void, Void> {
		
		private JSONParser parser;
		private List<Azienda> listaAziende = new ArrayList<Azienda>();
		/**
		 * Set by doInBackground on any exception and read in onPostExecute to show the error
		 * dialog.
		 */
		private boolean errore = false;
	
		@Override 
		protected void onPreExecute() {
			super.onPreExecute();
			
		}
		 
 
		@Override
		protected Void doInBackground(Void... params) {
			parser = new JSONParser();
			// escape the id so it cannot alter the SOAP body
			String idCategoria = mIdCategoria == null ? null : TextUtils.htmlEncode(mIdCategoria);
			// When mIdCategoria is null the concatenation writes the text null as the category id.
			String xmlCall ="<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body><getElencoAziendePerCategoria xmlns=\"http://mitetec.org/\"><idcategoria>"
					+idCategoria+"</idcategoria></getElencoAziendePerCategoria></soap:Body></soap:Envelope>";
			
			try {
				HttpClient httpclient = new DefaultHttpClient();
		        HttpPost httppost = new HttpPost("http://www.webservice-host.example/webservice/service.asmx");				
				StringEntity se = new StringEntity(xmlCall,"UTF-8");				
				se.setContentType("text/xml");
				httppost.setEntity(se);
				
				// Runs on the AsyncTask's worker thread, keeping network I/O off the main thread.
				HttpResponse httpresponse = httpclient.execute(httppost);
				HttpEntity resEntity = httpresponse.getEntity();
				
				String result = EntityUtils.toString(resEntity);
				
				XMLParser parse = new XMLParser();
				
				Document d = parse.getDomElement(result);

				// The result element's text is a JSON array; only the first matching element is
				// used.
				NodeList nl = d.getElementsByTagName("getElencoAziendePerCategoriaResult");
		     
				Element e = (Element) nl.item(0);		                    
		        result = parse.getElementValue(e); 
		        // Wraps the array so the parser finds it under "aziende", e.g. [{...}] becomes
		        // {"aziende" : [{...}]}.
		        result = "{\"aziende\" : "+result+"}";
				listaAziende = parser.getAziendefromJson(result);
			} catch (Exception e) {
				Log.e(TAG, "LoadAsync(),Exception: "+e);
				errore = true;
			}			

			return null;
		}
		
				
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			
			// The null check covers the parser returning null instead of a list.
			if(listaAziende != null && listaAziende.size() > 0){
				for (int i = 0; i < listaAziende.size(); i++) {				
					adapter.add(listaAziende.get(i));
				}	
			}				
			// The adapter is attached even after an error, so the list simply shows no rows
			// beneath the dialog.
			lvAziende.setAdapter(adapter);	
			if(errore)
				new AlertDialogManager().showAlertDialog(ListaAziendeActivity.this, "Errore di connessione", "Impossibile caricare i dati", false);
					
			// Clicks are only handled once loading has finished and the list has its adapter.
			lvAziende.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
					Intent intent = new Intent(getApplicationContext(), DettaglioAzendaActivity.class);
					
					// Name and id come from the tapped row's views, not from the adapter item at
					// that position.
					TextView tvNome = (TextView) arg1.findViewById(R.id.tvNomeAzienda);
					TextView tvID = (TextView) arg1.findViewById(R.id.tvIdAzienda);
					
					intent.putExtra(pkg+"NOME", tvNome.getText().toString());
					intent.putExtra(pkg+"ID", tvID.getText().toString());
					
					startActivity(intent);					
				}
			});
				
			
		}
		
	}

	 
	 
}
