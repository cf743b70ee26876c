/*
 * Lets callers register or unregister paintables and request a redraw.
 */
package ui;

public interface Viewable {

	public abstract void requestRepaint();

	public abstract void addPaintable(Paintable obj);

	public abstract void removePaintable(Paintable obj);

}
