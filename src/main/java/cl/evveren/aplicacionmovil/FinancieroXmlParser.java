/*
 * Posts a form to the financial feed URL and rebuilds a static list of FinancieroItem from the
 * <financiero> entries in the XML reply. Each item's order is its position in the feed. Entries
 * described as "Fed Funds" in any letter case are dropped. Success clears and refills the list.
 * Any caught failure logs a warning and sets the list to null, and the next call creates a new
 * list.
 */
package cl.evveren.aplicacionmovil;

import android.content.Context;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class FinancieroXmlParser {

	private final static int CONNECTION_CONNECT_TIMEOUT = 3000;
	private final static int CONNECTION_READTIMEOUT = 5000;
	private final static String TAG = "BChile";
	
	/**
	 * Sent as the form body "cantidad=8&device=Android".
	 */
	private final static String POST_CANTIDAD_HEADER = "cantidad";
	private final static String POST_CANTIDAD_VALUE = "8";
	private final static String POST_DEVICE_HEADER = "device";
	private final static String POST_DEVICE_VALUE = "Android";
	
	/**
	 * Null before the first call and after a failed parse. It is kept unchanged when the server
	 * answers with a status other than 200.
	 */
	private static ArrayList<FinancieroItem> financieros = null;

	public static ArrayList<FinancieroItem> getFinancieros() {
		return financieros;
	}

	public static void ParseXML(Context context) {
		HttpURLConnection httpConnection = null;
		try {
			if (financieros == null) {
				financieros = new ArrayList<FinancieroItem>();
			}
			
			String financieroFeed = context.getString(R.string.financiero_feed);
			URL url = new URL(financieroFeed);
			URLConnection connection = url.openConnection();
			connection.setReadTimeout(CONNECTION_READTIMEOUT);
			connection.setConnectTimeout(CONNECTION_CONNECT_TIMEOUT);

			httpConnection = (HttpURLConnection) connection;
            // Output mode and the POST method are set before getOutputStream, because the
            // connection can't change them once the request has begun.
            httpConnection.setDoOutput(true);
            httpConnection.setRequestMethod("POST");
            httpConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            OutputStreamWriter writer = new OutputStreamWriter(httpConnection.getOutputStream());
            writer.write(POST_CANTIDAD_HEADER + "=" + URLEncoder.encode(POST_CANTIDAD_VALUE));
            writer.write("&");
            writer.write(POST_DEVICE_HEADER + "=" + URLEncoder.encode(POST_DEVICE_VALUE));
            writer.close();
			
			// Called only after the writer is closed, so the full form body goes out before the
			// reply is read.
			int responseCode = httpConnection.getResponseCode();
			if (responseCode == HttpURLConnection.HTTP_OK) {
				InputStream in = httpConnection.getInputStream();

				DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
				DocumentBuilder db = dbf.newDocumentBuilder();
				Document dom = db.parse(in);
				Element docEle = dom.getDocumentElement();

				// Cleared only after the reply parsed, so the catch blocks see parse errors before
				// any entries are removed.
				financieros.clear();

				NodeList nl = docEle.getElementsByTagName("financiero");
				if (nl != null && nl.getLength() > 0) {
					for (int i = 0; i < nl.getLength(); i++) {

						Element entry = (Element) nl.item(i);

						Element descripcion = (Element) entry.getElementsByTagName("descripcion").item(0);
						Element valor = (Element) entry.getElementsByTagName("valor").item(0);

						String id_ = entry.getAttribute("id");
						// An empty element reads as an empty text.
						String descripcion_ = descripcion.getTextContent();
						String valor_ = valor.getTextContent();

						// The loop index is passed as orden before filtering, so a dropped entry
						// leaves a gap. If entry 1 of 0, 1, 2 is Fed Funds, the stored orders are
						// 0 and 2.
						addNewFinanciero(id_, descripcion_, valor_, i);
					}
				}
			} else {
				// The list is left as it was: the previous entries, or empty on the first call.
				Log.w(TAG,
						"FinancieroXMLParser: no data, responseCode="
								+ responseCode);
			}

		} catch (MalformedURLException e) {
			Log.w(TAG, "FinancieroXMLParser: " + e.toString());
			financieros = null;
		} catch (IOException e) {
			Log.w(TAG, "FinancieroXMLParser: " + e.toString());
			financieros = null;
		} catch (ParserConfigurationException e) {
			Log.w(TAG, "FinancieroXMLParser: " + e.toString());
			financieros = null;
		} catch (SAXException e) {
			Log.w(TAG, "FinancieroXMLParser: " + e.toString());
			financieros = null;
		} catch (NullPointerException e) {
			// An entry without its description or value: the feed can't be read.
			Log.w(TAG, "FinancieroXMLParser: " + e.toString());
			financieros = null;
		} finally {
			if (httpConnection != null)
				httpConnection.disconnect();
		}
	}

	private static void addNewFinanciero(String id, String descripcion,String valor, int orden) 
	{
		// Both sides are lowercased, so "FED FUNDS" and "fed funds" are also skipped.
		if(!descripcion.toLowerCase().equals("Fed Funds".toLowerCase()))
		{
			getFinancieros().add(new FinancieroItem(id, descripcion, valor, orden));
		}
	}
}
