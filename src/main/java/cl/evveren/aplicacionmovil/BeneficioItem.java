/*
 * Holds one benefit's fields and, once findNearestLocal has run, its nearest local and the
 * distance to that local. The nearest local drives the location features: getDistanciaFormated,
 * toOverlayItemExtended and getDireccionMasCercana return null without it, and compareTo sorts
 * such items last. Callers must therefore call findNearestLocal with the current location before
 * sorting, formatting or mapping items.
 */
package cl.evveren.aplicacionmovil;

import android.content.Context;
import android.location.Location;

import com.google.android.maps.GeoPoint;

import android.icu.text.DecimalFormat;
import java.util.ArrayList;

public class BeneficioItem  implements Comparable<BeneficioItem> {
	private int id;
	private String destacado;
	private String enPrincipal;
	private int categoriaId;
	private String categoria;
	private int subCategoriaId;
	private String subCategoria;
	private String logoUrl;
	private String nombre;
	private String descripcion;
	private String atencion;
	private String detalle;
	private String legal;
	/**
	 * Stays null until findNearestLocal finds at least one local. Its null or non-null state is
	 * what the location-based methods check.
	 */
	private LocalItem localMasCercano = null;
	/**
	 * Distance in meters to localMasCercano, set together with it. It has no meaning while
	 * localMasCercano is null.
	 */
	private float distancia;
	/**
	 * Chooses between the mesagourmet and benefit local tables in findNearestLocal, and sets the
	 * marker type in toOverlayItemExtended.
	 */
	private boolean esMesagourmet;
	
	public BeneficioItem() {}
	
	public BeneficioItem(int id, String destacado, String enPrincipal,  int categoriaId, 
			 String categoria, int subCategoriaId, String subCategoria, String logoUrl, 
			 String nombre, String descripcion, String atencion, String detalle, String legal, boolean esMesagourmet) {
		this.id = id;
		this.destacado = destacado;
		this.enPrincipal = enPrincipal;
		this.categoriaId = categoriaId;
		this.categoria = categoria;
		this.subCategoriaId = subCategoriaId;
		this.subCategoria = subCategoria;
		this.logoUrl = logoUrl;
		this.nombre = nombre;
		this.descripcion = descripcion; 
		this.atencion = atencion;
		this.detalle = detalle;
		this.legal = legal;
		this.esMesagourmet = esMesagourmet;
	}
	
	public void setId(int id) {
		this.id = id;
	}
	public int getId() {
		return id;
	}
	
	public void setDestacado(String destacado) {
		this.destacado = destacado;
	}
	public String getDestacado() {
		return destacado;
	}
		
	public void setEnPrincipal(String enPrincipal) {
		this.enPrincipal = enPrincipal;
	}
	public String getEnPrincipal() {
		return enPrincipal;
	}
	
	public void setCategoriaId(int categoriaId) {
		this.categoriaId = categoriaId;
	}
	public int getCategoriaId() {
		return categoriaId;
	}
	
	public void setCategoria(String categoria) {
		this.categoria = categoria;
	}
	public String getCategoria() {
		return categoria;
	}
	
	public void setSubCategoriaId(int subCategoriaId) {
		this.subCategoriaId = subCategoriaId;
	}
	public int getSubCategoriaId() {
		return subCategoriaId;
	}
	
	public void setSubCategoria(String subCategoria) {
		this.subCategoria = subCategoria;
	}
	public String getSubCategoria() {
		return subCategoria;
	}
	
	public void setLogoUrl(String logoUrl) {
		this.logoUrl = logoUrl;
	}
	public String getLogoUrl() {
		return logoUrl;
	}
	
	public void setNombre(String nombre) {
		this.nombre = nombre;
	}
	public String getNombre() {
		return nombre;
	}
	
	public void setDescripcion(String descripcion) {
		this.descripcion = descripcion;
	}
	public String getDescripcion() {
		return descripcion;
	}
	
	public void setAtencion(String atencion) {
		this.atencion = atencion;
	}
	public String getAtencion() {
		return atencion;
	}

	public void setDetalle(String detalle) {
		this.detalle = detalle;
	}
	public String getDetalle() {
		return detalle;
	}
	
