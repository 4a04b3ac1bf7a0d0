/*
 * Downloads the beneficio feed from the URL in the string resource R.string.beneficio_feed and
 * parses it with DOM into two static lists. The first list holds one BeneficioItem per beneficio
 * element, the second one LocalItem per usable local element, and the two are linked by the
 * beneficio id. ParseXML fills the lists and getBeneficios and getLocales return them, so callers
 * see what the last call left. After an HTTP 200 that parses, the lists are refilled; after
 * another status they are left as they were, or created empty; after any caught failure both are
 * null. The connection is closed on every path.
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

public class BeneficioXmlParser
{
  /**
   * Shared by every caller, and null after a failed parse until the next ParseXML call.
   */
  private static ArrayList<BeneficioItem> beneficios=null;
  private static ArrayList<LocalItem> locales=null;


  /**
   * Timeouts are in milliseconds: 5 s to read and 3 s to connect.
   */
  private static final int CONECCTION_READTIMEOUT = 5000;
  private static final int CONNECTION_CONNECT_TIMEOUT = 3000;

  public static ArrayList<BeneficioItem> getBeneficios()
  {
    return beneficios;
  }

  public static ArrayList<LocalItem> getLocales()
  {
    return locales;
  }


  public static void ParseXML(Context context)
  {
	// Recreates lists that a failed run left null, so the parse below always has lists to fill.
	if (beneficios==null) beneficios = new ArrayList<BeneficioItem>();
	if (locales==null) locales = new ArrayList<LocalItem>();

    HttpURLConnection httpcon = null;
    try
    {
      //Create a URL we want to load some xml-data from.
      String beneficioFeed = context.getString(R.string.beneficio_feed);

      URL url = new URL(beneficioFeed);

      URLConnection connection = url.openConnection(); 
      connection.setReadTimeout(CONECCTION_READTIMEOUT);
      connection.setConnectTimeout(CONNECTION_CONNECT_TIMEOUT);
      
      // The cast assumes the feed URL is http or https.
      httpcon = (HttpURLConnection) connection;
      // Any other status parses nothing and leaves both lists as they were, without an error.
      if (httpcon.getResponseCode()==HttpURLConnection.HTTP_OK)
      {
          InputStream in = httpcon.getInputStream();
          
          //We create a new DocumentBuilderFactory
          DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
          //And from that one we create a DocumentBuilder
          DocumentBuilder db = dbf.newDocumentBuilder(); 

          Document doc = db.parse(in);
    
          /* The Document object's method getDocumentElement()
           * gives us the actual root element of the xml file */
          Element docEle = doc.getDocumentElement();
          
          // The lists are emptied only after the whole document has parsed, and are refilled
          // below.
          beneficios.clear();
          locales.clear();
          
          /* Returns a NodeList of all the Nodes with the given tag name in
           * the order in which they would be encountered in a preorder
           * traversal of the Document tree. */
          NodeList nl = docEle.getElementsByTagName("beneficio");
  
          /* Now let's go through these beneficios and fill the Arraylist */
          for (int i = 0; i < nl.getLength(); i++)
          {
            /* Casting the Node to Element can only be done when
             * the Node is actually an Element. */
            Element entry = (Element) nl.item(i);
            // Each lookup takes the first descendant with that tag at any depth. A missing tag
            // gives null, and the first use of that null throws.
            Element categoria = (Element) entry.getElementsByTagName("categoria").item(0);
            Element subCategoria = (Element) entry.getElementsByTagName("subcategoria").item(0);
            Element logo = (Element) entry.getElementsByTagName("logo").item(0);
            Element nombre = (Element) entry.getElementsByTagName("nombre").item(0);
            Element the_locales = (Element) entry.getElementsByTagName("locales").item(0);
            Element descripcion = (Element) entry.getElementsByTagName("descripcion").item(0);
            Element atencion = (Element) entry.getElementsByTagName("atencion").item(0);
            Element detalle = (Element) entry.getElementsByTagName("detalle").item(0);
            Element legal = (Element) entry.getElementsByTagName("legal").item(0);

            // This id becomes the beneficioID of every local read under this entry.
            int id_ = Integer.parseInt(entry.getAttribute("id"));
            String destacado_ = entry.getAttribute("destacado");
            String enPrincipal_ = entry.getAttribute("enprincipal");

            int categoriaId_ = Integer.parseInt(categoria.getAttribute("id"));
            // An empty element reads as an empty text.
            String categoria_ = categoria.getTextContent();

            int subcategoriaId_ = Integer.parseInt(subCategoria.getAttribute("id"));
            String subCategoria_=null;
            // Only the first child's value is kept, unlike getTextContent for categoria and
            // nombre, so text split over several child nodes keeps only its first piece. An empty
            // element gives null.
            if (subCategoria.hasChildNodes())	subCategoria_ = subCategoria.getFirstChild().getNodeValue();

            String logoUrl_ = null;
            if (logo.hasChildNodes()) logoUrl_ = logo.getFirstChild().getNodeValue();

            String nombre_ = nombre.getTextContent();

            String descripcion_ = null;
            if (descripcion.hasChildNodes())	descripcion_ = descripcion.getFirstChild().getNodeValue();

            String atencion_ = null;
            if (atencion.hasChildNodes())	atencion_ = atencion.getFirstChild().getNodeValue();

            String detalle_ = null;
            if (detalle.hasChildNodes())	detalle_ = detalle.getFirstChild().getNodeValue();

            String legal_ = null;
            if (legal.hasChildNodes())	 legal_ = legal.getFirstChild().getNodeValue();

            // Always false for items read from this feed.
            boolean esMesagourmet_=false;

            // Now Add new Beneficio
            addNewBeneficio(id_,destacado_,enPrincipal_,categoriaId_,categoria_,subcategoriaId_,subCategoria_,logoUrl_,nombre_,descripcion_,atencion_,detalle_,legal_,esMesagourmet_);

            // The search runs inside this entry's locales element only, so each local is tied to
            // its own beneficio.
            NodeList lo = the_locales.getElementsByTagName("local");

            for (int x = 0; x < lo.getLength(); x++)
            {
              Element local = (Element) lo.item(x);
              Element direccion = (Element) local.getElementsByTagName("direccion").item(0);
              Element latitud = (Element) local.getElementsByTagName("latitud").item(0);
              Element longitud = (Element) local.getElementsByTagName("longitud").item(0);
              Element telefono = (Element) local.getElementsByTagName("telefono").item(0);

              String direccion_ = null;
              String comuna_ = null;
              String region_ = null;
              // NaN marks a coordinate that was not read; the skip check below tests for it.
              double latitud_ = Double.NaN;
              double longitud_ = Double.NaN;
              String telefono_ = null;

              if (direccion.hasChildNodes()) direccion_ = direccion.getFirstChild().getNodeValue();
              // The attribute is checked first so that an absent comuna or region stays null.
              if (direccion.hasAttribute("comuna")) comuna_ = direccion.getAttribute("comuna");
              if (direccion.hasAttribute("region")) region_ = direccion.getAttribute("region");

              // A non-numeric value such as "abc" throws NumberFormatException, which discards the
              // whole feed, not just this local.
              if (latitud.hasChildNodes()) latitud_ = Double.parseDouble(latitud.getFirstChild().getNodeValue());
              if (longitud.hasChildNodes()) longitud_ = Double.parseDouble(longitud.getFirstChild().getNodeValue());
              if (telefono.hasChildNodes()) telefono_ = telefono.getFirstChild().getNodeValue();

              // A local needs address text and both coordinates. One missing any of these is
              // dropped while the rest are kept; phone, comuna and region may be null.
              if (direccion_ == null || Double.isNaN(latitud_) || Double.isNaN(longitud_)) continue;

              // Now insert local to ArrayList
              addNewLocal(id_, direccion_, comuna_, region_, latitud_, longitud_, telefono_);
            }
          }
        }
    } catch (MalformedURLException e)
    {
      // Every caught failure nulls both lists, even one part-way through the loop, so the getters
      // never return a partly filled list.
      beneficios=null;
      locales=null;
      e.printStackTrace();
    } catch (IOException e)
    {
      beneficios=null;
      locales=null;
      e.printStackTrace();
    } catch (ParserConfigurationException e)
    {
      beneficios=null;
      locales=null;
      e.printStackTrace();
    } catch (SAXException e)
    {
      beneficios=null;
      locales=null;
      e.printStackTrace();
    } catch (NullPointerException | NumberFormatException e)
    {
      // A missing element or a missing or non-numeric number: the feed can't be read.
      beneficios=null;
      locales=null;
      e.printStackTrace();
    } finally
    {
      // Runs on every path, including a response other than 200.
      if (httpcon != null) httpcon.disconnect();
    }
  }

  private static void addNewBeneficio(int id_, String destacado_, String enPrincipal_, int categoriaId_,
	String categoria_, int subcategoriaId_, String subCategoria_, String logoUrl_, String nombre_, String descripcion_,
	String atencion_, String detalle_, String legal_, boolean esMesagourmet_) {

    // Appends through the getter to the same static list that ParseXML has just cleared.
    getBeneficios().add(new BeneficioItem(id_,destacado_,enPrincipal_,categoriaId_,categoria_,subcategoriaId_,subCategoria_,
    	logoUrl_,nombre_,descripcion_,atencion_,detalle_,legal_,esMesagourmet_));
  }

  private static void addNewLocal(int beneficioID, String direccion,String comuna,String region,double latitud,double longitud,String telefono) {
    // Local id 0 marks each item as not yet stored, so BeneficioLocalDBAdapter.saveLocales inserts
    // it without looking it up.
    getLocales().add(new LocalItem(beneficioID,0,direccion,comuna,region,latitud,longitud,telefono));
  }

}
