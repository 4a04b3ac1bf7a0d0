/*
 * Stand-in for the bank's content server, which can't be had here. It serves the app's XML feeds
 * and the images they point at from the data files in stubs/data, on 127.0.0.1:18080 (the
 * address the app's feed settings name), and does the server's work where the app asks for it:
 * the update dates of each table, the cash machines within a radius, the financial indicators
 * (POST, at most "cantidad"), the sign-up form (POST, five fields, answered with a new id) and,
 * standing in for the driving-directions service, a KML route between two points (the straight
 * way between them, cut into steps).
 * Tests start it (once per JVM is enough), and so does the app's start command.
 */
package contentserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class ContentServer {
	public static final int PORT = 18080;
	public static final File DATA = new File("stubs/data");
	/** Each table id that the app checks, with the data file behind it. */
	private static final String[][] TABLES = { { "sucursales", "sucursales.xml" }, { "cajeros", "cajeros.xml" },
			{ "restoranes", "mesagourmet.xml" }, { "beneficios", "beneficios.xml" },
			{ "noticias", "destacados.xml" }, { "slide", "slide.xml" }, { "financiero", "financiero.xml" } };
	private static final String[] REGISTRO_FIELDS = { "usuario_rut", "usuario_telefono", "usuario_email",
			"usuario_rango", "usuario_uid" };

	/** The sign-up forms received, each with the id it was answered with under "id". */
	public static final List<Map<String, String>> registros = Collections
			.synchronizedList(new ArrayList<Map<String, String>>());
	private static final AtomicInteger nextId = new AtomicInteger(1);
	private static HttpServer server;

	public static synchronized void start() throws IOException {
		if (server != null)
			return;
		try {
			server = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
		} catch (BindException e) {
			return; // already started in this JVM by another class loader
		}
		server.createContext("/", ContentServer::handle);
		server.start();
	}

	public static synchronized void stop() {
		if (server != null)
			server.stop(0);
		server = null;
	}

	private static void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			Map<String, String> query = form(ex.getRequestURI().getRawQuery());
			if (path.equals("/actualizaciones.xml"))
				send(ex, 200, "text/xml", actualizaciones());
			else if (path.equals("/cajeros.xml"))
				send(ex, 200, "text/xml", cajeros(Double.parseDouble(query.get("lat")),
						Double.parseDouble(query.get("lon")), Double.parseDouble(query.get("radio"))));
			else if (path.equals("/financiero.xml"))
				financiero(ex);
			else if (path.equals("/registro.php"))
				registro(ex);
			else if (path.equals("/maps"))
				send(ex, 200, "application/vnd.google-earth.kml+xml", ruta(query.get("saddr"), query.get("daddr")));
			else
				file(ex, new File(DATA, path.substring(1)));
		} catch (Exception e) {
			send(ex, 400, "text/plain", ("bad request: " + e).getBytes(StandardCharsets.UTF_8));
		}
	}

	private static byte[] actualizaciones() {
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<actualizaciones>\n");
		for (String[] t : TABLES)
			sb.append("  <elemento fecha=\"").append(f.format(new Date(new File(DATA, t[1]).lastModified())))
					.append("\">").append(t[0]).append("</elemento>\n");
		return sb.append("</actualizaciones>\n").toString().getBytes(StandardCharsets.UTF_8);
	}

	/** Only the machines within radio meters of the given point. */
	private static byte[] cajeros(double lat, double lon, double radio) throws Exception {
		Document doc = parse("cajeros.xml");
		NodeList nl = doc.getElementsByTagName("cajero");
		for (int i = nl.getLength() - 1; i >= 0; i--) {
			Element c = (Element) nl.item(i);
			double d = distance(lat, lon, Double.parseDouble(text(c, "latitud")), Double.parseDouble(text(c, "longitud")));
			if (d > radio)
				c.getParentNode().removeChild(c);
		}
		return serialize(doc);
	}

	private static void financiero(HttpExchange ex) throws Exception {
		if (!ex.getRequestMethod().equals("POST")) {
			send(ex, 405, "text/plain", new byte[0]);
			return;
		}
		int cantidad = Integer.parseInt(form(body(ex)).get("cantidad"));
		Document doc = parse("financiero.xml");
		NodeList nl = doc.getElementsByTagName("financiero");
		for (int i = nl.getLength() - 1; i >= cantidad; i--)
			nl.item(i).getParentNode().removeChild(nl.item(i));
		send(ex, 200, "text/xml", serialize(doc));
	}

	private static void registro(HttpExchange ex) throws IOException {
		Map<String, String> fields = ex.getRequestMethod().equals("POST") ? form(body(ex)) : null;
		if (fields == null || !fields.keySet().containsAll(java.util.Arrays.asList(REGISTRO_FIELDS))) {
			send(ex, 400, "text/plain", "faltan datos".getBytes(StandardCharsets.UTF_8));
			return;
		}
		String id = String.valueOf(nextId.getAndIncrement());
		fields.put("id", id);
		registros.add(fields);
		send(ex, 200, "text/plain", id.getBytes(StandardCharsets.UTF_8));
	}

	private static final int ROUTE_STEPS = 10;

	/** A route from saddr to daddr ("lat,lon" each): both points and the straight way between them. */
	private static byte[] ruta(String saddr, String daddr) {
		String[] from = saddr.split(","), to = daddr.split(",");
		double lat1 = Double.parseDouble(from[0]), lon1 = Double.parseDouble(from[1]);
		double lat2 = Double.parseDouble(to[0]), lon2 = Double.parseDouble(to[1]);
		StringBuilder line = new StringBuilder();
		for (int i = 0; i <= ROUTE_STEPS; i++)
			line.append(String.format(Locale.ROOT, "%.6f,%.6f,0 ", lon1 + (lon2 - lon1) * i / ROUTE_STEPS,
					lat1 + (lat2 - lat1) * i / ROUTE_STEPS));
		String kml = String.format(Locale.ROOT, "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
				+ "<kml xmlns=\"http://earth.google.com/kml/2.0\"><Document>\n"
				+ "<name>%1$s a %2$s</name><description>Distancia: %3$.0f m</description>\n"
				+ "<Placemark><name>Inicio</name><description>%1$s</description>"
				+ "<Point><coordinates>%5$.6f,%4$.6f,0</coordinates></Point></Placemark>\n"
				+ "<Placemark><name>Destino</name><description>%2$s</description>"
				+ "<Point><coordinates>%7$.6f,%6$.6f,0</coordinates></Point></Placemark>\n"
				+ "<Placemark><name>Ruta</name><GeometryCollection><LineString><coordinates>%8$s</coordinates>"
				+ "</LineString></GeometryCollection></Placemark>\n</Document></kml>\n",
				saddr, daddr, distance(lat1, lon1, lat2, lon2), lat1, lon1, lat2, lon2, line.toString().trim());
		return kml.getBytes(StandardCharsets.UTF_8);
	}

	private static void file(HttpExchange ex, File f) throws IOException {
		if (!f.isFile() || !f.getCanonicalPath().startsWith(DATA.getCanonicalPath())) {
			send(ex, 404, "text/plain", new byte[0]);
			return;
		}
		send(ex, 200, f.getName().endsWith(".png") ? "image/png" : "text/xml", Files.readAllBytes(f.toPath()));
	}

	private static double distance(double lat1, double lon1, double lat2, double lon2) {
		double dLat = Math.toRadians(lat2 - lat1), dLon = Math.toRadians(lon2 - lon1);
		double a = Math.pow(Math.sin(dLat / 2), 2)
				+ Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLon / 2), 2);
		return 2 * 6371000 * Math.asin(Math.sqrt(a));
	}

	private static Document parse(String name) throws Exception {
		return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File(DATA, name));
	}

	private static String text(Element e, String tag) {
		return e.getElementsByTagName(tag).item(0).getTextContent().trim();
	}

	private static byte[] serialize(Document doc) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		TransformerFactory.newInstance().newTransformer().transform(new DOMSource(doc), new StreamResult(out));
		return out.toByteArray();
	}

	private static String body(HttpExchange ex) throws IOException {
		return new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
	}

	private static Map<String, String> form(String s) {
		Map<String, String> m = new HashMap<String, String>();
		if (s != null && !s.isEmpty())
			for (String pair : s.split("&")) {
				int i = pair.indexOf('=');
				m.put(URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), StandardCharsets.UTF_8),
						i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8));
			}
		return m;
	}

	private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(body);
		}
		ex.close();
	}
}
