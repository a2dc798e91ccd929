package toxi.geom.mesh;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.nio.file.Paths;

import toxi.geom.Vec3D;

// Stand-in for toxiclibs' STLReader: reads a binary STL into a WETriangleMesh.
public class STLReader {
	public static final int WEMESH = 1;

	/**
	 * Ignores type and always builds a WETriangleMesh; toxiclibs picks the mesh class from it.
	 */
	public WETriangleMesh loadBinary(String path, int type) {
		try {
			ByteBuffer in = ByteBuffer.wrap(Files.readAllBytes(Paths.get(path))).order(ByteOrder.LITTLE_ENDIAN);
			in.position(80);
			int count = in.getInt();
			WETriangleMesh mesh = new WETriangleMesh();
			for(int i = 0; i < count; i++) {
				in.position(in.position() + 12);
				Vec3D[] c = new Vec3D[3];
				for(int j = 0; j < 3; j++) c[j] = new Vec3D(in.getFloat(), in.getFloat(), in.getFloat());
				in.getShort();
				mesh.addFace(c[0], c[1], c[2]);
			}
			return mesh;
		} catch(Exception e) {
			System.out.println("can't read " + path + ": " + e);
			return null;
		}
	}
}
