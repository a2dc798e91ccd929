/*
 * Drives the running mesh-inflation sketch from JUnit. start() launches it through main() and
 * finds its component among the open frames. Each test then sets its fields, calls its handlers or
 * dispatches AWT events to it, and advances the drawing one frame at a time with frame(). All
 * tests share the one sketch s, so a mesh, physics, inflation or pending file name left by one
 * test carries into the next; tests reload a fresh tetrahedron or restore what they change. Meshes
 * go in as binary STL temp files through getFile, and saving is checked by reading back the file
 * written through setFile.
 */
import static org.junit.Assert.*;

import java.awt.Component;
import java.awt.Frame;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.Timeout;

import processing.core.PVector;

import toxi.geom.Vec3D;
import toxi.geom.mesh.STLReader;

// The sketch as main() starts it, in a window; after start it draws one frame at a time, on frame().
public class SketchTest {
	/**
	 * Set once in start() and static, so every test works on the same running sketch.
	 */
	static A11_Mesh_Inflation s;

	/**
	 * A frame() wait whose frameCount never moves ends the test after 30 seconds instead of
	 * hanging the run.
	 */
	@Rule
	public Timeout timeout = Timeout.seconds(30);

	@BeforeClass
	public static void start() throws Exception {
		A11_Mesh_Inflation.main(new String[0]);
		// Polls up to 300 times at 100 ms, about 30 s, until the sketch component is found and has
		// drawn at least three frames; if that never happens, s can still be null here.
		for(int i = 0; i < 300 && (s == null || s.frameCount < 3); i++) {
			Thread.sleep(100);
			for(Frame f : Frame.getFrames()) {
				// The sketch is an AWT component inside a Frame, so it is found by scanning each
				// frame's children.
				for(Component c : f.getComponents()) if(c instanceof A11_Mesh_Inflation) s = (A11_Mesh_Inflation) c;
			}
		}
	}

	/**
	 * Stops the loop and waits out any frame in progress, then requests exactly one redraw and
	 * waits for frameCount to move past n; the extra 50 ms gives the drawing thread time after the
	 * count changes.
	 */
	static void frame() throws Exception {
		s.noLoop();
		Thread.sleep(100);
		int n = s.frameCount;
		s.redraw();
		while(s.frameCount == n) Thread.sleep(10);
		Thread.sleep(50);
	}

	// A tetrahedron, written as a binary STL: four faces, four corners, six edges.
	static void loadTetrahedron() throws Exception {
		// Alternate corners of a cube of side 40 centred on the origin, each about 34.6 from it.
		float[][] p = { { 20, 20, 20 }, { 20, -20, -20 }, { -20, 20, -20 }, { -20, -20, 20 } };
		// Binary STL layout: 80-byte header, a little-endian face count, then 50 bytes per face,
		// so 84 + 4 * 50 = 284 bytes.
		ByteBuffer b = ByteBuffer.allocate(84 + 4 * 50).order(ByteOrder.LITTLE_ENDIAN);
		b.position(80);
		b.putInt(4);
		for(int[] face : new int[][] { { 0, 1, 2 }, { 0, 1, 3 }, { 0, 2, 3 }, { 1, 2, 3 } }) {
			// Leaves each face's 12-byte normal as zeros.
			b.position(b.position() + 12);
			for(int i : face) b.putFloat(p[i][0]).putFloat(p[i][1]).putFloat(p[i][2]);
			b.putShort((short) 0);
		}
		File f = File.createTempFile("mesh", ".stl");
		Files.write(f.toPath(), b.array());
		// The sketch loads getFile on its next draw, which frame() triggers.
		s.getFile = f.getPath();
		frame();
	}

	/**
	 * Sum of the points' distances from the origin, a size measure that grows as the mesh swells;
	 * for the fresh tetrahedron it is about 4 * 34.6 = 138.6.
	 */
	static float size(Iterable<? extends Vec3D> points) {
		float r = 0;
		for(Vec3D v : points) r += v.magnitude();
		return r;
	}

	@Test
	public void startShowsTitleButtonsAndSliderAndKeepsDrawing() throws Exception {
		int n = s.frameCount;
		s.loop();
		Thread.sleep(500);
		frame();
		assertTrue(s.frameCount > n + 3);
		assertEquals(640, s.width);
		assertEquals(480, s.height);
		boolean title = false;
		// Looks for any pixel brighter than 200 in x 10..199, y 12..27, where the title is
		// expected.
		for(int x = 10; x < 200; x++) {
			for(int y = 12; y < 28; y++) title |= s.brightness(s.get(x, y)) > 200;
		}
		assertTrue(title);
		// Points expected inside the two buttons and the slider must not be black.
		for(int[] p : new int[][] { { 85, 50 }, { 175, 50 }, { 200, 455 } }) assertNotEquals(s.color(0), s.get(p[0], p[1]));
	}

	@Test
	public void dragRotatesUnlessPendingAndWheelNotchScalesByATenth() throws Exception {
		// The drag moves 10 px right and 20 px down, expected to add 0.2 to rotx and 0.1 to roty,
		// that is 0.01 per pixel.
		float rx = s.rotx, ry = s.roty, e = s.expo;
		s.pmouseX = 100;
		s.pmouseY = 100;
		s.mouseX = 110;
		s.mouseY = 120;
		s.mouseDragged();
		assertEquals(rx + 0.2f, s.rotx, 1e-5);
		assertEquals(ry + 0.1f, s.roty, 1e-5);
		// A non-empty setFile marks a save as pending, during which dragging must not rotate.
		s.setFile = "pending";
		s.mouseDragged();
		s.setFile = "";
		assertEquals(rx + 0.2f, s.rotx, 1e-5);
		// One wheel notch sent as a real event, expected to raise expo by 0.1.
		s.dispatchEvent(new MouseWheelEvent(s, MouseEvent.MOUSE_WHEEL, 0, 0, 10, 10, 0, false, MouseWheelEvent.WHEEL_UNIT_SCROLL, 3, 1));
		assertEquals(e + 0.1f, s.expo, 1e-5);
		// Restores expo so later tests draw at the usual scale.
		s.expo = e;
	}

