package cl.evveren.aplicacionmovil;

import android.content.Context;

import java.util.ArrayList;

/**
 * Lists other banks' cash machines, with the icon of the map's other-banks layer.
 */
public class CajeroUIAdapter2 extends CajeroUIAdapter {

    public CajeroUIAdapter2(Context context, ArrayList<CajeroItem> data) {
        super(context, data);
    }

    @Override
    protected int getImagen() {
        return R.drawable.b4;
    }
}