	public void setLegal(String legal) {
		this.legal = legal;
	}
	public String getLegal() {
		return legal;
	}	
	
	public void setDistancia(float distancia) {
		this.distancia = distancia;
	}
	public float getDistancia() {
		return distancia;
	}	

	/**
	 * Returns null when there is no nearest local. The "@#" pattern keeps one or two significant
	 * digits, so 456 m gives "460 mts", and 1234 m becomes 1.234, giving "1.2 km".
	 */
	public String getDistanciaFormated() {
		String t = null;
		if (localMasCercano == null) {
			return t;
		}
		
		double dD = distancia;
		DecimalFormat df = new DecimalFormat("@#");
		
		
		if (dD < 1000) {
			t = df.format(dD) + " mts";
		} else {
			dD = dD / 1000;
			t = df.format(dD) + " km";
		}
		return t;
	}
	

	@Override
	public int compareTo(BeneficioItem o) {
		// Puts items with a nearest local first, ordered from nearest to farthest, and items
		// without one last, in no particular order. For example, A at 300 m, B at 1200 m and C
		// without a local sort as A, B, C.
		if ((localMasCercano == null) && (o.localMasCercano == null)) {
			return 0;
		} else if (localMasCercano != null && o.localMasCercano == null) {
			return -1;
		} else if (localMasCercano == null && o.localMasCercano != null) {
			return 1;
		}
		
		return (Double.compare(getDistancia(), o.getDistancia()));
	}

	/**
	 * Loads this item's locals and keeps the one closest to currentLocation, measured in meters
	 * with Location.distanceTo. With null or empty data, both fields keep their previous values.
	 */
	public void findNearestLocal(Context ctx, Location currentLocation) {

		ArrayList<LocalItem> data = null;
		if (esMesagourmet) {
			data = MesagourmetLocalDBAdapter.getLocalesXMesagourmet(ctx, id);
		} else {
			data = BeneficioLocalDBAdapter.getLocalesXBeneficio(ctx, id);
		}

		if (data == null) return;

    	int x = 0;
		int idx = -1;
    	// Starting at Float.MAX_VALUE makes the first local win its comparison. Because the
    	// comparison is strict, a tie keeps the earlier local.
    	float distanciaMinima = Float.MAX_VALUE; 
		Location localLocation = new Location("");
    	for (LocalItem li : data) { 
    		localLocation.setLatitude(li.getLatitud());
    		localLocation.setLongitude(li.getLongitud());
    		float d = distanciaMinima;
    		if (d > currentLocation.distanceTo(localLocation)) {
    			distanciaMinima = currentLocation.distanceTo(localLocation);
    			idx = x;
    		}
    		x++;
    	}
    	
    	//Si el localMasCercano es null, será Algo que no tiene localizaciones
    	if (idx != -1) {
	    	localMasCercano = data.get(idx);
	    	distancia = distanciaMinima;
    	}
	}
	
	/**
	 * Returns null when there is no nearest local. Degrees are scaled to integer microdegrees for
	 * GeoPoint and truncated, so a latitude of 10.5 becomes 10500000.
	 */
	public OverlayItemExtended toOverlayItemExtended( Context ctx) {
    	OverlayItemExtended overlayitem = null;
    	
    	if (localMasCercano != null) {
			GeoPoint point = new GeoPoint(
					(int)(localMasCercano.getLatitud() * 1e6),
					(int)(localMasCercano.getLongitud() * 1e6)
					);
			// tipo de marcador: 2 para mesagourmet, 1 para beneficio
			int type = (esMesagourmet) ? OverlayItemExtended.OVERLAY_TYPE_MESAGOURMET : OverlayItemExtended.OVERLAY_TYPE_BENEFICIO;    	
			overlayitem = new OverlayItemExtended(point, getNombre(), localMasCercano.getDireccion(), getId(), type);
    	}
    	
    	return overlayitem;
	}

	public boolean HasLocalMasCercano() {
		return (localMasCercano != null);
	}
	
	public String getDireccionMasCercana() {
		return HasLocalMasCercano() ? localMasCercano.getDireccion() : null;
	}

	public boolean getEsMesagourmet() {
		return esMesagourmet;
	} 

}
