package toxi.geom.mesh;

import toxi.geom.Vec3D;

// Stand-in for toxiclibs' WEVertex: a vertex of a winged-edge mesh.
public class WEVertex extends Vertex {

	public WEVertex(Vec3D v, int id) {
		super(v, id);
	}
}