	@Test
	public void triangleBoxTest() {
		PVector lo = new PVector(0, 0, 0), hi = new PVector(1, 1, 1);
		assertTrue(s.SPETestTriangleAABB(new PVector(0.2f, 0.2f, 0.5f), new PVector(0.8f, 0.2f, 0.5f), new PVector(0.5f, 0.8f, 0.5f), lo, hi));
		// All three corners lie outside the box, yet the triangle is expected to cut through it.
		assertTrue(s.SPETestTriangleAABB(new PVector(-1, -1, -1), new PVector(3, -1, 2), new PVector(-1, 3, 2), lo, hi));
		// Lies in z = 0 with x from 2 to 3, wholly beside the box.
		assertFalse(s.SPETestTriangleAABB(new PVector(2, 0, 0), new PVector(3, 0, 0), new PVector(2, 1, 0), lo, hi));
		// In a plane that cuts the box, its bounding box overlapping the box, but beyond the corner (1, 1).
		assertFalse(s.SPETestTriangleAABB(new PVector(2, 0.9f, 0.5f), new PVector(0.9f, 2, 0.5f), new PVector(2, 2, 0.5f), lo, hi));
	}

	@Test
	public void loadMergesCornersIntoVerticesEdgesParticlesAndSprings() throws Exception {
		loadTetrahedron();
		assertEquals("", s.getFile);
		// Shared corners merge: 12 face corners give 4 vertices and 12 face edges give 6 edges,
		// then one particle per vertex and one spring per edge.
		assertEquals(4, s.mesh.vertices.size());
		assertEquals(6, s.mesh.edges.size());
		assertEquals(4, s.physics.particles.size());
		assertEquals(6, s.physics.springs.size());
		s.mesh = null;
		// A .obj path must be consumed without loading anything.
		s.getFile = new File("mesh.obj").getAbsolutePath();
		frame();
		assertEquals("", s.getFile);
		assertNull(s.mesh);
	}

	@Test
	public void spaceInflatesWhileHeld() throws Exception {
		// Before any mesh is loaded, space does nothing.
		frame();
		// With no mesh or physics yet, pressing and releasing space must not throw.
		s.mesh = null;
		s.physics = null;
		s.key = ' ';
		s.keyPressed();
		s.keyReleased();
		loadTetrahedron();
		s.inflation = 500;
		float before = size(s.mesh.vertices.values());
		// Held down, the key repeats.
		s.keyPressed();
		// Pressed twice as a repeating key would be; after one release no behaviour may stay
		// attached, so repeats must not stack behaviours.
		s.keyPressed();
		for(int i = 0; i < 5; i++) frame();
		assertTrue(size(s.mesh.vertices.values()) > before + 1);
		s.keyReleased();
		assertTrue(s.physics.behaviors.isEmpty());
		// Nothing pushes now, and the stretched springs pull the surface back.
		float largest = 0, now = 0;
		// Steps physics directly, without drawing, and tracks the peak; the size must end at least
		// 1 below it.
		for(int i = 0; i < 60; i++) {
			s.physics.update();
			now = size(s.physics.particles);
			largest = Math.max(largest, now);
		}
		assertTrue(now < largest - 1);
	}

	@Test
	public void resetMakesTheInflatedShapeTheRestShape() throws Exception {
		spaceInflatesWhileHeld();
		s.key = 'r';
		// 'r' is expected to take the inflated shape as the new rest shape, so five more frames
		// change its size by under 0.01.
		s.keyPressed();
		frame();
		float inflated = size(s.mesh.vertices.values());
		for(int i = 0; i < 5; i++) frame();
		assertEquals(inflated, size(s.mesh.vertices.values()), 0.01f);
	}

	@Test
	public void sliderSetsInflationFromTheMouse() throws Exception {
		frame();
		// A button-1 press at (110, 460), dispatched as a real event, expected to land on the
		// slider.
		s.dispatchEvent(new MouseEvent(s, MouseEvent.MOUSE_PRESSED, 0, MouseEvent.BUTTON1_DOWN_MASK, 110, 460, 1, false, MouseEvent.BUTTON1));
		assertEquals(250, s.inflation, 2);
	}

	@Test
	public void saveWritesTheShownMeshAsBinaryStl() throws Exception {
		loadTetrahedron();
		// The sketch is expected to write to this path with .stl appended.
		File f = File.createTempFile("saved", "");
		s.setFile = f.getPath();
		frame();
		assertEquals("", s.setFile);
		byte[] data = Files.readAllBytes(new File(f.getPath() + ".stl").toPath());
		// The face count at byte 80 and the length 84 + 50 per face must match the shown mesh, 284
		// bytes for the tetrahedron.
		assertEquals(s.mesh.faces.size(), ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN).getInt(80));
		assertEquals(84 + 50 * s.mesh.faces.size(), data.length);
		// The saved corners must merge back into as many vertices as the shown mesh has.
		assertEquals(s.mesh.vertices.size(), new STLReader().loadBinary(f.getPath() + ".stl", STLReader.WEMESH).vertices.size());
	}
}
