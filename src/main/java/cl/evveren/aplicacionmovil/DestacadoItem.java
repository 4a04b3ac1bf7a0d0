/*
 * Holds one <noticia> entry from the featured feed: a numeric id, title, summary, date, two image
 * fields, body, link target and link text, plus a read flag. The feed parser builds each instance
 * through the full constructor with the flag set to false. The list adapter reads the id, title
 * and summary to fill a row. Every field also has a plain setter.
 */
package cl.evveren.aplicacionmovil;

public class DestacadoItem {

	/**
	 * Parsed as an int from the entry's id attribute. The adapter appends it to
	 * DataManager.FILE_DESTACADO to find the cached image file for the row.
	 */
	private int id;
	private String titulo;
	private String resumen;
	private String fecha;
	private String fotografiaChica;
	/**
	 * Can be null: the parser leaves it null when the element has no child node, while the other
	 * text fields then hold empty text.
	 */
	private String fotografiaIpad;
	private String cuerpo;
	private String linkUrl;
	private String linkValue;
	/**
	 * The parser always passes false when it creates an item.
	 */
	private boolean leida;
	
	public DestacadoItem(int id, String titulo, String resumen, String fecha,
			String fotografiaChica, String fotografiaIpad, String cuerpo,
			String linkUrl, String linkValue, boolean leida) {
		super();
		this.id = id;
		this.titulo = titulo;
		this.resumen = resumen;
		this.fecha = fecha;
		this.fotografiaChica = fotografiaChica;
		this.fotografiaIpad = fotografiaIpad;
		this.cuerpo = cuerpo;
		this.linkUrl = linkUrl;
		this.linkValue = linkValue;
		this.leida = leida;
	}
	
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getTitulo() {
		return titulo;
	}
	public void setTitulo(String titulo) {
		this.titulo = titulo;
	}
	public String getResumen() {
		return resumen;
	}
	public void setResumen(String resumen) {
		this.resumen = resumen;
	}
	public String getFecha() {
		return fecha;
	}
	public void setFecha(String fecha) {
		this.fecha = fecha;
	}
	public String getFotografiaChica() {
		return fotografiaChica;
	}
	public void setFotografiaChica(String fotografiaChica) {
		this.fotografiaChica = fotografiaChica;
	}
	public String getFotografiaIpad() {
		return fotografiaIpad;
	}
	public void setFotografiaIpad(String fotografiaIpad) {
		this.fotografiaIpad = fotografiaIpad;
	}
	public String getCuerpo() {
		return cuerpo;
	}
	public void setCuerpo(String cuerpo) {
		this.cuerpo = cuerpo;
	}
	public String getLinkUrl() {
		return linkUrl;
	}
	public void setLinkUrl(String linkUrl) {
		this.linkUrl = linkUrl;
	}
	public String getLinkValue() {
		return linkValue;
	}
	public void setLinkValue(String linkValue) {
		this.linkValue = linkValue;
	}
	public boolean isLeida() {
		return leida;
	}
	public void setLeida(boolean leida) {
		this.leida = leida;
	}

	
}
