package toxi.geom.mesh;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import toxi.geom.Vec3D;

// Stand-in for toxiclibs' WETriangleMesh: triangles whose corners at one position are one vertex, and their edges.
public class WETriangleMesh {
	public final Map<String, WEVertex> vertices = new LinkedHashMap<String, WEVertex>();
	public final Map<String, WingedEdge> edges = new LinkedHashMap<String, WingedEdge>();
	/**
	 * Faces are corner arrays here; toxiclibs keeps Face objects.
	 */
	public final List<WEVertex[]> faces = new ArrayList<WEVertex[]>();

	public void addFace(Vec3D a, Vec3D b, Vec3D c) {
		WEVertex[] f = { vertex(a), vertex(b), vertex(c) };
		faces.add(f);
		for(int i = 0; i < 3; i++) {
			WEVertex p = f[i], q = f[(i + 1) % 3];
			String key = Math.min(p.id, q.id) + "-" + Math.max(p.id, q.id);
			if(!edges.containsKey(key)) edges.put(key, new WingedEdge(p, q));
		}
	}

	WEVertex vertex(Vec3D v) {
		String key = v.x + "," + v.y + "," + v.z;
		WEVertex w = vertices.get(key);
		if(w == null) {
			w = new WEVertex(v, vertices.size());
			vertices.put(key, w);
		}
		return w;
	}

	public WETriangleMesh center(Vec3D origin) {
		Vec3D c = new Vec3D();
		for(WEVertex v : vertices.values()) c = c.add(v);
		c = c.scale(1f / vertices.size()).sub(origin == null ? new Vec3D() : origin);
		for(WEVertex v : vertices.values()) v.set(v.sub(c));
		return this;
	}
}
