/*
 * Draws the controls each frame and routes mouse presses and drags to the sketch by reflection.
 */
package controlP5;

import java.awt.event.MouseEvent;
import java.util.LinkedHashMap;
import java.util.Map;

import processing.core.PApplet;

// Stand-in for controlP5: buttons that call the sketch's method of their name, sliders that set its field of their name.
public class ControlP5 {
	PApplet app;
	Map<String, float[]> controllers = new LinkedHashMap<String, float[]>();
	String active;

	public ControlP5(PApplet app) {
		this.app = app;
		app.registerDraw(this);
		app.registerMouseEvent(this);
	}

	// A button is {x, y, w, h, value}; a slider is {x, y, w, h, value, min, max}.
	public void addButton(String name, float value, int x, int y, int w, int h) {
		controllers.put(name, new float[] { x, y, w, h, value });
	}

	public void addSlider(String name, float min, float max, int x, int y, int w, int h) {
		controllers.put(name, new float[] { x, y, w, h, min, min, max });
	}

	public void draw() {
		app.noLights();
		app.noStroke();
		for(String name : controllers.keySet()) {
			float[] c = controllers.get(name);
			float fill = c.length == 5 ? c[2] : c[2] * (c[4] - c[5]) / (c[6] - c[5]);
			app.fill(0, 45, 90);
			app.rect(c[0], c[1], c[2], c[3]);
			app.fill(0, 116, 217);
			app.rect(c[0], c[1], fill, c[3]);
			app.fill(255);
			app.text(c.length == 5 ? name : name + " " + (int) c[4], c[0] + 4, c[1] + c[3] / 2 + 4);
		}
	}

	public void mouseEvent(MouseEvent e) {
		if(e.getID() == MouseEvent.MOUSE_PRESSED) {
			active = null;
			for(String name : controllers.keySet()) {
				float[] c = controllers.get(name);
				if(e.getX() >= c[0] && e.getX() < c[0] + c[2] && e.getY() >= c[1] && e.getY() < c[1] + c[3]) active = name;
			}
		}
		if(active == null || e.getID() != MouseEvent.MOUSE_PRESSED && e.getID() != MouseEvent.MOUSE_DRAGGED) return;
		float[] c = controllers.get(active);
		try {
			if(c.length == 5) {
				if(e.getID() == MouseEvent.MOUSE_PRESSED) app.getClass().getMethod(active, int.class).invoke(app, (int) c[4]);
			} else {
				c[4] = PApplet.constrain(PApplet.map(e.getX(), c[0], c[0] + c[2], c[5], c[6]), c[5], c[6]);
				java.lang.reflect.Field f = app.getClass().getDeclaredField(active);
				f.setAccessible(true);
				// Only int fields take slider values here, through setInt; controlP5 also sets
				// float fields.
				f.setInt(app, (int) c[4]);
			}
		} catch(Exception ex) {
			ex.printStackTrace();
		}
	}
}
