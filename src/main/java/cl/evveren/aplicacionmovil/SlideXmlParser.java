/*
 * Downloads the XML slide feed named by R.string.slide_feed and parses it into a static list of
 * SlideItem that getSlides hands out. Each elemento becomes one slide from its id attribute, the
 * text of its first imagen, and the tipo attribute and text of its first destino. Any failure sets
 * the list to null, and the next ParseXML call starts a fresh one; a non-200 response leaves the
 * list as it was. The call blocks on the network for as long as the connect and read timeouts
 * allow.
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

public class SlideXmlParser {

	private static final int CONECCTION_READTIMEOUT = 5000;	// 5 seg
	private static final int CONNECTION_CONNECT_TIMEOUT = 3000;		// 3 seg
  
	/**
	 * Shared by every caller and replaced with null on failure, so a reference obtained before a
	 * failed call keeps whatever that call had added.
	 */
	private static ArrayList<SlideItem> slides = null;
	
	/**
	 * Returns null after a failed parse, and otherwise the shared list itself, not a copy.
	 */
	public static ArrayList<SlideItem> getSlides(){
		return(slides);
	}

	public static void ParseXML(Context context) {
		if(slides == null) {
			slides = new ArrayList<SlideItem>();
		}

	  // ---------------------------------------
    // Conexion con el feed de Slide
    // ----------------------------------------
    HttpURLConnection httpConnection = null;
    try {
    	String slideFeed = context.getString(R.string.slide_feed);
      URL url = new URL(slideFeed);
      URLConnection connection = url.openConnection();
      connection.setReadTimeout(CONECCTION_READTIMEOUT);
      connection.setConnectTimeout(CONNECTION_CONNECT_TIMEOUT);

      httpConnection = (HttpURLConnection)connection;
      // getResponseCode sends the request; only HTTP 200 goes on to parsing.
      int responseCode = httpConnection.getResponseCode();
        
      if (responseCode == HttpURLConnection.HTTP_OK) {
      	InputStream in = httpConnection.getInputStream();    
          
      	DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
      	// No external entities from the remote feed
      	try {
      		dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
      		dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
      	} catch (ParserConfigurationException e) {
      		// feature not supported by this parser
      	}
      	dbf.setExpandEntityReferences(false);
      	DocumentBuilder db = dbf.newDocumentBuilder();
      	Document dom = db.parse(in);          
      	Element docEle = dom.getDocumentElement();
      	
      	// Borra lista
      	slides.clear();
      	
      	// Matches elemento elements at any depth, in document order.
      	NodeList nl = docEle.getElementsByTagName("elemento");

      	for (int i = 0; i < nl.getLength(); i++) {
      		Element entry = (Element) nl.item(i);
      		// Only the first imagen and destino of each elemento are used; an empty one reads as an
      		// empty text.
      		Element imagen = (Element) entry.getElementsByTagName("imagen").item(0);
      		Element destino = (Element) entry.getElementsByTagName("destino").item(0);
              
          // A non-integer id throws NumberFormatException, caught below like a parse error.
          int id_ = Integer.parseInt(entry.getAttribute("id"));
          String urlImagen = imagen.getTextContent();
          String destinoTipo = destino.getAttribute("tipo");
          String destinoValue = destino.getTextContent();
              
          // Example: an elemento with id 7, imagen text a, and destino with tipo t and text b adds
          // SlideItem(7, "a", "t", "b").
          addNewSlide(id_, urlImagen, destinoTipo, destinoValue);
      	}  
      }
    }
    catch (MalformedURLException e) {
      slides = null;
      e.printStackTrace();
    } 
    catch (IOException e) {
      slides = null;
      e.printStackTrace();
    } 
    catch (ParserConfigurationException e) {
	    slides = null;
	    e.printStackTrace();
    } 
    catch (SAXException e) {
	    slides = null;
      e.printStackTrace();
    }
    catch (NullPointerException | NumberFormatException e) {
	    slides = null;
      e.printStackTrace();
    }
    finally {
      if (httpConnection != null) httpConnection.disconnect();
    }
	}

	/**
	 * Relies on ParseXML having created the list, since getSlides returns null otherwise.
	 */
	private static void addNewSlide(int id_, String urlImagen, String destinoTipo, String destinoValue) 
  {
		getSlides().add(new SlideItem(id_, urlImagen, destinoTipo, destinoValue));
  }
	
}
