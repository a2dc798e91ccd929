package toxi.geom.mesh;

import toxi.geom.Vec3D;

// Stand-in for toxiclibs' Vertex: a mesh corner with its id.
public class Vertex extends Vec3D {
	public final int id;

	public Vertex(Vec3D v, int id) {
		set(v);
		this.id = id;
	}
}
