package toxi.processing;

import processing.core.PApplet;
import processing.core.PGraphics;

import toxi.geom.Vec3D;
import toxi.geom.mesh.WEVertex;
import toxi.geom.mesh.WETriangleMesh;

// Stand-in for toxiclibs' ToxiclibsSupport: draws axes and meshes into the sketch's current graphics.
public class ToxiclibsSupport {
	PApplet app;

	public ToxiclibsSupport(PApplet app) {
		this.app = app;
	}

	public void origin(Vec3D o, float length) {
		PGraphics g = app.g;
		g.stroke(255, 0, 0);
		g.line(o.x, o.y, o.z, o.x + length, o.y, o.z);
		g.stroke(0, 255, 0);
		g.line(o.x, o.y, o.z, o.x, o.y + length, o.z);
		g.stroke(0, 0, 255);
		g.line(o.x, o.y, o.z, o.x, o.y, o.z + length);
	}

	/**
	 * normalLength is ignored, so no normals are drawn; toxiclibs draws vertex normals of that
	 * length when it is positive.
	 */
	public void mesh(WETriangleMesh mesh, boolean smooth, float normalLength) {
		PGraphics g = app.g;
		Vec3D[] faceNormals = new Vec3D[mesh.faces.size()];
		Vec3D[] normals = new Vec3D[mesh.vertices.size()];
		for(int i = 0; i < normals.length; i++) normals[i] = new Vec3D();
		for(int i = 0; i < faceNormals.length; i++) {
			WEVertex[] f = mesh.faces.get(i);
			faceNormals[i] = f[1].sub(f[0]).cross(f[2].sub(f[0])).normalize();
			if(smooth) {
				for(WEVertex v : f) normals[v.id] = normals[v.id].add(faceNormals[i]);
			}
		}
		if(smooth) {
			for(int i = 0; i < normals.length; i++) normals[i] = normals[i].normalize();
		}
		g.beginShape(PApplet.TRIANGLES);
		for(int i = 0; i < faceNormals.length; i++) {
			for(WEVertex v : mesh.faces.get(i)) {
				Vec3D n = smooth ? normals[v.id] : faceNormals[i];
				g.normal(n.x, n.y, n.z);
				g.vertex(v.x, v.y, v.z);
			}
		}
		g.endShape();
	}
}
