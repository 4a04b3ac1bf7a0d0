package cl.evveren.aplicacionmovil;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class WebRequest {
	private final static int DEFAULT_NUMBER_INTENT = 3;
	public static final String ENCODING = "UTF-8";

	private static String Url_String = null;
	
	public static String retrieveRequest( String urlString, FileOutputStream out ) throws Exception  {
		return retrieveRequest(urlString,out,DEFAULT_NUMBER_INTENT);
	}
	/**
	 * number_intent counts total attempts: the default 3 means the first try plus two immediate
	 * retries with no delay. The body is written to out, and the returned value is null on every
	 * path.
	 */
	private static String retrieveRequest( String urlString, FileOutputStream out, int number_intent ) throws Exception  {
		HttpURLConnection httpConn = null;
		String retorno = null;
		try {
			Url_String = urlString;
			
			// The argument, not the static field, which the slide and destacado syncs share
			// across their threads.
			URL url= new URL(""+urlString);
			
			httpConn = (HttpURLConnection) url.openConnection();
			httpConn.setDoInput(true);
			// A plain read: with output on, the connection would send the request as a POST.
			httpConn.setDoOutput(false);
			
			 // On the last attempt a non-200 response falls through to reading.
			 // HttpURLConnection.getInputStream then throws IOException, which reaches the caller.
			 if( httpConn.getResponseCode() != HttpURLConnection.HTTP_OK && number_intent > 1){
				    // The failed attempt's connection is released before the next one opens.
				    httpConn.disconnect();
				    retorno = retrieveRequest(urlString,out,number_intent-1);
			}else {
				
				try {			
				
					//
					//       Write to file 
					//
					InputStream in = httpConn.getInputStream();		
					byte[] buf = new byte[128];
					int    numread;
					// Copies in 128-byte chunks. After a full copy the caller's stream is closed
					// here.
					while( (numread = in.read(buf)) > 0 ) {
						out.write( buf, 0, numread );
					}
					try{
						in.close();
						out.close();
					}catch (IOException e) {
					}
				} finally {
					httpConn.getInputStream().close();
					if( httpConn.getErrorStream() != null ) {
						httpConn.getErrorStream().close();
					}
				}
			}
				
		}
		catch(Exception e) {
			throw e;
		}
		return retorno;
	}
	
}
