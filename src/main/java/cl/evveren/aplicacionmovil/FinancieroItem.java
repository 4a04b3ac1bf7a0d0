/*
 * Immutable holder of one indicator row: the constructor fixes all four values and the getters
 * only read them back, with valor kept as display text rather than a number.
 */
package cl.evveren.aplicacionmovil;

/**
 * One financial indicator; orden is its position in the feed.
 */
public class FinancieroItem {

	private String id;
	private String descripcion;
	private String valor;
	private int orden;

	public FinancieroItem(String id, String descripcion, String valor, int orden) {
		this.id = id;
		this.descripcion = descripcion;
		this.valor = valor;
		this.orden = orden;
	}

	public String getId() {
		return id;
	}

	public String getDescripcion() {
		return descripcion;
	}

	public String getValor() {
		return valor;
	}

	public int getOrden() {
		return orden;
	}
}
