/*
 * Turns JSON response text into model objects: lists of categories, companies, promos and events,
 * plus a single company or promotion in detail. Each method parses the text into a JSONObject,
 * reads one named top-level array or object, and copies its values into new model instances
 * through setters. On any exception the method logs the error and returns what it has built so far
 * instead of throwing, so callers get a possibly partial result but never null. The methods share
 * only the log tag, so they can be called in any order.
 */
package com.mitetec.models;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JSONParser {

	/** debug */
	private static final String TAG = "miteTec";

	public JSONParser() {

	}

	/**
	 * 
	 * @param responseText
	 *            input string as JSON object
	 * @return a list of category otherwise an empty list
	 */
	public List<Categoria> getCategoriafromJson(String responseText) {
		// The list exists before the try so that every exit path, both catch blocks included,
		// returns a non-null list. If element n fails, the list holds the n entries already
		// parsed; for example, a bad third element yields two categories.
		List<Categoria> lista = new ArrayList<Categoria>();
		try {

			// retrieve JSONArray from JSONObject
			JSONObject jobject = new JSONObject(responseText);
			JSONArray jary = jobject.getJSONArray("categorie");
			for (int n = 0; n < jary.length(); n++) {
				// Each array element must be an object; any other element raises
				// ClassCastException, which the generic Exception handler below logs.
				JSONObject jb = (JSONObject) jary.get(n);
				Categoria cat = new Categoria();
				// getString throws JSONException when the key is absent, which ends the loop
				// early; the trailing toString returns the same String.
				cat.setId(jb.getString("id").toString());
				cat.setNome(jb.getString("nome").toString());
				lista.add(cat);
			}

			return lista;
		} catch (JSONException ex) {
			Log.e(TAG, "JSONParser.getMsgfromJSON, JSONException : "
					+ ex.toString());
		} catch (Exception ex) {
			Log.e(TAG, "JSONParser.getMsgfromJSON, Exception : " + ex.toString());
		}
		return lista;
	}

	/**
	 * 
	 * @param responseText
	 *            input string as JSON object
	 * @return a list of azienda, otherwise an empty list
	 */
	public List<Azienda> getAziendefromJson(String responseText) {
		List<Azienda> lista = new ArrayList<Azienda>();
		try {

			// retrieve JSONArray from JSONObject
			JSONObject jobject = new JSONObject(responseText);
			JSONArray jary = jobject.getJSONArray("aziende");
			for (int n = 0; n < jary.length(); n++) {
				// The category list's partial-result rule applies here too: a missing key such as
				// "linklogo" in any entry drops that entry and every later one.
				JSONObject jb = (JSONObject) jary.get(n);
				Azienda azienda = new Azienda();
				azienda.setId(jb.getString("id").toString());
				azienda.setNome(jb.getString("nome").toString());
				azienda.setSottotitolo(jb.getString("sottotitolo").toString());
				azienda.setNumeroPromo(jb.getString("numeroPromo").toString());
				azienda.setNumeroEventi(jb.getString("numeroEventi").toString());
				azienda.setUrlImg(jb.getString("linklogo").toString());

				lista.add(azienda);
			}

			return lista;
		} catch (JSONException ex) {
			Log.e(TAG, "JSONParser.getMsgfromJSON, JSONException : "
					+ ex.toString());
		} catch (Exception ex) {
			Log.e(TAG, "JSONParser.getMsgfromJSON, Exception : " + ex.toString());
		}
		return lista;
	}

	/**
	 * Builds one company from the "azienda" object, including placeholder Promo and Evento objects
	 * that carry only ids. Fields are set in source order, so a missing key leaves that field and
	 * all later ones at whatever a new Azienda holds, and the id lists are not attached.
	 */
	public Azienda aziendaFromJson(String responseText) {
		Azienda azienda = new Azienda();
		List<Promo> lstPromo = new ArrayList<Promo>();
		List<Evento> lstEventi = new ArrayList<Evento>();
		try {
			JSONObject jO = new JSONObject(responseText);
			JSONObject jb = jO.getJSONObject("azienda");
			// get returns the raw value, and toString turns numbers into text, so a numeric id 7
			// becomes "7" and a JSON null becomes "null".
			azienda.setId(jb.get("id").toString());

			azienda.setIdCategoria(jb.get("idcategoria").toString());
			azienda.setNome(jb.get("nome").toString());
			azienda.setCategoria(jb.get("categoria").toString());
			azienda.setmSottocategoria(jb.get("sottocategoria").toString());
			azienda.setUrlImg(jb.get("linklogo").toString());
			azienda.setIndirizzo(jb.get("indirizzo").toString());

			azienda.setLocalita(jb.get("localita").toString());

			azienda.setTel(jb.get("tel").toString());

			azienda.setDescrizione(jb.get("descrizione").toString());

			azienda.setSito(jb.get("sito").toString());

			azienda.setMail(jb.get("mail").toString());

			azienda.setLatitudine(jb.get("latitudine").toString());
			azienda.setLongitudine(jb.get("longitudine").toString());
			azienda.setFoto(jb.get("foto").toString());
			// lista Idpromo
			JSONArray jaryPromo = jb.getJSONArray("listaIdPromo");
			for (int n = 0; n < jaryPromo.length(); n++) {
				// Ids may be numbers or strings. Each becomes a Promo built with the no-argument
				// constructor, so every other field stays "".
				String df = jaryPromo.get(n).toString();
				Promo promotmp = new Promo();
				promotmp.setmId(df);
				lstPromo.add(promotmp);
			}
			// The list is attached only after the whole array is read; a failure inside the loop
			// skips this and the events list entirely.
			azienda.setListPromo(lstPromo);
			// lista ideventi
			JSONArray jaryEventi = jb.getJSONArray("listaIdEventi");
			for (int n = 0; n < jaryEventi.length(); n++) {
				String dfE = jaryEventi.get(n).toString();
				Evento eventitmp = new Evento();
				eventitmp.setId(dfE);
				lstEventi.add(eventitmp);
			}
			azienda.setListEventi(lstEventi);

			return azienda;
		} catch (JSONException ex) {
			Log.w(TAG, "JSONParser, JSONException : " + ex.toString());
		} catch (Exception ex) {
			Log.w(TAG, "JSONParser, Exception : " + ex.toString());
		}
		return azienda;
	}

	/**
	 * 
	 * @param responseText
	 *            input string as JSON object
	 * @return a list of promo, otherwise an empty list
	 */
	public List<Promo> getPromofromJson(String responseText) {
		List<Promo> lista = new ArrayList<Promo>();
		try {

			// retrieve JSONArray from JSONObject
			JSONObject jobject = new JSONObject(responseText);
			JSONArray jary = jobject.getJSONArray("promo");
			for (int n = 0; n < jary.length(); n++) {
				JSONObject jb = (JSONObject) jary.get(n);
				Promo promo = new Promo();
				promo.setmId(jb.getString("id").toString());
				// The Promo setter appends "000", so "1400000000" is stored as "1400000000000";
				// the end-date setter does the same.
				promo.setDataInizio(jb.getString("data_inizio").toString());
				promo.setDataFine(jb.getString("data_fine").toString());
				promo.setNomeazienda(jb.getString("nomeazienda").toString());
				// In the list form the "linklogo" value goes into the foto field, whereas
				// promozioneFromJson fills foto from "foto" and the logo link from "linklogo".
				promo.setFoto(jb.getString("linklogo").toString());
				promo.setTitolo(jb.getString("titolo").toString());
				lista.add(promo);
			}

			return lista;
		} catch (JSONException ex) {
			Log.e(TAG, "JSONParser.getMsgfromJSON, JSONException : "
					+ ex.toString());
		} catch (Exception ex) {
			Log.e(TAG, "JSONParser.getMsgfromJSON, Exception : " + ex.toString());
		}
		return lista;
	}

	/**
	 * Unlike the list parsers, this method has no return inside the try. The single return hands
	 * back the same object whether parsing finished or stopped, with unread fields left at the ""
	 * defaults set by the no-argument Promo constructor.
	 */
	public Promo promozioneFromJson(String responseText) {
		Promo ptmp = new Promo();
		try {
			JSONObject jO = new JSONObject(responseText);
			JSONObject jb = jO.getJSONObject("promozione");
			ptmp.setmId(jb.get("id").toString());
			ptmp.setTitolo(jb.get("titolo").toString());
			// The same "000" suffixing applies here, so dates from either promo method carry three
			// more trailing digits than the JSON text.
			ptmp.setDataInizio(jb.get("data_inizio").toString());
			ptmp.setDataFine(jb.get("data_fine").toString());
			ptmp.setFoto(jb.get("foto").toString());
			ptmp.setDescrizione(jb.get("descrizione").toString());
			ptmp.setNomeazienda(jb.get("nomeazienda").toString());
			ptmp.setLinkLogo(jb.get("linklogo").toString());
			ptmp.setIndirizzo(jb.get("indirizzo").toString());
			ptmp.setLocalita(jb.get("localita").toString());
			ptmp.setTel(jb.get("tel").toString());
			ptmp.setSito(jb.get("sito").toString());
			ptmp.setMail(jb.get("mail").toString());
			ptmp.setLocandina(jb.get("locandina").toString());
			ptmp.setLongitutine(jb.get("longitudine").toString());
			ptmp.setLatitudine(jb.get("latitudine").toString());
			ptmp.setLinkPromo(jb.get("linkpromo").toString());
		} catch (JSONException ex) {
			Log.w(TAG, "JSONParser, JSONException : " + ex.toString());
		} catch (Exception ex) {
			Log.w(TAG, "JSONParser, Exception : " + ex.toString());
		}
		return ptmp;
	}

	/**
	 * Reads the "evento" array with the same per-entry fields and partial-result behaviour as
	 * getPromofromJson, storing "linklogo" as each event's foto.
	 */
	public List<Evento> getEventofromJson(String responseText) {
		List<Evento> lista = new ArrayList<Evento>();
		try {

			// retrieve JSONArray from JSONObject
			JSONObject jobject = new JSONObject(responseText);
			JSONArray jary = jobject.getJSONArray("evento");
			for (int n = 0; n < jary.length(); n++) {
				JSONObject jb = (JSONObject) jary.get(n);
				Evento evento = new Evento();
				evento.setId(jb.getString("id").toString());
				evento.setDataInizio(jb.getString("data_inizio").toString());
				evento.setDataFine(jb.getString("data_fine").toString());
				evento.setNomeazienda(jb.getString("nomeazienda").toString());
				evento.setFoto(jb.getString("linklogo").toString());
				evento.setTitolo(jb.getString("titolo").toString());
				lista.add(evento);
			}

			return lista;
		} catch (JSONException ex) {
			Log.e(TAG, "JSONParser.getMsgfromJSON, JSONException : "
					+ ex.toString());
		} catch (Exception ex) {
			Log.e(TAG, "JSONParser.getMsgfromJSON, Exception : " + ex.toString());
		}
		return lista;
	}

}
