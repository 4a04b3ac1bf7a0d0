/*
 * Shows one featured item that the caller places in the static ShowDestacado before starting the
 * activity; if it is null, only the bare layout appears. Texts are rendered from HTML, the link
 * button hands its URL to BrowserActivity, the row is marked read in the database, and the image
 * is loaded from the file DataManager downloaded.
 */
package cl.evveren.aplicacionmovil;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;

public class DestacadoActivity extends Activity {
	public static DestacadoItem ShowDestacado = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.destacado);	
	    
	    cargarDestacado();
	}
	
	private void cargarDestacado() {
		if (ShowDestacado!=null) {
			TextView titulo = (TextView) findViewById(R.id.titulo_textview);
		    titulo.setText(ShowDestacado.getTitulo());
		    
		    TextView resumen = (TextView) findViewById(R.id.resumen_textview);
		    resumen.setText(Tools.StringToHtml(ShowDestacado.getResumen()));

		    TextView cuerpo = (TextView) findViewById(R.id.cuerpo_textview);
		    cuerpo.setText(Tools.StringToHtml(ShowDestacado.getCuerpo()));
		
			
		    Button btnLink = (Button) findViewById(R.id.link_button);
		    // The URL is kept in the view tag and reaches BrowserActivity through its static
		    // urlTarget, which is set before startActivity.
		    btnLink.setTag(ShowDestacado.getLinkUrl());
		    btnLink.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					BrowserActivity.urlTarget = (String)v.getTag();

					Intent intent = new Intent(getApplicationContext(), BrowserActivity.class);
					startActivity(intent);					
				}
			});
	
			// Shown only for a non-blank link; otherwise the button keeps the visibility the
			// layout gives it.
			if (ShowDestacado.getLinkUrl().trim().length() > 0) {
				btnLink.setVisibility(View.VISIBLE);
			}
			
			DestacadoDBAdapter.changeStatusLeida(ShowDestacado.getId(), true, getApplicationContext());
			
			// showImage
			Bitmap bitmap = BitmapFactory.decodeResource(getResources(),R.drawable.icon); 
			ImageView image = (ImageView) findViewById(R.id.destacado_imageview);
			String filename=getFileStreamPath(DataManager.FILE_DESTACADO + ShowDestacado.getId()).getPath();
			File fi = new File(filename);
			// A missing or zero-length file, e.g. after a failed download, falls back to the app
			// icon decoded above.
			if (fi.exists() && fi.length()>0) {
				bitmap = BitmapFactory.decodeFile(filename);
				image.setImageBitmap(bitmap);
			} else {
				image.setImageBitmap(bitmap);
			}
		}
		
	}
}
