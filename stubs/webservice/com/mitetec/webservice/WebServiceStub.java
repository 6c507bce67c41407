// Stand-in for the app's SOAP web service (service.asmx), which cannot be reached here. It listens
// on port 80 of this machine (stubs/hosts maps the app's host names to it), computes every answer
// from stubs/webservice/data.json, and serves the images of stubs/webservice/img.
package com.mitetec.webservice;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.xml.parsers.DocumentBuilderFactory;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class WebServiceStub {
	private static final File DIR = new File("stubs/webservice");
	private static final String[] BUSINESS_FIELDS = { "nomeazienda:nome", "linklogo", "indirizzo",
			"localita", "tel", "sito", "mail", "latitudine", "longitudine" };

	private final HttpServer server;
	private final JSONObject data;
	/** the push token last sent for each device id */
	public final Map<String, String> tokens = new ConcurrentHashMap<String, String>();

	private WebServiceStub() throws IOException, JSONException {
		data = new JSONObject(new String(Files.readAllBytes(new File(DIR, "data.json").toPath()),
				StandardCharsets.UTF_8));
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 80), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	public static WebServiceStub start() throws IOException, JSONException {
		return new WebServiceStub();
	}

	public void stop() {
		server.stop(0);
	}

	private void handle(HttpExchange exchange) throws IOException {
		byte[] body;
		String type;
		try {
			if ("GET".equals(exchange.getRequestMethod())) {
				String name = new File(exchange.getRequestURI().getPath()).getName();
				System.out.println("GET " + name);
				body = Files.readAllBytes(new File(new File(DIR, "img"), name).toPath());
				type = "image/png";
			} else {
				body = answer(exchange.getRequestBody().readAllBytes()).getBytes(StandardCharsets.UTF_8);
				type = "text/xml; charset=utf-8";
			}
		} catch (Exception e) {
			// Any failure, such as a missing image or an unparsable or unexpected request, gets a
			// bare 404 here, while an ASMX service answers a failed SOAP call with status 500 and
			// a soap:Fault body.
			exchange.sendResponseHeaders(404, -1);
			exchange.close();
			return;
		}
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(200, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	/** Reads the operation inside soap:Body and its parameters, and wraps the result in SOAP. */
	private String answer(byte[] request) throws Exception {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setNamespaceAware(true);
		Element body = (Element) factory.newDocumentBuilder().parse(new ByteArrayInputStream(request))
				.getElementsByTagNameNS("http://schemas.xmlsoap.org/soap/envelope/", "Body").item(0);
		Element op = firstElement(body.getFirstChild());
		Map<String, String> params = new LinkedHashMap<String, String>();
		for (Element p = firstElement(op.getFirstChild()); p != null; p = firstElement(p.getNextSibling())) {
			params.put(p.getLocalName(), p.getTextContent());
		}
		String name = op.getLocalName();
		System.out.println(name + " " + params);
		String result = escape(result(name, params));
		return "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body><"
				+ name + "Response><" + name + "Result>" + result + "</" + name + "Result></" + name
				+ "Response></soap:Body></soap:Envelope>";
	}

	private static Element firstElement(Node node) {
		while (node != null && node.getNodeType() != Node.ELEMENT_NODE) {
			node = node.getNextSibling();
		}
		return (Element) node;
	}

	private static String escape(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	private String result(String op, Map<String, String> params) throws JSONException {
		switch (op) {
			case "getCategorie":
				return data.getJSONArray("categorie").toString();
			case "getElencoAziendePerCategoria":
				return businessesOf(params.get("idcategoria")).toString();
			case "getAzienda": {
				JSONObject business = find("aziende", params.get("idazienda"));
				return business == null ? "{}" : business(business).toString();
			}
			case "getListaPromoEventi":
				return items(params.get("tipo")).toString();
			case "getPromoEventi": {
				JSONObject item = find(table(params.get("tipo")), params.get("id"));
				return item == null ? "{}" : item(item).toString();
			}
			case "addTokenAndroid":
				tokens.put(params.get("udid"), params.get("token"));
				return "true";
			default:
				// An operation it doesn't know gets an empty result here, while an ASMX service
				// answers an unknown method with a fault.
				return "";
		}
	}

	private static String table(String tipo) {
		return "evento".equals(tipo) ? "eventi" : "promozioni";
	}

	private JSONObject find(String table, String id) throws JSONException {
		JSONArray rows = data.getJSONArray(table);
		for (int i = 0; i < rows.length(); i++) {
			if (rows.getJSONObject(i).getString("id").equals(id)) {
				return rows.getJSONObject(i);
			}
		}
		return null;
	}

	/** the ids of the promotions or events of a business */
	private JSONArray idsOf(String table, String idAzienda) throws JSONException {
		JSONArray ids = new JSONArray();
		JSONArray rows = data.getJSONArray(table);
		for (int i = 0; i < rows.length(); i++) {
			if (rows.getJSONObject(i).getString("idazienda").equals(idAzienda)) {
				ids.put(rows.getJSONObject(i).getString("id"));
			}
		}
		return ids;
	}

	private JSONArray businessesOf(String idCategoria) throws JSONException {
		JSONArray list = new JSONArray();
		JSONArray rows = data.getJSONArray("aziende");
		for (int i = 0; i < rows.length(); i++) {
			JSONObject b = rows.getJSONObject(i);
			if (b.getString("idcategoria").equals(idCategoria)) {
				list.put(new JSONObject().put("id", b.getString("id")).put("nome", b.getString("nome"))
						.put("sottotitolo", b.getString("sottotitolo"))
						.put("numeroPromo", String.valueOf(idsOf("promozioni", b.getString("id")).length()))
						.put("numeroEventi", String.valueOf(idsOf("eventi", b.getString("id")).length()))
						.put("linklogo", b.getString("linklogo")));
			}
		}
		return list;
	}

	private JSONObject business(JSONObject b) throws JSONException {
		JSONObject out = new JSONObject(b.toString());
		out.remove("sottotitolo");
		out.put("categoria", find("categorie", b.getString("idcategoria")).getString("nome"));
		out.put("listaIdPromo", idsOf("promozioni", b.getString("id")));
		out.put("listaIdEventi", idsOf("eventi", b.getString("id")));
		return out;
	}

	private JSONArray items(String tipo) throws JSONException {
		JSONArray list = new JSONArray();
		JSONArray rows = data.getJSONArray(table(tipo));
		for (int i = 0; i < rows.length(); i++) {
			JSONObject full = item(rows.getJSONObject(i));
			JSONObject row = new JSONObject();
			for (String key : new String[] { "id", "data_inizio", "data_fine", "nomeazienda", "linklogo", "titolo" }) {
				row.put(key, full.get(key));
			}
			list.put(row);
		}
		return list;
	}

	/** a promotion or event with the fields of its business */
	private JSONObject item(JSONObject row) throws JSONException {
		JSONObject out = new JSONObject(row.toString());
		out.remove("idazienda");
		JSONObject b = find("aziende", row.getString("idazienda"));
		for (String field : BUSINESS_FIELDS) {
			String[] names = field.split(":");
			out.put(names[0], b.getString(names[names.length - 1]));
		}
		return out;
	}
}
