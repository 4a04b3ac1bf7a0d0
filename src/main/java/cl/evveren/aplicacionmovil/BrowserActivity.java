/*
 * In-app web view that opens the address left in the static urlTarget before launch, shows load
 * progress in a bar, and keeps followed links inside the same view. The options menu drives back,
 * forward, reload, stop and home, while the hardware back key closes the screen with RESULT_OK
 * instead of moving through page history.
 */
package cl.evveren.aplicacionmovil;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

public class BrowserActivity extends Activity {
	/**
	 * Must be set by the caller before starting this activity; onCreate copies it into url.
	 */
	public static String urlTarget;
	WebView mWebView;
	ProgressBar mProgressBar;

	String url;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.browser);

		mProgressBar = (ProgressBar) findViewById(R.id.navegacion_progressBar);
		mWebView = (WebView) findViewById(R.id.webview);
		mWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

		// enable JavaScript
		mWebView.getSettings().setJavaScriptEnabled(true);

		mWebView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int progress) {
				// Progress arrives as 0 to 100 and is written straight into the bar.
				mProgressBar.setProgress(progress);

			}
		});

		// Kept per instance so the home menu item returns to the starting page even if urlTarget
		// changes later.
		url = urlTarget;

		mWebView.loadUrl(url);

		mWebView.setWebViewClient(new HelloWebViewClient());

	}

	@Override
	public void onConfigurationChanged(Configuration conf) {
		super.onConfigurationChanged(conf);

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) { // configuracion del boton fisico volver atras

			// Returns the launching intent as the result. Web history is walked only through the
			// menu, never by this key.
			Intent result = this.getIntent();
			this.setResult(RESULT_OK, result);

			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/*********************/
	/** PLACAS NEGRAS **/
	/*******************/
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.bancamovil_menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return navegar(item);
	}

	private boolean navegar(MenuItem item) {
		// PROGRESAR, ACTUALIZAR, DETENER, CARGAR INICIO
		switch (item.getItemId()) {

		case R.id.atras_bancamovil:
			// Both navigation items return true whether or not a step was possible, so the menu
			// event is always consumed.
			if (mWebView.canGoBackOrForward(-1)) {
				mWebView.goBack();
				return true;
			}
			return true;

		case R.id.siguiente_bancamovil:
			if (mWebView.canGoBackOrForward(1)) {
				mWebView.goForward();
				return true;
			}
			return true;

		case R.id.actualizar_bancamovil:
			mWebView.reload();
			return true;

		case R.id.detener_bancamovil:
			mWebView.stopLoading();
			return true;

		case R.id.inicio_bancamovil:
			mWebView.loadUrl(url);
			return true;

		}
		return super.onOptionsItemSelected(item);
	}



	/*******************************************/
	/** Administrar las Barras de Progreso **/
	/*****************************************/

	private class HelloWebViewClient extends WebViewClient { 
	    /**
	     * Loading the URL here and returning true keeps every followed link inside this screen.
	     */
	    @Override
	    public boolean shouldOverrideUrlLoading(WebView view, String url) {
	        view.loadUrl(url);
	        return true;
	    }

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			// The bar is shown on each page start and hidden on finish, so it is visible only
			// while a page loads.
			mProgressBar.setVisibility(View.VISIBLE);
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			mProgressBar.setVisibility(View.GONE);
			super.onPageFinished(view, url);
		}
	    
	    
		
	}
	

}
