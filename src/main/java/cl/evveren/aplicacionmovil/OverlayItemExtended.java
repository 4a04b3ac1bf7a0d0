package cl.evveren.aplicacionmovil;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.OverlayItem;

/**
 *
 * Clase que define un OverlayItem extendido con atributos propios utilizado para añadir información y
 * marcadores a un mapa,(sucursales, cajeros, etc.)
 */

public class OverlayItemExtended extends OverlayItem implements Parcelable {
    /**
     * Define el overlayType como beneficio
     */
    public static final int OVERLAY_TYPE_BENEFICIO      = 1; 
    /**
     * Define el overlayType como mesa gourmet
     */
    public static final int OVERLAY_TYPE_MESAGOURMET    = 2;
    /**
     * Define el overlayType como sucursal chile
     */
    public static final int OVERLAY_TYPE_SUCURSAL_CHILE = 3;
    /**
     * Define el overlayType como sucursal Edwards
     */
    public static final int OVERLAY_TYPE_SUCURSAL_EDWARDS = 4;
    /**
     * Define el overlayType como cajero banco de chile
     */
    public static final int OVERLAY_TYPE_CAJERO_CHILE     = 5;
    /**
     * Define el overlayType como cajero de varios bancos
     */
    public static final int OVERLAY_TYPE_CAJERO_VARIOS    = 6; 
    
    /**
     * Identificador del marcador
     */
    private int id;
    /**
     * Tipo de Marcador. Las posibilidades son: <br><br><ul>
     * <li>{@link #OVERLAY_TYPE_BENEFICIO}</li>
     * <li>{@link #OVERLAY_TYPE_MESAGOURMET}</li>
     * <li>{@link #OVERLAY_TYPE_SUCURSAL_CHILE}</li>
     * <li>{@link #OVERLAY_TYPE_SUCURSAL_EDWARDS}</li>
     * <li>{@link #OVERLAY_TYPE_CAJERO_CHILE}</li>
     * <li>{@link #OVERLAY_TYPE_CAJERO_VARIOS}</li>
     * </ul><br><br>
     */
    private int overlayType;
    
    /**
     * Constructor de la clase OverlayItemExtended.
     * @param point Punto con las coordenadas del marcador.
     * @param title Título del overlay.
     * @param snippet Cuerpo del overlay.
     * @param id Identificador del marcador.
     * @param overlayType Tipo de Marcador.
     */
    public OverlayItemExtended(GeoPoint point, String title, String snippet, int id, int overlayType) {
        super(point, title, snippet);
        
        this.id = id;
        // The type is stored without checking it against the OVERLAY_TYPE constants.
        this.overlayType = overlayType;
    }

    /**
     * Guarda un tipo de ítem en el objeto.
     * @param overlayType Tipo de ítem.
     */
    public void setOverlayType(int overlayType) {
        this.overlayType = overlayType;
    }

    /**
     * Retorna el tipo de ítem en el objeto.
     * @return Tipo de ítem.
     */
    public int getOverlayType() {
        return overlayType;
    }

    /**
     * Guarda un identificador en el objeto.
     * @param id Identificador.
     */
    public void setId(int id) {
        this.id = id;
    }

    /**
     * Retorna un identificador en el objeto.
     * @return Identificador.
     */
    public int getId() {
        return id;
    }
    /**
     * Constructor que crea una instancia nueva de la clase a partir de un parcel recibido como parametro.
     * @param in Parcel con latitud, longitud, título, cuerpo, identificador y tipo, en ese orden.
     */
    private OverlayItemExtended(Parcel in) {
        // Java evaluates arguments left to right, so latitude, longitude, title and snippet are
        // read in the order writeToParcel wrote them; swapping these calls would swap the fields.
        super(new GeoPoint(in.readInt(), in.readInt()), in.readString(), in.readString());
            
        // These two fields are read only after the superclass values, matching the last two
        // writes.
        id          = in.readInt();
        overlayType = in.readInt();
    }

    @Override 
    public int describeContents() {
        // 0 means the parcel holds no file descriptors.
        return 0;
    }

    @Override 
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here must match the reads in the Parcel constructor exactly. Coordinates
        // are stored as microdegrees, so -33.45 degrees is written as -33450000.
        dest.writeInt(getPoint().getLatitudeE6());
        dest.writeInt(getPoint().getLongitudeE6());
        dest.writeString(getTitle());
        dest.writeString(getSnippet());

        dest.writeInt(id);
        dest.writeInt(overlayType);
    }

    /**
     * Parcel looks up this public static field named CREATOR to rebuild the object, so the name
     * cannot change.
     */
    public static final Creator<OverlayItemExtended> CREATOR = new Creator<OverlayItemExtended>() {
        @Override 
        public OverlayItemExtended createFromParcel(Parcel in) {
            return new OverlayItemExtended(in);
        }

        @Override 
        public OverlayItemExtended[] newArray(int size) {
            // The array's elements start as null.
            return new OverlayItemExtended[size];
        }
    };
}
