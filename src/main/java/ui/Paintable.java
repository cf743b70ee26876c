/*
 * Supplies the position, rotation angle, image name and nested children used for recursive
 * drawing.
 */
package ui;

import java.util.List;

public interface Paintable {
	
	public double getPaintableX();
	
	public double getPaintableY();

	public double getPaintableAngle();

	public String getPaintableView();
	
	public List<Paintable> getPaintableChildren();
}
