/*
 * Downloads the Mesagourmet XML feed, whose address is a string resource, and turns it into two
 * static lists. One list holds a BeneficioItem for each beneficio element, the other a LocalItem
 * for each complete local inside it, and each local is linked to its beneficio by the beneficio's
 * id attribute. ParseXML fills both lists and getBeneficios and getLocales return them, so the
 * getters give null until ParseXML has run, and again after a failed run. The lists are shared
 * static state, and every call replaces their contents.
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

public class MesagourmetXmlParser {
	/**
	 * Null until the first ParseXML, and set back to null by any failure that ParseXML catches.
	 */
	private static ArrayList<BeneficioItem> beneficios = null;
	/**
	 * A connect attempt longer than 3 seconds, or a read stall longer than 5 seconds, ends in an
	 * IOException, which nulls both lists.
	 */
	private static final int CONNECTION_CONNECT_TIMEOUT = 3000;// milliseconds
	private static final int CONECCTION_READTIMEOUT = 5000;// milliseconds
	
	
	public static ArrayList<BeneficioItem> getBeneficios() {
		return beneficios;
	}
	
	private static ArrayList<LocalItem> locales = null;
	
	public static ArrayList<LocalItem> getLocales() {
		return locales;
	}
	
	/**
	 * A URL, IO, parser-configuration or SAX error sets both lists to null, and so does a
	 * NumberFormatException or NullPointerException from a malformed entry. A non-200 response
	 * leaves the previous contents untouched.
	 */
	public static void ParseXML(Context cx){
		// Creating the lists lazily also brings them back after an earlier failure left them null.
		if (beneficios == null){
			beneficios = new ArrayList<BeneficioItem>();
		}
		if (locales == null){
			locales = new ArrayList<LocalItem>();
		}
		HttpURLConnection httpConnection = null;
		try{
			String feed = cx.getString(R.string.mesagourmet_feed);
			URLConnection connection = new URL(feed).openConnection();
			connection.setReadTimeout(CONECCTION_READTIMEOUT);
			connection.setConnectTimeout(CONNECTION_CONNECT_TIMEOUT);
			// The cast requires the feed to be an http or https URL.
			httpConnection = (HttpURLConnection) connection;
			// Reading the response code sends the request. Any status other than 200 skips parsing
			// and leaves the lists as they were.
			int responseCode = httpConnection.getResponseCode();
			if (responseCode == HttpURLConnection.HTTP_OK){
				InputStream in = httpConnection.getInputStream();
				DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
				// Entity-reference expansion and external entities are turned off. If the parser
				// rejects either feature, parsing still goes ahead without that setting.
				dbf.setExpandEntityReferences(false);
				try {
					dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
					dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
				} catch (ParserConfigurationException e) {
					// feature not supported by this parser
				}
				DocumentBuilder db = dbf.newDocumentBuilder();
				Document dom = db.parse(in);
				Element docEle = dom.getDocumentElement();
								
				// limpiar los beneficios para reemplazarlos con los obtenidos desde el xml
				beneficios.clear();
				locales.clear();

				// getElementsByTagName searches all descendants, not only direct children.
				NodeList nl = docEle.getElementsByTagName("beneficio");	
				
				for (int i = 0; i < nl.getLength(); i++){
					Element entry = (Element) nl.item(i);
					
					// Only the first element of each name is used. Each of these elements must
					// exist, or a NullPointerException ends parsing. An empty one reads as an
					// empty text.
					Element categoria = (Element) entry.getElementsByTagName("categoria").item(0);
					Element subCategoria = (Element) entry.getElementsByTagName("subcategoria").item(0);
					Element logo = (Element) entry.getElementsByTagName("logo").item(0);
					Element nombre = (Element) entry.getElementsByTagName("nombre").item(0);
					Element the_locales = (Element) entry.getElementsByTagName("locales").item(0);
					Element descripcion = (Element) entry.getElementsByTagName("descripcion").item(0);
					Element detalle = (Element) entry.getElementsByTagName("detalle").item(0);
					Element legal = (Element) entry.getElementsByTagName("legal").item(0);

					// A missing id attribute reads as "", which makes parseInt throw a
					// NumberFormatException; the catch below then nulls both lists.
					int id_ = Integer.parseInt(entry.getAttribute("id"));
					String destacado_ = entry.getAttribute("destacado");
					String enPrincipal_ = entry.getAttribute("enprincipal");
					int categoriaId_ = Integer.parseInt(categoria.getAttribute("id"));
					// getTextContent gives "" for an empty element, while the first-child reads
					// below give null. For example, an empty nombre becomes "", but an empty legal
					// becomes null.
					String categoria_ = categoria.getTextContent();
					int subcategoriaId_ = Integer.parseInt(subCategoria.getAttribute("id"));
					String subCategoria_ = null;
					if (subCategoria.hasChildNodes()) {
						// Only the first child node's value is taken, so text broken by a comment
						// or CDATA section is cut off at that point.
						subCategoria_ = subCategoria.getFirstChild().getNodeValue();
					}
					String logoUrl_ = logo.getTextContent();
					String nombre_ = nombre.getTextContent();
					String descripcion_ = descripcion.getTextContent();
					String detalle_ = null;
					if (detalle.hasChildNodes()) {
						detalle_ = detalle.getFirstChild().getNodeValue();
					}
					String legal_ = null;
					if (legal.hasChildNodes()) {
						legal_ = legal.getFirstChild().getNodeValue();
					}
					boolean esMesagourmet_ = true;

					// The beneficio is added before its locals are read, so a failure inside a
					// local still leaves it in the list until the catch nulls the list.
					addNewBeneficio(id_, destacado_, enPrincipal_, categoriaId_, 
							categoria_, subcategoriaId_, subCategoria_, 
							logoUrl_, nombre_, descripcion_, null, detalle_, legal_, esMesagourmet_); 
					
					
					// The locales element is required; its local elements are matched at any
					// depth.
					NodeList lo = the_locales.getElementsByTagName("local");
					
					for (int x = 0; x < lo.getLength(); x++){
						Element local = (Element) lo.item(x);
						
						Element direccion = (Element) local.getElementsByTagName("direccion").item(0);
						Element latitud = (Element) local.getElementsByTagName("latitud").item(0);
						Element longitud = (Element) local.getElementsByTagName("longitud").item(0);
						Element telefono = (Element) local.getElementsByTagName("telefono").item(0);
						Element wifi = (Element) local.getElementsByTagName("wifi").item(0);
						Element estacionamiento = (Element) local.getElementsByTagName("estacionamiento").item(0);
						Element fumadores = (Element) local.getElementsByTagName("fumadores").item(0);
						Element menuninos = (Element) local.getElementsByTagName("menuninos").item(0);
						Element atencion = (Element) local.getElementsByTagName("atencion").item(0);
						Element url = (Element) local.getElementsByTagName("url").item(0);


						// NaN marks a coordinate that is absent, so the check below can tell it
						// apart from a real value of 0.0.
						String direccion_ = null;
						String comuna_ = null;
						String region_ = null;
						double latitud_ = Double.NaN;
						double longitud_ = Double.NaN;
						String telefono_ = null;
						String wifi_ = null;
						String estacionamiento_ = null;
						String fumadores_ = null;
						String menuninos_ = null;
						String atencion_ = null;
						String url_ = null;
						
						if (direccion.hasChildNodes()) {
							direccion_ = direccion.getFirstChild().getNodeValue();
						}
						if (direccion.hasAttribute("comuna")) {
							comuna_ = direccion.getAttribute("comuna");
						}
						if (direccion.hasAttribute("region")) {
							region_ = direccion.getAttribute("region");
						}
						if (latitud.hasChildNodes()) {
							// Text that is not a number throws a NumberFormatException, which
							// fails the whole parse rather than just this local.
							latitud_ = Double.parseDouble(latitud.getFirstChild().getNodeValue());
						}
						if (longitud.hasChildNodes()) {
							longitud_ = Double.parseDouble(longitud.getFirstChild().getNodeValue());
						}
						if (telefono.hasChildNodes()) {
							telefono_ = telefono.getFirstChild().getNodeValue();
						}
						if (wifi.hasChildNodes()) {
							wifi_ = wifi.getFirstChild().getNodeValue();
						}
						if (estacionamiento.hasChildNodes()) {
							estacionamiento_ = estacionamiento.getFirstChild().getNodeValue();
						}
						if (fumadores.hasChildNodes()) {
							fumadores_ = fumadores.getFirstChild().getNodeValue();
						}
						if (menuninos.hasChildNodes()) {
							menuninos_ = menuninos.getFirstChild().getNodeValue();
						}
						if (atencion.hasChildNodes()) {
							atencion_ = atencion.getFirstChild().getNodeValue();
						}
						if (url.hasChildNodes()) {
							url_ = url.getFirstChild().getNodeValue();
						}

						// A local is kept only when it has an address and both coordinates. For
						// example, an empty latitud leaves NaN, and that local is dropped silently
						// while its beneficio stays.
						if (direccion_ != null 
								&& !Double.isNaN(latitud_) 
								&& !Double.isNaN(longitud_)){
							// id_ is the enclosing beneficio's id, which becomes the local's
							// beneficio link.
							addNewLocal(id_, direccion_, comuna_, 
									region_, latitud_, longitud_, 
									telefono_, wifi_, estacionamiento_, 
									fumadores_, menuninos_, atencion_, url_);
						}
					}
					
				}
			} 
		} catch (MalformedURLException e) {
			// Each catch nulls both lists, so callers see null rather than partial data after any
			// of these failures.
			beneficios = null;
			locales = null;
			e.printStackTrace();
		} catch (IOException e) {
			beneficios = null;
			locales = null;
			e.printStackTrace();
		} catch (ParserConfigurationException e) {
			beneficios = null;
			locales = null;
			e.printStackTrace();
		} catch (SAXException e) {
			beneficios = null;
			locales = null;
			e.printStackTrace();
		} catch (NullPointerException | NumberFormatException e) {
			beneficios = null;
			locales = null;
			e.printStackTrace();
		} finally {
			// Runs on success, on every failure, and on a non-200 response alike.
			if (httpConnection != null) {
				httpConnection.disconnect();
			}
		}
	}
	/**
	 * Appends through getBeneficios(), so the list must already exist; ParseXML creates it before
	 * calling this.
	 */
	private static void addNewBeneficio(int id_, String destacado_,
			String enPrincipal_, int categoriaId_, String categoria_,
			int subcategoriaId_, String subCategoria_, String logoUrl_,
			String nombre_, String descripcion_, String atencion_, String detalle_, 
			String legal_, boolean esMesagourmet_) {
		
		getBeneficios().add(
				new BeneficioItem(id_, destacado_, enPrincipal_, categoriaId_, categoria_,
					subcategoriaId_, subCategoria_, logoUrl_, nombre_, descripcion_, atencion_, detalle_, legal_,
					esMesagourmet_
					));			
	}
	
	private static void addNewLocal(int beneficioID, String direccion,
			String comuna, String region, double latitud, double longitud,
			String telefono, String wifi, String estacionamiento, String fumadores,
			String menuninos, String atencion, String url) {
		
		// Locals are given id 0 because the feed gives them none. saveLocales treats 0 as a new
		// row.
		getLocales().add(new LocalItem(beneficioID, 0, direccion, comuna,
				region, latitud, longitud, telefono, wifi, estacionamiento, 
				fumadores, menuninos, atencion, url));
		
	}
	
}
