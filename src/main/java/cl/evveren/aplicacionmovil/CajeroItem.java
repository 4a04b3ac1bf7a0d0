/*
 * Holds one cash machine location read from the feed, plus a distance in meters that is set
 * afterwards. Items sort nearest first through compareTo, show the distance as meters or
 * kilometers, and turn into a map marker. The marker type depends on whether the bank code matches
 * BANCO_CHILE or BANCO_EDWARDS, ignoring case.
 */
package cl.evveren.aplicacionmovil;

import com.google.android.maps.GeoPoint;

import android.icu.text.DecimalFormat;

public class CajeroItem implements Comparable<CajeroItem> {
	private static final String BANCO_CHILE = "BCH";
	private static final String BANCO_EDWARDS = "BEC";

	private int id;
	private String banco;
	private String direccion;
	private String comuna;
	private String region;
	private double latitud;
	private double longitud;
	private String horario;
	private String lugar;
	private int numeroCajeros;
	/**
	 * Neither constructor fills this, so it stays 0 until setDistancia is called; sorting and
	 * formatting need it set first.
	 */
	private float distancia;
	
	
	public void setId(int id){
		this.id = id;
	}
	public int getId(){
		return id;
	}
	public void setBanco(String banco){
		this.banco = banco;
	}
	public String getBanco(){
		return banco;
	}
	public void setDireccion(String direccion){
		this.direccion = direccion;
	}
	public String getDireccion(){
		return direccion;
	}
	public void setComuna(String comuna){
		this.comuna = comuna;
	}
	public String getComuna(){
		return comuna;
	}
	public void setRegion(String region){
		this.region = region;
	}
	public String getRegion(){
		return region;
	}
	public void setLatitud(double latitud){
		this.latitud = latitud;
	}
	public double getLatitud(){
		return latitud;
	}
	public void setLongitud(double longitud){
		this.longitud = longitud;
	}
	public double getLongitud(){
		return longitud;
	}
	public void setHorario(String horario){
		this.horario = horario;
	}
	public String getHorario(){
		return horario;
	}
	public void setLugar(String lugar){
		this.lugar = lugar;
	}
	public String getLugar(){
		return lugar;
	}
	public void setNumeroCajeros(int numeroCajeros){
		this.numeroCajeros = numeroCajeros;
	}
	public int getNumeroCajeros(){
		return numeroCajeros;
	}

	public CajeroItem()
	{
		
	}
	
	/**
	 * Leaves distancia at 0 and copies every other field from the arguments as given.
	 */
	public CajeroItem(int id, String banco, String direccion, String comuna, String region, double latitud, double longitud, String horario, String lugar,int numeroCajeros )
	{
		super();
		this.id = id;
		this.banco = banco;
		this.direccion = direccion;
		this.comuna = comuna;
		this.region = region;
		this.latitud = latitud;
		this.longitud = longitud;
		this.horario = horario;
		this.lugar = lugar;
		this.numeroCajeros = numeroCajeros;
	}
	
	/**
	 * distancia en  metros
	 * @param distancia
	 */
	public void setDistancia(float distancia) {
		this.distancia = distancia;
	}
	public float getDistancia() {
		return distancia;
	}
	
	/**
	 * The pattern @# keeps one or two significant digits. Under 1000 the value is shown in meters,
	 * so 873 gives 870 mts. Otherwise it is divided by 1000, so 1234 becomes 1.234 and shows as
	 * 1.2 km, with the default locale's decimal separator.
	 */
	public String getDistanciaFormated()
	{
		double dist = distancia;
		String s = null;

		DecimalFormat df = new DecimalFormat("@#");
        
		if(dist<1000)
		{	
			s = df.format(dist)+" mts";
		}
		else
		{
			dist = dist/1000;
			s = df.format(dist)+" km";
		}
		
		return s;
	}

	@Override
	public int compareTo(CajeroItem another) {
		return Double.compare(this.getDistancia(), another.getDistancia());
	}
	
	public OverlayItemExtended toOverlayItemExtended()
	{
		// GeoPoint takes integer microdegrees, and the cast truncates; a latitude of -33.5 becomes
		// -33500000.
		GeoPoint point = new GeoPoint((int) (this.getLatitud() * 1E6),
				          (int) (this.getLongitud() * 1E6));
		
		// tipo de marcador: 5 para cajeros propios, 6 para otros bancos
		int overlayType;
		
		// banco must be non-null here, because toUpperCase is called on it.
		if(getBanco().toUpperCase().equals(BANCO_CHILE) || getBanco().toUpperCase().equals(BANCO_EDWARDS))
		{
			overlayType = OverlayItemExtended.OVERLAY_TYPE_CAJERO_CHILE;
		}
		else
		{
			overlayType = OverlayItemExtended.OVERLAY_TYPE_CAJERO_VARIOS;
		}
		
		OverlayItemExtended overlayitem = new OverlayItemExtended(point, "Cajero automatico",  this.getDireccion(),  this.getId(), overlayType );
		return overlayitem;
	}

	/**
	 * Uses the same case-insensitive code test as toOverlayItemExtended, so this flag and the
	 * marker type always agree.
	 */
	public boolean isEvveRen(){
		
		if(getBanco().toUpperCase().equals(BANCO_CHILE) || getBanco().toUpperCase().equals(BANCO_EDWARDS))
			return true;
		else
			return false;	
	}

}
