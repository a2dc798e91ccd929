/*
 * Keeps the vertices drawn while the shape kind is TRIANGLES; dispose() writes each full group of
 * three to path as a little-endian binary STL facet with a cross-product normal.
 */
package unlekker.data;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import processing.core.PGraphics;
import processing.core.PVector;

// Stand-in for unlekker's STL recorder: keeps the triangles of a beginRaw() and writes them as a binary STL.
public class STL extends PGraphics {
	List<PVector> corners = new ArrayList<PVector>();
	boolean triangles;

	public STL() {
	}

	public boolean is3D() {
		return true;
	}

	public void beginShape(int kind) {
		triangles = kind == TRIANGLES;
	}

	public void vertex(float x, float y, float z) {
		if(triangles) corners.add(new PVector(x, y, z));
	}

	public void endShape(int mode) {
	}

	public void dispose() {
		int count = corners.size() / 3;
		ByteBuffer out = ByteBuffer.allocate(84 + 50 * count).order(ByteOrder.LITTLE_ENDIAN);
		out.position(80);
		out.putInt(count);
		for(int i = 0; i < count * 3; i += 3) {
			PVector a = corners.get(i), b = corners.get(i + 1), c = corners.get(i + 2);
			PVector n = PVector.sub(b, a).cross(PVector.sub(c, a));
			n.normalize();
			for(PVector v : new PVector[] { n, a, b, c }) out.putFloat(v.x).putFloat(v.y).putFloat(v.z);
			out.putShort((short) 0);
		}
		try {
			Files.write(Paths.get(path), out.array());
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
}
