/*
 * Holds one location's latitude, longitude, name, description and icon URL; the fields are visible
 * only within this package.
 */
package cl.evveren.aplicacionmovil.route;

public class Point {

    double mLatitude, mLongitude;
    String mName, mDescription, mIconUrl;
}
