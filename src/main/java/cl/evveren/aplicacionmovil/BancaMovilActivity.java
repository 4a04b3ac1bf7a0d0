/*
 * Shows the mobile banking site from the evveren_mobile_URL resource in a WebView, with a progress
 * bar and an options menu for back, forward, reload, stop and returning to the start page. The
 * page view is reported to Analytics when the screen is created.
 */
package cl.evveren.aplicacionmovil;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

public class BancaMovilActivity extends Activity{
	WebView mWebView;
	ProgressBar mProgressBar;
	String url;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.banca_movil);
		
		// The bar's progress is driven by the chrome client below and its visibility by
		// HelloWebViewClient: shown when a page starts loading, hidden when it finishes.
		mProgressBar=(ProgressBar) findViewById(R.id.navegacion_progressBar);

		mWebView = (WebView) findViewById(R.id.webview);
		mWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		WebSettings webSettings = mWebView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		
		mWebView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int progress) {
				mProgressBar.setProgress(progress);
			}
		});
		
		url = getString(R.string.evveren_mobile_URL);
		mWebView.loadUrl(url);
		mWebView.setWebViewClient(new HelloWebViewClient());
		
		// The path has no % sign and no arguments are passed, so TrackPageView's count check
		// compares 0 with 0 and the path is sent unformatted.
		Analytics.TrackPageView(Analytics.APPMOVIL_BANCA_MOVIL_APPMOVIL, BancaMovilActivity.this);
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
	
	// This ensures that clicking on a link in a web page doesn't bring up Web
	// Browser but instead loads in the WebView.
	private class HelloWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			view.loadUrl(url);
			return true;
		}
		
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			mProgressBar.setVisibility( View.VISIBLE );
			super.onPageStarted(view, url, favicon);
		}		
		@Override
		public void onPageFinished(WebView view, String url) {
			mProgressBar.setVisibility( View.GONE );
			super.onPageFinished(view, url);
		}		
	}
	
	// Pressing BACK returns RESULT_OK to the caller and closes the activity.
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// BACK always closes the screen, even when the WebView has history; going back a page is
		// offered only through the menu.
		if ((keyCode == KeyEvent.KEYCODE_BACK)) {
			// The intent that started this activity is sent back as the result data.
			Intent resultado = getIntent();
			setResult(Activity.RESULT_OK, resultado);
    	    finish(); 
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}	

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.bancamovil_menu, menu);
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return navegar(item);
	}
	
	private boolean navegar(MenuItem item){
		boolean hecho=false;
		switch (item.getItemId()) {
        
        case R.id.atras_bancamovil:
        	// -1 and 1 ask whether one step back or forward exists; with no such history nothing
        	// happens and false is returned.
        	if (mWebView.canGoBackOrForward(-1)) {
        		mWebView.goBack();
        		hecho=true;
        	}
        	break;
        case R.id.siguiente_bancamovil:
        	if (mWebView.canGoBackOrForward(1)) {
        		mWebView.goForward();
        		hecho=true;
        	}
        	break;
        case R.id.actualizar_bancamovil:
        	mWebView.reload();
        	hecho=true;
        	break;
        case R.id.detener_bancamovil:
        	mWebView.stopLoading();
        	hecho=true;
        	break;
        case R.id.inicio_bancamovil:
        	// url still holds the start address set in onCreate, so this returns to the first
        	// page.
        	mWebView.loadUrl(url);
        	hecho=true;
        	break;
        default:
        	hecho=super.onOptionsItemSelected(item);
		}
		return hecho;
	}
}
