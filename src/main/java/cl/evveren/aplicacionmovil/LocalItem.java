/*
 * Holds one location: address, commune, region, coordinates, phone, owning benefit id, several
 * amenity strings and a computed distance. Instances sort by that distance. They render it as
 * meters or kilometers with at most two significant digits, and they convert to a map overlay
 * whose type depends on a flag passed by the caller.
 */
package cl.evveren.aplicacionmovil;

import com.google.android.maps.GeoPoint;

import android.icu.text.DecimalFormat;

public class LocalItem implements Comparable<LocalItem> {

	private int id;                  
	private String direccion;       
	private String comuna;      
	private String region;      
	private double latitud;       
	private double longitud;      
	private String telefono;    
	private int beneficioID;
	
	private String wifi;
	private String estacionamiento;
	private String fumadores;
	private String menuninos;
	private String atencion;
	private String url;
	
	/**
	 * Stays 0 until setDistancia is called, so items never given a distance sort as nearest.
	 */
	private float distancia;
	
	public void setBeneficioID(int beneficioID) {
		this.beneficioID = beneficioID;
	}
	
	public int getBeneficioID() {
		return beneficioID;
	}
	
	public void setId(int id) {
		this.id = id;
	}
	
	public int getId() {
		return id;
	}
	
	public void setDireccion(String direccion) {
		this.direccion = direccion;
	}
	
	public String getDireccion() {
		return direccion;
	}
	
	public void setComuna(String comuna) {
		this.comuna = comuna;
	}
	
	public String getComuna() {
		return comuna;
	}
	
	public void setRegion(String region) {
		this.region = region;
	}
	
	public String getRegion() {
		return region;
	}
	
	public void setLatitud(double latitud) {
		this.latitud = latitud;
	}
	
	public double getLatitud() {
		return latitud;
	}

	public void setLongitud(double longitud) {
		this.longitud = longitud;
	}
	
	public double getLongitud() {
		return longitud;
	}

	public void setTelefono(String telefono) {
		this.telefono = telefono;
	}
	
	public String getTelefono() {
		return telefono;
	}

	public LocalItem() {
	}
	
	/**
	 * Leaves the amenity fields and url null. Only the longer constructor sets them.
	 */
	public LocalItem(int beneficioID,int id, String direccion, String comuna,
			String region, double latitud, double longitud, String telefono) {
		super();

		this.beneficioID = beneficioID;
		this.id = id;
		this.direccion = direccion;
		this.comuna = comuna;
		this.region = region;
		this.latitud = latitud;
		this.longitud = longitud;
		this.telefono = telefono;
	}

	public LocalItem(int beneficioID, int id, String direccion, String comuna,
			String region, double latitud, double longitud, String telefono,
			String wifi, String estacionamiento, String fumadores, 
			String menuninos, String atencion, String url) {
		super();
		
		this.beneficioID = beneficioID;
		this.id = id;
		this.direccion = direccion;
		this.comuna = comuna;
		this.region = region;
		this.latitud = latitud;
		this.longitud = longitud;
		this.telefono = telefono;
		this.wifi = wifi;
		this.estacionamiento = estacionamiento;
		this.fumadores = fumadores;
		this.menuninos = menuninos;
		this.atencion = atencion;
		this.url = url;
	}
	


	public void setDistancia(float distancia) {
		this.distancia = distancia;
	}
	
	public float getDistancia() {
		return distancia;
	}
	
	/**
	 * The "@#" pattern keeps one or two significant digits. Under 1000 the value stays in meters:
	 * 857 becomes "860 mts". Otherwise it is divided by 1000: 1234 becomes "1.2 km", using the
	 * default locale's decimal separator.
	 */
	public String getDistanciaFormated() {
		double d = distancia;
		DecimalFormat df = new DecimalFormat("@#");
		String s;
		if(d < 1000d)
		{
			s = df.format(d) + " mts";
		} else {
			d = d / 1000d;
			s = df.format(d) + " km";
		}
		return s; 
	}
	
	/**
	 * Sorts in ascending order of distance, so sorting a list puts the nearest location first.
	 * Equal distances compare as 0.
	 */
	@Override
	public int compareTo(LocalItem another) {
	    return Double.compare(getDistancia(),another.getDistancia());
	}

	public void setWifi(String wifi) {
		this.wifi = wifi;
	}
	
	public String getWifi() {
		return wifi;
	}
	
	public void setEstacionamiento(String estacionamiento) {
		this.estacionamiento = estacionamiento;
	}
	
	public String getEstacionamiento() {
		return estacionamiento;
	}
	
	public void setFumadores(String fumadores) {
		this.fumadores = fumadores;
	}
	
	public String getFumadores() {
		return fumadores;
	}

	public void setMenuninos(String menuninos) {
		this.menuninos = menuninos;
	}
	
	public String getMenuninos() {
		return menuninos;
	}
	
	public void setAtencion(String atencion) {
		this.atencion = atencion;
	}
	
	public String getAtencion() {
		return atencion;
	}
	
	public void setUrl(String url) {
		this.url = url;
	}
	
	public String getUrl() {
		return url;
	}
	
	public OverlayItemExtended toOverlayItemExtended(String title, boolean esMesagourmet)
	{
		// GeoPoint takes microdegrees. The int cast truncates toward zero, so a latitude of
		// 12.3456789 becomes 12345678.
		GeoPoint point = new GeoPoint((int) (getLatitud() * 1E6), (int) (getLongitud() * 1E6));
		int ot;
		if(esMesagourmet)
		{
			ot = OverlayItemExtended.OVERLAY_TYPE_MESAGOURMET;
		}
		else
		{
			ot = OverlayItemExtended.OVERLAY_TYPE_BENEFICIO;
		}
		// The address becomes the overlay snippet, and the benefit id travels with the point.
		OverlayItemExtended overlayitem = new OverlayItemExtended(point, title, getDireccion(), getBeneficioID(), ot);
		return overlayitem;
	}

}
