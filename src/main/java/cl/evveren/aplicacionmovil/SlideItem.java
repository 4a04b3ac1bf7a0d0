/*
 * Mutable holder for one slide: a numeric id, an image URL, and a destination given as a type and
 * a value. SlideXmlParser builds these from the feed, SlideDBAdapter stores and reloads them, and
 * SlideUIAdapter uses the id to find the saved image.
 */
package cl.evveren.aplicacionmovil;

public class SlideItem {
	private int id;
	private String urlImagen;
  private String destinoTipo;
  private String destinoValue;
  
  public SlideItem(int id, String urlImagen, String destinoTipo, String destinoValue) {
  	this.id = id;
  	this.urlImagen = urlImagen;
  	this.destinoTipo = destinoTipo;
  	setDestinoValue(destinoValue);
  }
  
  public void setId(int id) {
  	this.id = id;
  }
  
  public int getId() {
  	return(this.id);
  }
  
  public void setUrlImagen(String urlImagen) {
  	this.urlImagen = urlImagen;
  }
  
  public String getUrlImagen() {
  	return(this.urlImagen);
  }

  public void setDestinoTipo(String destinoTipo) {
  	this.destinoTipo = destinoTipo;
  }
  
  public String getDestinoTipo() {
  	return(this.destinoTipo);
  }
  
  public void setDestinoValue(String destinoValue) {
  	this.destinoValue = destinoValue;
  }
  
  public String getDestinoValue() {
  	return(this.destinoValue);
  }
  
}
