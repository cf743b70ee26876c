/*
 * Tests Scene by writing solid-colour PNG files into a temporary folder before each test and
 * opening a Scene on the red background. Drawing is checked in two ways: by painting the scene
 * into an off-screen image, or by reading pixels off the real window with a Robot. Each test adds
 * paintables, removes them or requests a repaint, then compares single pixels against the two
 * colours.
 */
package ui;

import static org.junit.Assert.*;

import java.awt.Frame;
import java.awt.MediaTracker;
import java.awt.Point;
import java.awt.Robot;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class SceneTest {

	/**
	 * Opaque ARGB values, because getRGB on a TYPE_INT_RGB image and Robot colours both report
	 * alpha as ff.
	 */
	private static final int RED = 0xffff0000, BLUE = 0xff0000ff;

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	private String folder;
	private Scene scene;

	@Before
	public void open() throws Exception {
		folder = tmp.getRoot().getPath();
		png("bg", 100, 80, RED);
		png("bar", 40, 10, BLUE);
		scene = new Scene(100, 80, folder, "bg");
	}

	@After
	public void close() {
		// Each Scene opens a window, so disposing every frame keeps windows from one test from
		// lasting into the next.
		for (Frame frame : Frame.getFrames())
			frame.dispose();
	}

	private void png(String name, int w, int h, int rgb) throws Exception {
		BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		for (int x = 0; x < w; x++)
			for (int y = 0; y < h; y++)
				img.setRGB(x, y, rgb);
		ImageIO.write(img, "png", new File(folder, name + ".png"));
	}

	private static Paintable sprite(final double x, final double y, final double angle,
			final String view, final Paintable... children) {
		return new Paintable() {
			public double getPaintableX() { return x; }
			public double getPaintableY() { return y; }
			public double getPaintableAngle() { return angle; }
			public String getPaintableView() { return view; }
			public List<Paintable> getPaintableChildren() { return Arrays.asList(children); }
		};
	}

	/** Paints the scene off screen once its view images have loaded. */
	private BufferedImage picture(String... views) throws Exception {
		MediaTracker tracker = new MediaTracker(scene);
		for (String view : views)
			tracker.addImage(Toolkit.getDefaultToolkit().getImage(folder + "/" + view + ".png"), 0);
		tracker.waitForAll();
		BufferedImage img = new BufferedImage(100, 80, BufferedImage.TYPE_INT_RGB);
		scene.paint(img.getGraphics());
		return img;
	}

	/** The window's pixel on screen, once it is rgb or after five seconds. */
	private int screenAt(int x, int y, int rgb) throws Exception {
		Point p = scene.getLocationOnScreen();
		Robot robot = new Robot();
		int c = 0;
		// Reads the pixel up to 50 times, 100 ms apart, and stops early on a match, so the last
		// colour read is returned and shows up in a failing assertion.
		for (int i = 0; i < 50 && c != rgb; i++, robot.delay(100))
			c = robot.getPixelColor(p.x + x, p.y + y).getRGB();
		return c;
	}

	@Test
	public void opensWindowShowingBackgroundOrRefusesNonImage() throws Exception {
		assertEquals(100, scene.getWidth());
		assertEquals(80, scene.getHeight());
		assertEquals(RED, screenAt(50, 40, RED));

		// An empty file with a .png name drives the non-image error path.
		tmp.newFile("text.png");
		try {
			new Scene(100, 80, folder, "text");
			fail();
		} catch (RuntimeException e) {
			assertEquals("Not an image: " + new File(folder, "text.png").getAbsolutePath(), e.getMessage());
		}
	}

	@Test
	public void drawsTurnedCentredPaintablesAndChildren() throws Exception {
		// The 40x10 bar turned a quarter turn and centred on (50,40) covers x 45..55 and y 20..60.
		// So (50,25) and (50,55) are blue, while (35,40) and (65,40), which lie within the
		// unturned width, stay red. The child is drawn at its own (20,70), not offset by its
		// parent.
		scene.addPaintable(sprite(50, 40, Math.PI / 2, "bar", sprite(20, 70, 0, "bar")));
		BufferedImage img = picture("bar");
		assertEquals(BLUE, img.getRGB(50, 25));
		assertEquals(BLUE, img.getRGB(50, 55));
		assertEquals(RED, img.getRGB(35, 40));
		assertEquals(RED, img.getRGB(65, 40));
		assertEquals(BLUE, img.getRGB(20, 70));
	}

	@Test
	public void removedPaintableIsNoLongerDrawn() throws Exception {
		Paintable bar = sprite(50, 40, 0, "bar");
		scene.addPaintable(bar);
		assertEquals(BLUE, picture("bar").getRGB(50, 40));
		scene.removePaintable(bar);
		// No views to wait for, because bar.png has already loaded.
		assertEquals(RED, picture().getRGB(50, 40));
	}

	@Test
	public void requestRepaintShowsCurrentStateOnScreen() throws Exception {
		// Waits for bar.png to load before it is needed on screen.
		picture("bar");
		assertEquals(RED, screenAt(50, 40, RED));
		scene.addPaintable(sprite(50, 40, 0, "bar"));
		scene.requestRepaint();
		assertEquals(BLUE, screenAt(50, 40, BLUE));
	}

	@Test
	public void debugPrintsEachImageLoaded() throws Exception {
		scene.setDebug(true);
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed, true));
		try {
			scene.addPaintable(sprite(50, 40, 0, "bar"));
			// The one image loaded while painting must give exactly one debug line.
			picture();
		} finally {
			System.setOut(out);
		}
		assertEquals("Loading image: " + new File(folder + "/bar.png").getAbsolutePath(),
				printed.toString().trim());
	}
}
