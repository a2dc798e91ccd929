package processing.opengl;

import javax.media.opengl.GL;

import processing.core.PGraphics3D;

// Stand-in for Processing 1.x's OpenGL renderer: the software renderer PGraphics3D, whose GL only switches depth testing.
public class PGraphicsOpenGL extends PGraphics3D {

	public void beginDraw() {
		super.beginDraw();
		hint(ENABLE_DEPTH_TEST);
	}

	public GL beginGL() {
		return new GL() {
			public void glEnable(int cap) {
				if(cap == GL_DEPTH_TEST) hint(ENABLE_DEPTH_TEST);
			}

			public void glDisable(int cap) {
				if(cap == GL_DEPTH_TEST) hint(DISABLE_DEPTH_TEST);
			}

			public void glBlendFunc(int sfactor, int dfactor) {
			}
		};
	}

	public void endGL() {
	}
}
