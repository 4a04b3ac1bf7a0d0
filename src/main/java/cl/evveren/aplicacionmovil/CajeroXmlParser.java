/*
 * Downloads the cash machine feed for a location and fills one static list that is shared through
 * getCajeros. ParseXML builds the feed URL from a string resource, the location's latitude and
 * longitude, and the search radius, then fetches it over HTTP. On a 200 response it replaces the
 * list's contents with one CajeroItem per cajero element. Any caught failure sets the list to
 * null, so callers must null-check getCajeros; the next ParseXML call recreates an empty list. The
 * work is blocking network I/O, so it has to run off the Android UI thread.
 */
package cl.evveren.aplicacionmovil;

import android.content.Context;
import android.location.Location;
import android.util.Log;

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

public class CajeroXmlParser {
	private static final int CONECCTION_READTIMEOUT = 5000;  //En mSeg
	private static final int CONNECTION_CONNECT_TIMEOUT = 3000;  //En mSeg	
	
	/**
	 * Null before the first ParseXML call and after a failed one. Otherwise it holds the items of
	 * the last successful parse, and a non-200 response leaves those untouched.
	 */
	private static ArrayList<CajeroItem> cajeros = null;
	
	public static ArrayList<CajeroItem> getCajeros() {
		return cajeros;
	}
	
	public static void ParseXML(Context context, Location location) {
		//Build the cajeros array
		if(cajeros == null){
			cajeros = new ArrayList<CajeroItem>();
		}
		
		HttpURLConnection httpConnection = null;
		try {
			String cajeroFeed = context.getString(R.string.cajero_feed);
			
			String mobCajeroFeed = "";
			// The resource is a format string that takes latitude, longitude and radius in that
			// order.
			mobCajeroFeed = String.format(cajeroFeed, 
					                       location.getLatitude(), 
					                       location.getLongitude(), 
					                       RegistroActivity.getRadioBusqueda(context));
			
			Log.i("BChile", "cajeroFeed "+ mobCajeroFeed);

			URL url = new URL(mobCajeroFeed);
			URLConnection conn = url.openConnection();
			// A read times out after 5 seconds and a connect after 3; each raises an IOException,
			// which is caught below.
			conn.setReadTimeout(CONECCTION_READTIMEOUT);
			conn.setConnectTimeout(CONNECTION_CONNECT_TIMEOUT);
		    httpConnection = (HttpURLConnection)conn;

		    int responseCode = httpConnection.getResponseCode();
			
		    // Any other status leaves cajeros as it was, neither cleared nor set to null.
		    if (responseCode == HttpURLConnection.HTTP_OK) 
		    {
				InputStream in = httpConnection.getInputStream();
				DocumentBuilderFactory dbf = DocumentBuilderFactory
				.newInstance();
				dbf.setExpandEntityReferences(false);
				DocumentBuilder db = dbf.newDocumentBuilder();
				Document dom = db.parse(in);
				Element docEle = dom.getDocumentElement();
				
				//Clear the existing data
				cajeros.clear();
				//Get a list of each entry tag
				NodeList nl = docEle.getElementsByTagName("cajero");
				
				// A missing child element or a non-numeric id, coordinate or count throws a
				// runtime exception, caught below like a parse error.
				for (int i = 0; i < nl.getLength(); i++) 
				{
					Element cajero = (Element) nl.item(i);
					Element direccion = (Element) cajero.getElementsByTagName("direccion").item(0);
					Element latitud = (Element) cajero.getElementsByTagName("latitud").item(0);
					Element longitud = (Element) cajero.getElementsByTagName("longitud").item(0);
					Element horario = (Element) cajero.getElementsByTagName("horario").item(0);
					Element lugar = (Element) cajero.getElementsByTagName("lugar").item(0);
					Element numeroCajeros = (Element) cajero.getElementsByTagName("numero_cajeros").item(0);
					
					int id_ = Integer.parseInt(cajero.getAttribute("id"));
					String banco_ = cajero.getAttribute("banco");
					String direccion_ = direccion.getTextContent();
					// comuna and region are attributes of the direccion element; when absent they
					// come back as empty strings, not null.
					String comuna_ = direccion.getAttribute("comuna");
					String region_ = direccion.getAttribute("region");
					double latitud_ = Double.parseDouble(latitud.getFirstChild().getNodeValue());
					double longitud_ = Double.parseDouble(longitud.getFirstChild().getNodeValue());
					String horario_ = null;
					// horario may be an empty element, and then it stays null. The other text
					// elements read as empty texts when empty.
					if(horario.hasChildNodes())
						horario_ = horario.getFirstChild().getNodeValue();
					String lugar_ = lugar.getTextContent();
					int numeroCajeros_ = Integer.parseInt(numeroCajeros.getFirstChild().getNodeValue())	;				
					
					addNewCajero(id_, banco_, direccion_, comuna_, region_, latitud_,longitud_,horario_,lugar_,numeroCajeros_);					

				}
						
			}
		    
		    
	    } 
		catch (MalformedURLException e) 
	    {
	    	// Items already added before a failure midway through the loop are discarded along
	    	// with the rest.
	    	cajeros = null;
	      e.printStackTrace();
	    } 
		catch (IOException e) 
		{
			cajeros = null;
			e.printStackTrace();
		} 
		catch (ParserConfigurationException e) 
		{
			cajeros = null;
			e.printStackTrace();
		} 
		catch (SAXException e) 
		{
			cajeros = null;
			e.printStackTrace();
		}
		catch (NullPointerException | NumberFormatException e) 
		{
			cajeros = null;
			e.printStackTrace();
		}
		finally 
		{
			// Runs on every path, including non-200 responses and exceptions, so the connection is
			// always released.
			if (httpConnection != null)
				httpConnection.disconnect();
		}
	}
	
	/**
	 * Relies on cajeros being non-null, which ParseXML ensures before its loop calls this.
	 */
	private static void addNewCajero(int id, String banco, String direccion, String comuna, String region, double latitud, double longitud, String horario, String lugar,int numeroCajeros)
	{
		getCajeros().add(new CajeroItem(id,banco, direccion, comuna, region, latitud,longitud,horario,lugar,numeroCajeros));
	}
}
