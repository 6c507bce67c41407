/*
 * Shows a list of events: favourites saved locally come first, then events fetched from a remote
 * SOAP service. onCreate wires the three navigation buttons and starts LoadAsync. LoadAsync reads
 * favourites from the content provider and posts a SOAP request in the background, then
 * onPostExecute, back on the UI thread, merges both lists into a CustomAdapter and installs it on
 * the list view. CustomAdapter renders each row through a ViewHolder, colours favourites
 * differently and puts a section header above the first row of each group. getDate and getValidita
 * turn millisecond timestamps into the period text shown on each row.
 */
package com.mitetec;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mitetec.models.AlertDialogManager;
import com.mitetec.models.Evento;
import com.mitetec.models.ImageLoader;
import com.mitetec.models.JSONParser;
import com.mitetec.models.XMLParser;
import com.fm.mitetec.R;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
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
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class ListaEventiActivity extends Activity{

	private TextView tvTitolo;
	private RelativeLayout rlLogo;
	private Button btnCategorie, btnPromo, btnInfo;
	private ListView lvMain;
	
	/**
	 * Created only in onPostExecute, so it stays null until loading has finished.
	 */
	private CustomAdapter adapter;
	
	/**
	 * Shared by all rows of CustomAdapter to load each event photo into the row's ImageView.
	 */
	public ImageLoader imageLoader;
	
	/**
	 * Used as the prefix of the intent extra key that carries the selected event's ID.
	 */
	private String pkg;
	
	private static final String TAG = "miteTec";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		
		rlLogo = (RelativeLayout)findViewById(R.id.rlLogo);
		rlLogo.setVisibility(View.GONE);
		
		tvTitolo = (TextView)findViewById(R.id.tvTitolo);
		tvTitolo.setText("Eventi");
		
		btnCategorie = (Button) findViewById(R.id.btnCategorie);
		btnCategorie.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v){
				Intent iCateg = new Intent(getApplicationContext(), MainActivity.class);
				startActivity(iCateg);
			}
			
		});
		
		btnPromo = (Button) findViewById(R.id.btnPromo);
		btnPromo.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v){
				Intent iPromo = new Intent(getApplicationContext(), ListaPromoActivity.class);
				startActivity(iPromo);
			}
			
		});
		
		btnInfo = (Button) findViewById(R.id.btnInfo);
		btnInfo.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v){
				Intent iInfo = new Intent(getApplicationContext(), InfoActivity.class);
				startActivity(iInfo);
			}
			
		});
		
		lvMain = (ListView)findViewById(R.id.lvMain);
		
		pkg = this.getPackageName();

		imageLoader = new ImageLoader(getApplicationContext());
		
		// Runs once per onCreate; the list stays empty until onPostExecute installs the adapter.
		new LoadAsync().execute();
	}
	
	/**
	 * Keeps the two lists and the error flag as fields so that onPostExecute can read what
	 * doInBackground filled in.
	 */
	private class LoadAsync extends AsyncTask<Void,Void,Void>{
		
		private JSONParser parser;
		/**
		 * Stays an empty list if an exception is thrown before the remote result is assigned.
		 */
		private List<Evento> listaEvento = new ArrayList<Evento>();
		private List<Evento> listaEventoPref = new ArrayList<Evento>();
		/**
		 * Set by any exception in the network or parsing step; onPostExecute shows a connection
		 * error dialog when it is true.
		 */
		private boolean errore = false;

		@Override
		protected void onPreExecute(){
			super.onPreExecute();
		}
		
		@Override
		protected Void doInBackground(Void... params){
			String[] from = new String[]{"*"}; 
			// Every row of the favourites table is read. Columns 1 to 6 are taken in order as id,
			// title, company, photo, start and end; column 0 is not read.
			Cursor c = getContentResolver().query(ServiceContentProvider.TABLE2_CONTENT_URI, from,
					null, null, null);
			while(c.moveToNext()){
				Evento e = new Evento();
				e.setId(c.getString(1));
				e.setTitolo(c.getString(2));
				e.setNomeazienda(c.getString(3));
				e.setFoto(c.getString(4));
				e.setDataInizio(c.getString(5));
				e.setDataFine(c.getString(6));
				// Marks each locally stored event as a favourite, so getView colours it and groups
				// it under the favourites header.
				e.setPref(true);
				listaEventoPref.add(e);
			}
			c.close();
			
			parser = new JSONParser();
			
			// SOAP envelope asking getListaPromoEventi for items of type evento;
			// ListaPromoActivity calls the same operation with type promozione.
			String xml = "<?xml version=\"1.0\" encoding=\"utf-8\"?>"
					+"<soap:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">"
					+"<soap:Body>"
					+"<getListaPromoEventi xmlns=\"http://service.example/\">"
					+"<tipo>evento</tipo>"
					+"</getListaPromoEventi>"
					+"</soap:Body>"
					+"</soap:Envelope>";
			HttpClient httpclient; 
			HttpPost httppost;
			StringEntity se;
			try{
				httpclient = new DefaultHttpClient();
				httppost = new HttpPost("http://www.webservice.example/webservice/service.asmx");
				// The body is sent as UTF-8 with content type text/xml.
				se = new StringEntity(xml, "UTF-8");
				se.setContentType("text/xml");
				httppost.setEntity(se);
				HttpResponse response = httpclient.execute(httppost);
				HttpEntity resEntity = response.getEntity();
				String result = EntityUtils.toString(resEntity);
				
				Log.v(TAG,"result: "+result);
				XMLParser parse = new XMLParser();
				
				// The service returns its payload as the text of the getListaPromoEventiResult
				// element; only the first such element is used.
				NodeList getListaEventiResult = parse.getDomElement(result).getElementsByTagName("getListaPromoEventiResult");
				
				Element e1 = (Element) getListaEventiResult.item(0);
				
				String jsonEvento = parse.getElementValue(e1);
				
				// Wraps the payload as the value of an evento key, so getEventofromJson receives a
				// JSON object: a payload P becomes {"evento" : P}.
				jsonEvento = "{"+"\"evento\" : "+jsonEvento+"}";
				
				listaEvento = parser.getEventofromJson(jsonEvento);
				
				Log.v(TAG,"listaSize: "+listaEvento.size());
				
			} catch (Exception e) { 
				// Any exception from the request or parsing lands here; the favourites already
				// read are still listed.
				Log.e(TAG,"LoadAsync(),Exception: "+e);
				errore = true;
			}
			
			return null;
		}
		
		@Override
		protected void onPostExecute(Void result){
			super.onPostExecute(result);
			
			// Built here rather than in onCreate, so each load starts from an empty adapter.
			adapter = new CustomAdapter(ListaEventiActivity.this);
			
			if(listaEventoPref!=null && listaEventoPref.size()>0){
				// Only the first favourite carries the flag that makes getView show the favourites
				// header above it.
				listaEventoPref.get(0).setFrist(true);
				for(int i=0; i<listaEventoPref.size(); i++){
					adapter.add(listaEventoPref.get(i));
				}
			}
			
			if(listaEvento!=null && listaEvento.size()>0){
				// drop the events already shown among the favourites
				for(int i=0; i<listaEvento.size(); i++){
					for(int x=0; x<listaEventoPref.size(); x++){
						if(listaEventoPref.get(x).getId().equals(listaEvento.get(i).getId())){
							Log.e(TAG,"contains: "+listaEvento.get(i).getTitolo());
							// Removing an element shifts the next one into index i, so i is
							// stepped back to check that index again. With remote A, B, C where B
							// is a favourite, B is removed at i=1, i drops to 0, and the loop
							// increment lands on C, now at index 1.
							listaEvento.remove(i);
							i--;
							// Stops comparing once a match is removed, because index i now holds a
							// different event.
							break;
						}
					}
				}
				
			}
			
			for(int w=0; w<listaEvento.size(); w++){
				// Flags the first remaining remote event so getView shows the other-items header
				// above it; this runs only when at least one event is left.
				listaEvento.get(0).setFrist(true);
				adapter.add(listaEvento.get(w));
			}	
			
			lvMain.setAdapter(adapter);
			// The dialog is shown after setAdapter, so the favourites are already listed when the
			// remote load has failed.
			if(errore)
				new AlertDialogManager().showAlertDialog(ListaEventiActivity.this, "Errore di connessione", "Impossibile caricare i dati", false);
			lvMain.setOnItemClickListener(new AdapterView.OnItemClickListener(){

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id){
					Intent intent = new Intent(getApplicationContext(), DettaglioEventoActivity.class);
					// The ID is read back from the row's tvRowPromoID view, which getView fills
					// with getId for that position.
					TextView tvID = (TextView)view.findViewById(R.id.tvRowPromoID);
					intent.putExtra(pkg+"ID", tvID.getText().toString());
					
					startActivity(intent);
				}
				
			});
		}
		
	}
	
	/**
	 * Stored as the row's tag so that a recycled row reuses its child views without calling
	 * findViewById again.
	 */
	private static class ViewHolder{
		RelativeLayout rlRowPromo;
		LinearLayout llTitleRowPromo;
		TextView tvRowPromoPref;
		ImageView ivRowPromo;
		TextView tvRowPromoTitle;
		TextView tvRowPromoAzienda;
		TextView tvRowPromoPeriodo;
		TextView tvRowPromoID;
	}
	
	private class CustomAdapter extends ArrayAdapter<Evento>{
		
		private final LayoutInflater mLayoutInflater;
		/**
		 * Turns false when the first favourite row is rendered and is never reset. While it is
		 * true, every header is hidden, so with no favourites the other-items header is hidden
		 * too.
		 */
		private boolean noPref = true;

		public CustomAdapter(ListaEventiActivity listaEventoActivity) {
			// Resource id 0 is passed because getView inflates row_promo itself.
			super(listaEventoActivity, 0);
			mLayoutInflater = LayoutInflater.from(listaEventoActivity);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent){
			
			ViewHolder holder;
			// A null convertView means no recycled row is available, so a new row is inflated and
			// its holder built; otherwise the holder stored in the tag is reused.
			if(convertView == null){
				convertView = mLayoutInflater.inflate(R.layout.row_promo, parent, false);
				
				holder = new ViewHolder();
				holder.tvRowPromoID = (TextView)convertView.findViewById(R.id.tvRowPromoID);
				holder.rlRowPromo = (RelativeLayout)convertView.findViewById(R.id.rlRowPromo);
				holder.llTitleRowPromo = (LinearLayout)convertView.findViewById(R.id.llTitleRowPromo);
				holder.tvRowPromoPref = (TextView)convertView.findViewById(R.id.tvRowPromoPref);
				holder.ivRowPromo = (ImageView)convertView.findViewById(R.id.ivRowPromo);
				holder.tvRowPromoTitle = (TextView)convertView.findViewById(R.id.tvRowPromoTitle);
				holder.tvRowPromoAzienda = (TextView)convertView.findViewById(R.id.tvRowPromoAzienda);
				holder.tvRowPromoPeriodo = (TextView)convertView.findViewById(R.id.tvRowPromoPeriodo);
				
				convertView.setTag(holder);
				
			}else{
				holder = (ViewHolder) convertView.getTag();
			}
			
			Evento evento = getItem(position);
			
			if(evento.isPref()==true){
				noPref = false;
				
				if(evento.isFrist()==true){
					holder.llTitleRowPromo.setVisibility(View.VISIBLE);
					holder.tvRowPromoPref.setText("Le tue Promozioni preferite");
				}else{
					// The header visibility is set on both branches because a recycled row may
					// still show the header of the item it held before.
					holder.llTitleRowPromo.setVisibility(View.GONE);
				}
				
				// Favourites get a magenta background with white period text; other events get the
				// reverse, a black background with magenta text.
				holder.rlRowPromo.setBackgroundColor(Color.parseColor("#e2007e"));
				holder.tvRowPromoPeriodo.setTextColor(Color.WHITE);
				
			}else if(evento.isPref()==false){

				if(evento.isFrist()==true){
					holder.llTitleRowPromo.setVisibility(View.VISIBLE);
					holder.tvRowPromoPref.setText("Le altre Promozioni");
				}else{
					holder.llTitleRowPromo.setVisibility(View.GONE);
				}
				
				holder.rlRowPromo.setBackgroundColor(Color.BLACK);
				holder.tvRowPromoPeriodo.setTextColor(Color.parseColor("#e2007e"));
				
			}
			
			if(noPref==true){
				holder.llTitleRowPromo.setVisibility(View.GONE);
			}
			
			// An empty photo field sends null to DisplayImage instead of the empty string.
			if(evento.getFoto().equals("")){
				imageLoader.DisplayImage(null, holder.ivRowPromo);
			}else{
				imageLoader.DisplayImage(evento.getFoto(), holder.ivRowPromo);
			}
			
			holder.tvRowPromoID.setText(evento.getId());
			holder.tvRowPromoTitle.setText(evento.getTitolo());
			holder.tvRowPromoAzienda.setText(evento.getNomeazienda());
			
			// Start and end are millisecond timestamps stored as text; Long.parseLong throws
			// NumberFormatException if either is not a decimal number.
			String dataInizio = getDate(Long.parseLong(evento.getDataInizio()));
			String dataFine = getDate(Long.parseLong(evento.getDataFine()));
			holder.tvRowPromoPeriodo.setText(getValidita(dataInizio, dataFine));
			
			return convertView;
		}
		
	}
	
	/**
	 * Splits the two dd/MMM/yyyy strings from getDate. Equal dates give "Data evento: " followed
	 * by day, month and year. Otherwise the result is "Valido da" with the start day and month,
	 * then "al" with the end day, month and year, so the start year is left out.
	 */
	private static String getValidita(String dataInizio, String dataFine){
		String result = "";
		String[] splitStr =dataInizio.split("/");
		String[] splitEnd = dataFine.split("/");
		if(dataInizio.equals(dataFine))
			result = "Data evento: "+splitStr[0]+" "+splitStr[1]+" "+splitStr[2];
		else
			result = "Valido da "+splitStr[0]+" "+splitStr[1]+" al "+splitEnd[0]+" "+splitEnd[1]+" "+splitEnd[2];
		return result;
	}
	
	/**
	 * Formats the timestamp in the default time zone as day, Italian short month name and
	 * four-digit year, separated by slashes; this is the shape getValidita splits on.
	 */
	public static String getDate(long milliSeconds){
		// Create a DateFormatter object for displaying date in specified format.
		DateFormat formatter = new SimpleDateFormat("dd/MMM/yyyy",Locale.ITALIAN);
		// Create a calendar object that will convert the date and time value in milliseconds to date.
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(milliSeconds);
		return formatter.format(calendar.getTime());
	}

}
