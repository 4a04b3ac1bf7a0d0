/*
 * A map overlay that reloads the points for the active menu of the hosting CoreActivity each time
 * a finger lifts off the map. The context must be a CoreActivity or the cast throws. When benefits
 * are active, the checked radio button picks which category to reload. Separately, branches are
 * reloaded when the branch filter is automatic and branches, but not ATMs, are active.
 */
package cl.evveren.aplicacionmovil;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.RadioGroup;

import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;

/**
 *   Control para determinar que el mapa fue tocado (clicked)
 */
class touchMapOverlay extends Overlay {
	private Context context;

	public touchMapOverlay(Context context) {
		this.context = context;
	}

	@Override
	public boolean onTouchEvent(MotionEvent e, MapView map) {
		if (e.getAction() == MotionEvent.ACTION_UP) {
			// Recarga los puntos segun el menu activo
			CoreActivity ca = ((CoreActivity)context);

			// MENU CHICO - Beneficios
			if (ca.isBeneficioActivo()) {
				map.getProjection().fromPixels( (int) e.getX(), (int) e.getY() ); 
				
				RadioGroup rg_chico = (RadioGroup) ca.findViewById(R.id.menu_chico_RadioGroup);
				int checked_id = rg_chico.getCheckedRadioButtonId();
				// A checked id that matches none of these cases, or no selection at all, reloads
				// nothing.
				switch (checked_id) {
					case R.id.destacado_radio:
								ca.cargarBeneficios(BeneficioDBAdapter.CATEGORIA_DESTACADO, true, true);
								break;
					case R.id.cercanos_radio:
								ca.cargarBeneficiosCercanos(true, true);
								break;
					case R.id.promociones_radio:
								ca.cargarBeneficios(BeneficioDBAdapter.CATEGORIA_PROMOCIONES, true, true);
								break;
					case R.id.descuento_radio:
								ca.cargarBeneficios(BeneficioDBAdapter.CATEGORIA_DESCUENTOS, true, true);
								break;
					case R.id.restoranes_radio:
								ca.cargarBeneficios(BeneficioDBAdapter.CATEGORIA_RESTORANES, true, true);
								break;
					case R.id.viajes_radio:
								ca.cargarBeneficios(BeneficioDBAdapter.CATEGORIA_VIAJES, true, true);
								break;
					case R.id.travelclub_radio:
								ca.cargarBeneficios(BeneficioDBAdapter.CATEGORIA_TRAVELCLUB, true, true);
								break;
				} 

				
			} 
			// This check is independent of the benefit branch above, so one touch can reload both
			// benefits and branches.
			if (ca.filtroActivoSucursalTipo == CoreActivity.filtroAutomatico) {
				if (ca.isSucursalActivo() && !ca.isCajeroActivo()) {
					map.getProjection().fromPixels( (int) e.getX(), (int) e.getY() ); 
					
					((CoreActivity)context).cargarSucursales(true, true);
				}
			}
		}
		// Returning false leaves the touch unconsumed, so the map still handles panning and other
		// gestures.
		return false;
	}      
}
