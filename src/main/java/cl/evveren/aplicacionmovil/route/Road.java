/*
 * Public data holder for a route: a two-dimensional number array, name, description, color, width
 * and points, with both arrays starting empty rather than null.
 */
package cl.evveren.aplicacionmovil.route;

public class Road {
    public double[][] mRoute = new double[0][0];
    public String mName, mDescription;
    public int mColor, mWidth;
    public Point[] mPoints = new Point[0];
}
