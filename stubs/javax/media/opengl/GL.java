package javax.media.opengl;

// Stand-in for JOGL's GL: only the members that the sketch's draw() uses.
public interface GL {
	int GL_BLEND = 0x0BE2;
	int GL_SRC_ALPHA = 0x0302;
	int GL_ONE_MINUS_SRC_ALPHA = 0x0303;
	int GL_DEPTH_TEST = 0x0B71;

	void glEnable(int cap);

	void glDisable(int cap);

	void glBlendFunc(int sfactor, int dfactor);
}
