/*
 * Downloads the featured-news XML feed with a GET and rebuilds a single static list of
 * DestacadoItem from its <noticia> entries. ParseXML must run before getDestacados returns
 * anything useful. A successful 200 response clears the list and refills it in feed order through
 * addNewDestacado. Any failure sets the list to null. The next call then creates a fresh empty
 * list.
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

public class DestacadoXmlParser {

	/**
	 * Both timeouts are in milliseconds: 5 s to read and 3 s to connect.
	 */
	private final static int CONECCTION_READTIMEOUT = 5000;
	private final static int CONNECTION_CONNECT_TIMEOUT = 3000;
	
	/**
	 * Shared by every caller. It is null before the first call and after any failed parse, and
	 * empty or filled otherwise.
	 */
	private static ArrayList<DestacadoItem> destacados = null;
	
	public static ArrayList<DestacadoItem> getDestacados() {
		return destacados;
	}
	
	/**
	 * Blocks on network I/O until the feed is read or a timeout fires.
	 */
	public static void ParseXML(Context context)
	{
		HttpURLConnection httpConnection = null;
		try 
	    {
			// Recreated here because a previous failure may have nulled it, and addNewDestacado
			// appends to it without a null check.
			if(destacados == null) { destacados = new ArrayList<DestacadoItem>(); }
		    String destacadoFeed = context.getString(R.string.destacado_feed);
		    URL url = new URL(destacadoFeed);
			URLConnection connection = url.openConnection();
			connection.setReadTimeout(CONECCTION_READTIMEOUT);
			connection.setConnectTimeout(CONNECTION_CONNECT_TIMEOUT);
			
			httpConnection = (HttpURLConnection) connection;
			// With no request method set this is a GET. Reading the code sends the request and
			// waits for the reply.
			int responseCode = httpConnection.getResponseCode();
			// On any other status the list is neither cleared nor nulled, so callers keep the
			// previous contents, or an empty list on the first call.
			if (responseCode == HttpURLConnection.HTTP_OK) {
				InputStream in = httpConnection.getInputStream();

				DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
				DocumentBuilder db = dbf.newDocumentBuilder();
				Document dom = db.parse(in);
	            Element docEle = dom.getDocumentElement();
	            
	            // Cleared only after the document parses, so a malformed reply reaches the catch
	            // blocks before the old entries are lost. Those blocks then null the list anyway.
	            destacados.clear();
	            
	            // <noticia id="1"> ... </noticia>
	            NodeList nl = docEle.getElementsByTagName("noticia");
	            if (nl != null && nl.getLength() > 0) {
	                for (int i = 0 ; i < nl.getLength(); i++) {

	                    Element entry = (Element)nl.item(i);
	                    
	                    //<titulo>AAAA</titulo>
	                    Element titulo = (Element)entry.getElementsByTagName("titulo").item(0);

	                    // <resumen>AAAA</resumen> 
	                    Element resumen = (Element)entry.getElementsByTagName("resumen").item(0);

	                    // <fecha>...</fecha> 
	                    Element fecha = (Element)entry.getElementsByTagName("fecha").item(0);
	                    
	                    // <fotografia_chica>aaa.jpg</fotografia_chica> 
	                    Element fotografiaChica = (Element)entry.getElementsByTagName("fotografia_chica").item(0);

	                    // <fotografia_iPad>aaa.jpg</fotografia_iPad> 
	                    Element fotografiaIpad = (Element)entry.getElementsByTagName("fotografia_iPad").item(0);

	                    // <cuerpo>AAA</cuerpo>
	                    Element cuerpo = (Element)entry.getElementsByTagName("cuerpo").item(0);

	                    // <link href="http://...">leer más</link>
	                    Element link = (Element)entry.getElementsByTagName("link").item(0);
	                    
	                    int id_ = Integer.parseInt(entry.getAttribute("id"));
	                    // An empty element reads as an empty text.
	                    String titulo_ = titulo.getTextContent();
	                    String resumen_ = resumen.getTextContent();
	                    String fecha_ = fecha.getTextContent();
	                    String fotografiaChica_ = fotografiaChica.getTextContent();
	                    // Unlike the other fields, this reads only the first child node's value,
	                    // so an empty element yields null rather than empty text.
	                    String fotografiaIpad_ = null;
	                    if(fotografiaIpad.hasChildNodes())
	                    {
	                    	fotografiaIpad_ = fotografiaIpad.getFirstChild().getNodeValue();
	                    }
	                    String cuerpo_ = cuerpo.getTextContent();
	                    String link_url = link.getAttribute("href");
	                    String link_value = link.getTextContent();
	                    
	                    // Appends in document order. For example, entries with ids 7 and then 3
	                    // end up at indexes 0 and 1.
	                    addNewDestacado(id_, titulo_, resumen_, fecha_, fotografiaChica_, fotografiaIpad_, cuerpo_, link_url, link_value);
	                }						
				}
			}
	    } 
		catch (MalformedURLException e) { destacados = null; e.printStackTrace(); }
		catch (IOException e) { destacados = null; e.printStackTrace(); }
		catch (ParserConfigurationException e) { destacados = null; e.printStackTrace(); }
		catch (SAXException e) {	destacados = null; e.printStackTrace(); }
		// A missing element or a missing or non-numeric id: the feed can't be read.
		catch (NullPointerException | NumberFormatException e) { destacados = null; e.printStackTrace(); }
		finally { if (httpConnection != null) httpConnection.disconnect(); }
	}
	
	/**
	 * Goes through getDestacados, so it relies on ParseXML having just made the list non-null.
	 */
	private static void addNewDestacado(int id, String titulo, String resumen, String fecha,
			String fotografiaChica, String fotografiaIpad, String cuerpo,
			String linkUrl, String linkValue) {

		getDestacados().add(new DestacadoItem(id, titulo, resumen, fecha, fotografiaChica, fotografiaIpad, cuerpo, linkUrl, linkValue, false));
	}
	
}
