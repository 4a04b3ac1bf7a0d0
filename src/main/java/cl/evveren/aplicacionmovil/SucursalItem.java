/*
 * Holds one branch's fields as they come from the XML feed or the database, plus a distancia used
 * for sorting and display. compareTo orders items by that distance, getDistanciaFormated turns it
 * into a short label, and toOverlayItemExtended builds a map marker from the coordinates, bank
 * code and numeric id.
 */
package cl.evveren.aplicacionmovil;

import com.google.android.maps.GeoPoint;

import android.icu.text.DecimalFormat;

public class SucursalItem implements Comparable<SucursalItem> {

	private final static String BANCO_CHILE = "BCH";
	private final static String BANCO_EDWARDS = "BEC";
	
	private String id;
	private String banco;
	private String nombre;
	private String direccion;
	private String preferencial;
	private String comuna;
	private String region;
	private double latitud;
	private double longitud;
	private String atencion;
	private String telefono;
	
	private String lugar_externo;
	private String rubro;
	
	// Variable extra para ordenamiento por distancia
	private float distancia;


	public void setId(String id) {
		this.id = id;
	}
	public String getId() {
		return id;
	}
	public void setBanco(String banco)  {
		this.banco = banco;
	}
	public String getBanco() {
		return banco;
	}
	public void setNombre(String nombre)  {
		this.nombre = nombre;
	}
	public String getNombre()  {
		return nombre;
	}
	public void setDireccion(String direccion) {
		this.direccion = direccion;
	}
	public String getDireccion() {
		return direccion;
	}
	public void setPreferencial(String preferencial) { 
		this.preferencial = preferencial;
	}
	public String getPreferencial() {
		return preferencial;
	}
	public void setComuna(String comuna) {
		this.comuna = comuna;
	}
	public String getComuna()  {
		return comuna;
	}
	public void setRegion(String region)  {
		this.region = region;
	}
	public String getRegion()  {
		return region;
	}
	public void setLatitud(double latitud)  {
		this.latitud = latitud;
	}
	public double getLatitud() {
		return latitud;
	}
	public void setLongitud(double longitud) {
		this.longitud = longitud;
	}
	public double getLongitud(){
		return longitud;
	}
	public void setAtencion(String atencion){
		this.atencion= atencion;
	}
	public String getAtencion() {
		return atencion;
	}
	public void setTelefono(String telefono)  {
		this.telefono = telefono;
	}
	public String getTelefono() {
		return telefono;
	}
	public void setLugar_externo(String lugar_externo) {
		this.lugar_externo = lugar_externo;
	}
	public String getLugar_externo() {
		return lugar_externo;
	}
	public void setRubro(String rubro)  {
		this.rubro= rubro;
	}
	public String getRubro()  {
		return rubro;
	}
	
	
	public SucursalItem() { }

	public SucursalItem(String id, String banco, String nombre, String direccion, String preferencial, String comuna, String region, double latitud, double longitud, String atencion, String telefono, String lugar_externo, String rubro) {
		this.id = id;
		this.banco = banco;
		this.nombre = nombre;
		this.direccion = direccion;
		this.preferencial = preferencial;
		this.comuna =comuna;
		this.region = region;
		this.latitud = latitud;
		this.longitud = longitud;
		this.atencion = atencion;
		this.telefono = telefono;
		this.lugar_externo = lugar_externo;
		this.rubro = rubro;
	}


	public void setDistancia(float distancia) {
		this.distancia = distancia;
	}
	public float getDistancia() {
		return distancia;
	}
	public String getDistanciaFormated() {
		double dist = this.distancia;
		// The ICU pattern "@#" keeps one or two significant digits: 345.6 m gives "350 mts" and
		// 1234 m becomes 1.234, giving "1.2 km". The decimal separator follows the default locale.
		DecimalFormat df = new DecimalFormat("@#");

		String texto = "";
		// Values below 1000 stay in metres; exactly 1000 becomes 1 and is shown as "1 km".
		if(dist < 1000) {
			texto = df.format(dist) + " mts";
			
		} else {
			dist = dist / 1000;
			texto = df.format(dist) + " km";
		}
		return texto;
	}


	/**
	 * Comparador para ordenar por distancia
	 */
	@Override
	public int compareTo(SucursalItem another) {
		// Sorts in ascending order, so the nearest branch comes first; the float distances are
		// widened to double for the comparison.
		return Double.compare(this.getDistancia(), another.getDistancia());
	}

	
	// Convierte sucursalitem a itemizable
	public OverlayItemExtended toOverlayItemExtended() {
		// GeoPoint takes microdegrees, so latitude -33.45 becomes -33450000; the int cast
		// truncates toward zero.
		GeoPoint p = new GeoPoint((int) (this.getLatitud() * 1000000), (int) (this.getLongitud() * 1000000));
		int tipo;
		// The bank code is compared without regard to case; any code other than BANCO_CHILE gets
		// the Edwards type, and a null banco throws.
		if (this.getBanco().toUpperCase().equals(BANCO_CHILE)) {
			tipo = OverlayItemExtended.OVERLAY_TYPE_SUCURSAL_CHILE;
		} else {
			tipo = OverlayItemExtended.OVERLAY_TYPE_SUCURSAL_EDWARDS;
		}
		
		OverlayItemExtended overlayitem = new OverlayItemExtended(p, 
						this.getNombre(), 
						this.getDireccion(),
						Integer.parseInt(this.getId()), tipo);

		return overlayitem;
	}	
	
	
}
