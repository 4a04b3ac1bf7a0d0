package cl.evveren.aplicacionmovil;

import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Looper;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

class TestSupport {

	/**
	 * Runs the main looper until the app's worker threads (syncs and downloads) have ended, their
	 * results are posted and the latest dialog, shown while they work, is gone.
	 */
	static void waitForDialog() throws InterruptedException {
		long end = System.currentTimeMillis() + 30000;
		do {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		} while (appWorking() && System.currentTimeMillis() < end);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		assertFalse("the sync did not end", appWorking());
	}

	/** A worker thread runs, or the dialog shown while one works is up: its result may start another. */
	private static boolean appWorking() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing())
			return true;
		for (Map.Entry<Thread, StackTraceElement[]> t : Thread.getAllStackTraces().entrySet())
			if (t.getKey() != Thread.currentThread())
				for (StackTraceElement frame : t.getValue())
					if (frame.getClassName().startsWith("cl.evveren.aplicacionmovil."))
						return true;
		return false;
	}

	private static HttpServer feedServer;
	private static byte[] feedBody;

	/** A context whose settings all name a feed that answers with this document. */
	static Context feed(String xml) throws IOException {
		feedBody = xml.getBytes(StandardCharsets.UTF_8);
		if (feedServer == null) {
			feedServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
			feedServer.createContext("/", ex -> {
				ex.sendResponseHeaders(200, feedBody.length);
				try (OutputStream os = ex.getResponseBody()) {
					os.write(feedBody);
				}
			});
			feedServer.start();
		}
		final String url = "http://127.0.0.1:" + feedServer.getAddress().getPort() + "/feed.xml";
		Application app = RuntimeEnvironment.getApplication();
		Resources base = app.getResources();
		final Resources settings = new Resources(base.getAssets(), base.getDisplayMetrics(), base.getConfiguration()) {
			@Override
			public String getString(int id) {
				return url;
			}
		};
		return new ContextWrapper(app) {
			@Override
			public Resources getResources() {
				return settings;
			}
		};
	}

	/** Opens a section of CoreActivity the way the user does: with its button on the welcome screen. */
	static CoreActivity openSection(int buttonId) throws InterruptedException {
		BienvenidoActivity.necesitaSyncronizar = false;
		CoreActivity.DefaultCategoriaId = 0;
		CoreActivity.DefaultOpenSlideId = 0;
		CoreActivity.filtroActivoCajeroTipo = CoreActivity.filtroAutomatico;
		BienvenidoActivity welcome = Robolectric.buildActivity(BienvenidoActivity.class).setup().get();
		welcome.findViewById(buttonId).performClick();
		Intent intent = shadowOf(welcome).getNextStartedActivity();
		CoreActivity core = Robolectric.buildActivity(CoreActivity.class, intent).setup().get();
		waitForDialog();
		return core;
	}

	/** Clicks a row of the screen's list as the user does and returns the screen it started. */
	static Intent clickRow(Activity activity, int position) {
		ListView list = (ListView) activity.findViewById(android.R.id.list);
		View row = list.getAdapter().getView(position, null, list);
		list.performItemClick(row, position, position);
		return shadowOf(activity).getNextStartedActivity();
	}

	/** The list's rows: a section header's text, or a row's title. */
	static String rows(Activity activity) {
		ListView list = (ListView) activity.findViewById(android.R.id.list);
		ListAdapter adapter = list.getAdapter();
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < adapter.getCount(); i++) {
			View row = adapter.getView(i, null, list);
			TextView text = (TextView) row.findViewById(R.id.list_header_title);
			if (text == null)
				text = (TextView) row.findViewById(R.id.title);
			sb.append(text.getText()).append('|');
		}
		return sb.toString();
	}
}
