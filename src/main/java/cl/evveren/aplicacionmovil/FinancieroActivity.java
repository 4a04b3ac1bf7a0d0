/*
 * Shows the financial values screen. It first calls DataManager.SyncronizeFinanciero, then loads
 * every stored row from the table and binds that list to the layout's ListView through
 * FinancieroUIAdapter. All three calls use the application context.
 */
package cl.evveren.aplicacionmovil;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.widget.ListView;

import java.util.ArrayList;

public class FinancieroActivity extends Activity {
	
	public FinancieroActivity()
	{
		super();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.financiero);
	    // Runs before the query, so the list shows whatever rows are stored once this call
	    // returns.
	    DataManager.SyncronizeFinanciero(getApplicationContext());
	    ArrayList<FinancieroItem> data = FinancieroDBAdapter.getFinancieros(getApplicationContext(),null,null);
	    FinancieroUIAdapter fa = new FinancieroUIAdapter(getApplicationContext(), data);
	    getListView().setAdapter(fa);
	}
	
	private ListView getListView()
	{
		ListView lv = (ListView)findViewById(android.R.id.list);
		return lv;
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
	    super.onConfigurationChanged(newConfig);
	}
	
}
