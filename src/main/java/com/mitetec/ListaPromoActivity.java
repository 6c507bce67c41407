/*
 * Shows a list of promotions: favourites stored locally first, then promotions fetched from a
 * remote SOAP service. onCreate wires the navigation buttons, creates the adapter and starts
 * LoadAsync. LoadAsync reads favourites from the content provider and posts the SOAP request in
 * the background, then onPostExecute removes remote items that are already favourites and adds
 * both groups to the adapter. CustomAdapter colours favourites, places a header above the first
 * row of each group, and uses getDate and getValidita to build each row's validity text.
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
import com.mitetec.models.ImageLoader;
import com.mitetec.models.JSONParser;
import com.mitetec.models.Promo;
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

public class ListaPromoActivity extends Activity{

	private TextView tvTitolo;
	private RelativeLayout rlLogo;
	private Button btnCategorie, btnEventi, btnInfo;
	private ListView lvMain;
	
	/**
	 * Created once in onCreate, before LoadAsync runs, so onPostExecute adds its items to this
	 * instance.
	 */
	private CustomAdapter adapter;
	
	/**
	 * Shared by all rows to load each promotion photo into the row's ImageView.
	 */
	public ImageLoader imageLoader;
	
	/**
	 * Prefix of the intent extra key used to pass the selected promotion's ID.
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
		tvTitolo.setText("Promozioni");
		
		btnCategorie = (Button) findViewById(R.id.btnCategorie);
		btnCategorie.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v){
				Intent iCateg = new Intent(getApplicationContext(), MainActivity.class);
				startActivity(iCateg);
			}
			
		});
		
		btnEventi = (Button) findViewById(R.id.btnEventi);
		btnEventi.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v){
				Intent iEventi = new Intent(getApplicationContext(), ListaEventiActivity.class);
				startActivity(iEventi);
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
		
		adapter = new CustomAdapter(this);
		
		new LoadAsync().execute();
	}
	
	private class LoadAsync extends AsyncTask<Void,Void,Void>{
		
		private JSONParser parser;
		/**
		 * Stays empty if an exception is thrown before the remote result is assigned.
		 */
		private List<Promo> listaPromo = new ArrayList<Promo>();
		private List<Promo> listaPromoPref = new ArrayList<Promo>();
		/**
		 * Set when the request or parsing throws; onPostExecute then shows the connection error
		 * dialog.
		 */
		private boolean errore = false;
		
		@Override
		protected void onPreExecute(){
			super.onPreExecute();
		}
		
		@Override
		protected Void doInBackground(Void... params){
			String[] from = new String[]{"*"}; 
			Promo p;
			// Reads every favourite row from the first table. Columns 1 to 6 hold id, title,
			// company, photo, start and end; column 0 is not read.
			Cursor c = getContentResolver().query(ServiceContentProvider.TABLE1_CONTENT_URI, from,
					null, null, null);
			while(c.moveToNext()){
				p = new Promo();
				p.setmId(c.getString(1));
				p.setTitolo(c.getString(2));
				p.setNomeazienda(c.getString(3));
				p.setFoto(c.getString(4));
				p.setDataInizio(c.getString(5));
				p.setDataFine(c.getString(6));
				// Flags each stored promotion as a favourite, which getView uses for colour and
				// grouping.
				p.setmPref(true);
				listaPromoPref.add(p);
			}
			c.close();
			
			parser = new JSONParser();
			
			// Same SOAP operation as the events list, with type promozione.
			String xml = "<?xml version=\"1.0\" encoding=\"utf-8\"?>"
					+"<soap:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">"
					+"<soap:Body>"
					+"<getListaPromoEventi xmlns=\"http://service.example/\">"
					+"<tipo>promozione</tipo>"
					+"</getListaPromoEventi>"
					+"</soap:Body>"
					+"</soap:Envelope>";
			HttpClient httpclient;
			HttpPost httppost;
			StringEntity se;
			try{
				httpclient = new DefaultHttpClient();
				httppost = new HttpPost("http://www.webservice.example/webservice/service.asmx");
				se = new StringEntity(xml, "UTF-8");
				se.setContentType("text/xml");
				httppost.setEntity(se);
				HttpResponse response = httpclient.execute(httppost);
				HttpEntity resEntity = response.getEntity();
				String result = EntityUtils.toString(resEntity);
				
				Log.v(TAG,"result: "+result);
				XMLParser parse = new XMLParser(); 
				
				// The JSON payload is the text of the first getListaPromoEventiResult element.
				NodeList getListaPromoResult = parse.getDomElement(result).getElementsByTagName("getListaPromoEventiResult");
				
				Element e1 = (Element) getListaPromoResult.item(0);
				
				String jsonPromo = parse.getElementValue(e1);
				
				// Wraps the payload under a promo key, so a payload P reaches getPromofromJson as
				// {"promo" : P}.
				jsonPromo = "{"+"\"promo\" : "+jsonPromo+"}";
						
				listaPromo = parser.getPromofromJson(jsonPromo);
				
				Log.v(TAG,"listaSize: "+listaPromo.size());
				
			} catch (Exception e) { 
				// Any exception from the request or parsing ends here; the favourites read earlier
				// are still shown.
				Log.e(TAG,"LoadAsync(),Exception: "+e);
				errore = true;
			}
			
			return null;
		}
		
		@Override
		protected void onPostExecute(Void result){
			super.onPostExecute(result);
			
			if(listaPromoPref!=null && listaPromoPref.size()>0){
				// Only the first favourite gets the flag that shows the favourites header above
				// it.
				listaPromoPref.get(0).setmFrist(true);
				for(int i=0; i<listaPromoPref.size(); i++){
					adapter.add(listaPromoPref.get(i));
				}
			}
			
			if(listaPromo!=null && listaPromo.size()>0){
				// drop the promotions already shown among the favourites
				for(int i=0; i<listaPromo.size(); i++){
					for(int x=0; x<listaPromoPref.size(); x++){
						if(listaPromoPref.get(x).getmId().equals(listaPromo.get(i).getmId())){
							listaPromo.remove(i);
							// The element after the removed one now sits at index i, so i is
							// stepped back. With remote A, B, C and B a favourite, removal at i=1
							// is followed by i=0, and the increment moves to C at index 1.
							i--;
							// Stops the inner scan because index i no longer holds the compared
							// promotion.
							break;
						}
					}
				}
				
			}
			
			
			for(int w=0; w<listaPromo.size(); w++){
				// Flags the first remaining remote promotion for the other-items header; this runs
				// only if the list is not empty.
				listaPromo.get(0).setmFrist(true);
				adapter.add(listaPromo.get(w));
			}	
			
			lvMain.setAdapter(adapter);
			// Shown after setAdapter, so favourites remain listed behind the dialog when the
			// remote load fails.
			if(errore)
				new AlertDialogManager().showAlertDialog(ListaPromoActivity.this, "Errore di connessione", "Impossibile caricare i dati", false);
			lvMain.setOnItemClickListener(new AdapterView.OnItemClickListener(){

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id){
					Intent intent = new Intent(getApplicationContext(), DettaglioPromoActivity.class);
					// Takes the ID from the row's tvRowPromoID view, set by getView from getmId.
					TextView tvID = (TextView)view.findViewById(R.id.tvRowPromoID);
					intent.putExtra(pkg+"ID", tvID.getText().toString());
					
					startActivity(intent);
				}
				
			});
		}
		
	}
	
	/**
	 * Kept in each row's tag so that recycled rows skip repeated findViewById calls.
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
	
	private class CustomAdapter extends ArrayAdapter<Promo>{
		
		private final LayoutInflater mLayoutInflater;
		/**
		 * Cleared by the first favourite row rendered and never set back; while it is true all
		 * headers are hidden, including the other-items header when there are no favourites.
		 */
		private boolean noPref = true;

		public CustomAdapter(ListaPromoActivity listaPromoActivity) {
			// Passes resource id 0 because rows are inflated in getView.
			super(listaPromoActivity, 0);
			mLayoutInflater = LayoutInflater.from(listaPromoActivity);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent){
			
			ViewHolder holder;
			// Inflates a new row and builds its holder only when no recycled view is supplied;
			// otherwise it reuses the holder from the tag.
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
			
			Promo promo = getItem(position);
			
			if(promo.ismPref()==true){
				noPref = false;
				
				if(promo.ismFrist()==true){
					holder.llTitleRowPromo.setVisibility(View.VISIBLE);
					holder.tvRowPromoPref.setText("Le tue Promozioni preferite");
				}else{
					// Both branches set the header visibility, because a reused row may carry the
					// header state of its previous item.
					holder.llTitleRowPromo.setVisibility(View.GONE);
				}
				
				// Favourites use a magenta background with white period text; other promotions use
				// black with magenta text.
				holder.rlRowPromo.setBackgroundColor(Color.parseColor("#e2007e"));
				holder.tvRowPromoPeriodo.setTextColor(Color.WHITE);
				
			}else if(promo.ismPref()==false){

				if(promo.ismFrist()==true){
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
			
			// When the photo field is empty, DisplayImage receives null instead of the empty
			// string.
			if(promo.getFoto().equals("")){
				imageLoader.DisplayImage(null, holder.ivRowPromo);
			}else{
				imageLoader.DisplayImage(promo.getFoto(), holder.ivRowPromo);
			}
			
			holder.tvRowPromoID.setText(promo.getmId());
			holder.tvRowPromoTitle.setText(promo.getTitolo());
			holder.tvRowPromoAzienda.setText(promo.getNomeazienda());
			
			// Dates are millisecond timestamps in text form; Long.parseLong throws
			// NumberFormatException on non-numeric text.
			String dataInizio = getDate(Long.parseLong(promo.getDataInizio()));
			String dataFine = getDate(Long.parseLong(promo.getDataFine()));
			holder.tvRowPromoPeriodo.setText(getValidita(dataInizio, dataFine));
			
			return convertView;
		}
		
	}
	
	/**
	 * Always builds a range from the two dd/MMM/yyyy strings from getDate: "Valido da" with the
	 * start day and month, then "al" with the end day, month and year. Unlike the events list,
	 * equal dates still produce a range.
	 */
	private static String getValidita(String dataInizio, String dataFine){
		String result = "";
		String[] splitStr =dataInizio.split("/");
		String[] splitEnd = dataFine.split("/");
		result = "Valido da "+splitStr[0]+" "+splitStr[1]+" al "+splitEnd[0]+" "+splitEnd[1]+" "+splitEnd[2];
		return result;
	}
	
	/**
	 * Formats the timestamp in the default time zone as day, Italian short month name and
	 * four-digit year joined by slashes, which is the form getValidita splits.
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
