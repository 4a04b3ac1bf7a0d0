/*
 * Downloads the XML feed whose URL is the actualizaciones_feed string resource and turns each
 * <elemento> into an id-to-fecha entry in a static map that getActualizaciones returns. ParseXML
 * must run first; before that the map is null. A response other than HTTP 200 leaves the previous
 * entries in place, while a bad URL, an I/O error or an unparsable document sets the map to null,
 * and the next call creates a fresh one.
 */
package cl.evveren.aplicacionmovil;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class ActualizacionXmlParser {
	private static Map<String, String> actualizaciones = null;
	/**
	 * Both timeouts are in milliseconds: three seconds to connect, five to read.
	 */
	private static final int CONNECTION_CONNECT_TIMEOUT = 3000;
	private static final int CONECCTION_READTIMEOUT = 5000;
	
	public static Map<String, String> getActualizaciones() {
		return actualizaciones;
	}
	
	public static void ParseXML(Context context) {
		if (actualizaciones == null) {
			actualizaciones = new HashMap<String, String>();
		}
		HttpURLConnection httpConn = null;
		try {
			String actualizacionFeed = context.getString(R.string.actualizaciones_feed);
			URL url = new URL(actualizacionFeed);
			URLConnection conn = url.openConnection();
			conn.setReadTimeout(CONECCTION_READTIMEOUT);
			conn.setConnectTimeout(CONNECTION_CONNECT_TIMEOUT);
			
			httpConn = (HttpURLConnection) conn;
			int responseCode = httpConn.getResponseCode();
			
			if (responseCode == HttpURLConnection.HTTP_OK){
			
				InputStream in = httpConn.getInputStream();
				
				DocumentBuilderFactory dbf = DocumentBuilderFactory
						.newInstance();
				// Evita la resolución de entidades externas (DOCTYPE) en el feed
				try {
					dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
				} catch (ParserConfigurationException e) {
					// El parser no soporta la opción; se continúa sin ella
				}
				dbf.setExpandEntityReferences(false);
				DocumentBuilder db = dbf.newDocumentBuilder();
				Document dom = db.parse(in);
				Element docEle = dom.getDocumentElement();

				// Entries are cleared only once the new document has parsed, so ids missing from
				// the new feed do not survive from an earlier call.
				actualizaciones.clear();
				NodeList nl = docEle.getElementsByTagName("elemento");
				for (int i = 0; i < nl.getLength(); i++) {
					Element en = (Element) nl.item(i);
					String fecha = en.getAttribute("fecha");
					// Each <elemento> carries its id as its text and its date in the fecha
					// attribute. A repeated id keeps the last fecha.
					String id = en.getTextContent();
					actualizaciones.put (id, fecha);
				}			
			}
		} catch (MalformedURLException e) {
			actualizaciones = null;
			e.printStackTrace();
		} catch (IOException e) {
			actualizaciones = null;
			e.printStackTrace();
		} catch (ParserConfigurationException e) {
			actualizaciones = null;
			e.printStackTrace();
		} catch (SAXException e) {
			actualizaciones = null;
			e.printStackTrace();
		} finally {
			// Runs on success and after each caught error; httpConn is still null if the failure
			// came before the cast.
			if (httpConn != null)
				httpConn.disconnect();
		}
	}
}
