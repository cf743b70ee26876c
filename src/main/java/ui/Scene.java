/*
 * Draws registered paintables over a background image in a window, using an off-screen buffer. The
 * constructor shows the window and waits until the background has loaded. On each paint, the
 * background and then every registered paintable are drawn into the buffer, each paintable
 * followed recursively by its children. The buffer is then copied to the screen. Images are read
 * from the folder as the name plus .png and cached by view name.
 */
package ui;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.RenderingHints;
import java.awt.Toolkit;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JFrame;

public class Scene extends JFrame implements Viewable {

	private static final long serialVersionUID = 3156908574585134605L;

	private Toolkit toolkit = getToolkit();
	private Image buffer;

	private Image bg;
	
	protected String folder;
	protected String background;

	public Scene(int w, int h, String folder, String background) {
		this.setDefaultCloseOperation(EXIT_ON_CLOSE);
		this.setSize(w, h);
		this.setVisible(true);
		this.folder = folder;
		this.background = background;
		// A null folder makes image paths relative to the working directory.
		if (this.folder == null) {
			this.folder = ".";
		}
		if (background != null) {
			bg = loadImage(background);
			// block until the background image has finished loading
			MediaTracker tracker = new MediaTracker(this);
			tracker.addImage(bg, 0);
			// The loop keeps waiting until the tracker reports the image complete, and an
			// interrupted wait simply retries.
			while ((tracker.statusID(0, true) & MediaTracker.COMPLETE) == 0) {
				try {
					tracker.waitForAll();
					// A failed load ends construction with an exception instead of painting
					// without a background.
					if ((tracker.statusID(0, true) & MediaTracker.ERRORED) != 0)
						throw new RuntimeException("Not an image: "
								+ new File(this.folder + "/" + background + ".png")
										.getAbsolutePath());
				} catch (InterruptedException e) {
				}
			}
			// a paint before the background had loaded left the window without it
			repaint();
		}
	}

	private Image loadImage(String name) {
		if (debug) {
			System.out.println("Loading image: "
					+ new File(folder + "/" + name + ".png").getAbsolutePath());
		}
		// For example, folder "res" and name "ship" give the path res/ship.png.
		return toolkit.getImage(folder + "/" + name + ".png");
	}

	@Override
	public synchronized void paint(Graphics g) {
		// The buffer is created once, at the window size, on the first paint where both dimensions
		// are nonzero.
		if (buffer == null && this.getWidth() > 0 && this.getHeight() > 0)
			buffer = new BufferedImage(getWidth(), getHeight(), BufferedImage.TYPE_INT_RGB);
		Graphics2D g2d = (Graphics2D) buffer.getGraphics();
		g2d.drawImage(bg, 0, 0, this);
		// Looping over an array copy keeps adds or removes made during drawing from breaking the
		// iteration.
		for(Paintable paintable : paintables.toArray(new Paintable[0])) {
			draw(paintable, g2d);
		}
		g.drawImage(buffer, 0, 0, this);
	}

	private void draw(Paintable paintable, Graphics2D g2d) {
		if(paintable == null) {
			return;
		}
		double x = paintable.getPaintableX();
		double y = paintable.getPaintableY();
		double angle = paintable.getPaintableAngle();
		AffineTransform t = new AffineTransform();
		// Translating before rotating makes the image turn about the paintable's position, and the
		// angle is in radians.
		t.translate(x, y);
		t.rotate(angle);
		String view = paintable.getPaintableView();
		// Each view name is loaded on first use and reused from the cache afterwards.
		if (!views.containsKey(view)) {
			views.put(view, loadImage(view));
		}
		Image img = views.get(view);
		// center the image on the paintable's position
		t.translate(-img.getWidth(null) / 2, -img.getHeight(null) / 2);
		g2d.setRenderingHint(RenderingHints.KEY_INTERPOLATION,
				RenderingHints.VALUE_INTERPOLATION_BICUBIC);
		g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
				RenderingHints.VALUE_ANTIALIAS_ON);
		g2d.drawImage(img, t, this);
		List<Paintable> children = paintable.getPaintableChildren();
		// Children are drawn after their parent, so they appear on top, and they are placed by
		// their own coordinates rather than relative to the parent.
		if (children != null)
			for(Paintable child : children) {
				draw(child, g2d);
			}
	}
	
	private List<Paintable> paintables = new ArrayList<>();
	private Map<String, Image> views = new HashMap<>();
	
	/* (non-Javadoc)
	 * @see ui.Viewable#addPaintable(ui.Paintable)
	 */
	@Override
	public void addPaintable(Paintable obj) {
		paintables.add(obj);
	}
	
	/* (non-Javadoc)
	 * @see ui.Viewable#removePaintable(ui.Paintable)
	 */
	@Override
	public void removePaintable(Paintable obj) {
		paintables.remove(obj);
	}
	
	private boolean debug = false;
	
	public void setDebug(boolean debug) {
		this.debug = debug;
	}

	/* (non-Javadoc)
	 * @see ui.Viewable#requestRepaint()
	 */
	@Override
	public void requestRepaint() {
		repaint();
	}
}
