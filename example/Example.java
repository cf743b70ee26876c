import java.util.ArrayList;
import java.util.List;

import ui.Paintable;
import ui.Scene;

/** A ship with a moon circling it, and a rock that goes after a few seconds. */
public class Example {

	static class Sprite implements Paintable {
		double x, y, angle;
		String view;
		List<Paintable> children = new ArrayList<>();

		Sprite(double x, double y, String view) {
			this.x = x;
			this.y = y;
			this.view = view;
		}

		public double getPaintableX() { return x; }
		public double getPaintableY() { return y; }
		public double getPaintableAngle() { return angle; }
		public String getPaintableView() { return view; }
		public List<Paintable> getPaintableChildren() { return children; }
	}

	public static void main(String[] args) throws InterruptedException {
		Scene scene = new Scene(400, 300, "example", "background");
		scene.setDebug(true);
		Sprite ship = new Sprite(200, 150, "ship");
		Sprite moon = new Sprite(0, 0, "moon");
		ship.children.add(moon);
		Sprite rock = new Sprite(80, 80, "rock");
		scene.addPaintable(ship);
		scene.addPaintable(rock);
		for (int step = 0; ; step++) {
			// t grows by 0.03 a step, so one lap of the 100 by 60 ellipse takes about 209 steps,
			// over six seconds at 30 ms each.
			double t = step * 0.03;
			ship.x = 200 + 100 * Math.cos(t);
			ship.y = 150 + 60 * Math.sin(t);
			ship.angle = t + Math.PI / 2;
			// children are drawn at their own x, y: keep the moon beside the ship
			moon.x = ship.x + 40 * Math.cos(3 * t);
			moon.y = ship.y + 40 * Math.sin(3 * t);
			// The moon circles three times per ship lap, at radius 40.
			moon.angle = -3 * t;
			rock.angle = 2 * t;
			// Equality fires once, so the rock goes at about 4.5 seconds (150 steps of 30 ms).
			if (step == 150) {
				scene.removePaintable(rock);
			}
			scene.requestRepaint();
			Thread.sleep(30);
		}
	}
}
