/*
 * Downloads the branch feed from the URL in R.string.sucursal_feed, parses it with DOM and fills a
 * static list that getSucursales returns. ParseXML makes a blocking network call and must run
 * before getSucursales has any data. A handled failure sets the list to null instead of leaving
 * partial data. A non-200 response leaves the list exactly as it was, because clear only runs
 * after a successful parse.
 */
package cl.evveren.aplicacionmovil;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class SucursalXmlParser {

	private static final int CONECCTION_READTIMEOUT = 5000; // tiempo de espera de lectura ms
	private static final int CONNECTION_CONNECT_TIMEOUT  = 3000;  // tiempo de espera de conexion ms

	/**
	 * Shared static result: null before the first call and after any handled failure.
	 */
	private static ArrayList<SucursalItem> sucursales = null;

	public static ArrayList<SucursalItem> getSucursales() {
		return sucursales;
	}	
	
	
	public static void ParseXML(Context ctx) {
		String urlString = null;
		Element element = null; 
	    URL url = null; 
	    URLConnection conn = null; 
	    HttpURLConnection httpConnection  = null;
				    
	    // A list nulled by an earlier failure is recreated empty here.
	    if (sucursales == null)
	    	sucursales = new ArrayList<SucursalItem>();
		try {
			// Recupera Xml desde URL
			urlString = ctx.getString(R.string.sucursal_feed);
			url = new URL(urlString);
			conn = url.openConnection();
			conn.setReadTimeout(CONECCTION_READTIMEOUT);
			conn.setConnectTimeout(CONNECTION_CONNECT_TIMEOUT);
			
			// The cast requires an http or https URL in the feed string.
			httpConnection = (HttpURLConnection) conn;
			// On any other status the method ends with the list unchanged.
			if (httpConnection.getResponseCode()==HttpURLConnection.HTTP_OK) {
				InputStream in = httpConnection.getInputStream(); 
				
				DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance(); 
				// Evita la carga de entidades externas
				try {
					dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
					dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
				} catch (ParserConfigurationException e) {
					// el parser no admite estas opciones
				}
				dbf.setExpandEntityReferences(false);
				DocumentBuilder db = dbf.newDocumentBuilder();  
				Document dom = db.parse(in);  
				element = dom.getDocumentElement();  
				
				// Entries from an earlier call are dropped here. If a later oficina throws, the
				// catch nulls the whole list, so a partly filled list is never kept.
				sucursales.clear();
	
				// Recorre elemento XML 'oficina'
				NodeList nl = element.getElementsByTagName("oficina" );
				for(int i = 0; i < nl.getLength(); i++){
					
					// Each oficina needs nombre, direccion, latitud, longitud, atencion, telefono,
					// lugar and rubro; an empty text element reads as an empty text. If one is
					// missing, the NullPointerException is caught below like a parse error.
					// getElementsByTagName also matches nested descendants.
					Element entry = (Element)nl.item(i);
				
					// item(0) takes the first match in document order, which includes nested
					// descendants.
					Element e_nombre = (Element)entry.getElementsByTagName("nombre").item(0);
					Element e_direccion = (Element)entry.getElementsByTagName("direccion").item(0);
					Element e_latitud = (Element)entry.getElementsByTagName("latitud").item(0);
					Element e_longitud = (Element)entry.getElementsByTagName("longitud").item(0);
					Element e_atencion = (Element)entry.getElementsByTagName("atencion").item(0);
					Element e_telefono = (Element)entry.getElementsByTagName("telefono").item(0);
					Element e_lugar = (Element)entry.getElementsByTagName("lugar").item(0);
					Element e_rubro = (Element)entry.getElementsByTagName("rubro").item(0);
					
					// Tomas atributos y datos
					String id_ = entry.getAttribute("id");
					String banco_ = entry.getAttribute("banco");
					String nombre_= e_nombre.getTextContent();
					String direccion_ = e_direccion.getTextContent();
					// preferencial, comuna and region are attributes of direccion; DOM
					// getAttribute returns an empty string when one is absent.
					String preferencial_ = e_direccion.getAttribute("preferencial");
					String comuna_ = e_direccion.getAttribute("comuna");
					String region_ = e_direccion.getAttribute("region");
					// A non-numeric coordinate throws NumberFormatException, caught below like a
					// parse error.
					double latitud_ = Double.parseDouble(e_latitud.getFirstChild().getNodeValue());
					double longitud_ = Double.parseDouble(e_longitud.getFirstChild().getNodeValue());				
					String atencion_ = e_atencion.getTextContent();
					String telefono_ = e_telefono.getTextContent();
					// Only the externo attribute of lugar is kept, not its text.
					String lugar_externo_ = e_lugar.getAttribute("externo");
					String rubro_ = e_rubro.getTextContent();
	        		
					addNewSucursal(id_, banco_, nombre_, direccion_, preferencial_, comuna_, region_, latitud_, longitud_, atencion_, telefono_, lugar_externo_, rubro_);
				}			
			} 
		} 
		catch (MalformedURLException e) { 
			// Each handled failure path clears the shared result to null and prints the stack
			// trace.
			sucursales = null;
			e.printStackTrace(); 
		} 
		catch (IOException e) { 
			sucursales = null;
			e.printStackTrace(); 
		} 
		catch (ParserConfigurationException e) { 
			sucursales = null;
			e.printStackTrace(); 
		} 
		catch (SAXException e) { 
			sucursales = null;
			e.printStackTrace(); 
		} 
		catch (NullPointerException | NumberFormatException e) { 
			sucursales = null;
			e.printStackTrace(); 
		} 
		finally { 
			// Runs on both success and failure, releasing the connection opened above.
			if (httpConnection != null)
				httpConnection.disconnect(); 
		} 
	}

	
	private static void addNewSucursal(String id, String banco, String nombre, String direccion, String preferencial, String comuna, String region, double latitud, double longitud, String atencion, String telefono, String lugar_externo, String rubro) {
		// Adds through getSucursales, which depends on ParseXML having made the list non-null
		// before parsing began.
		SucursalXmlParser.getSucursales().add(new SucursalItem(id, banco, nombre, direccion, preferencial, comuna, region, latitud, longitud, atencion, telefono, lugar_externo, rubro));
	}

}
