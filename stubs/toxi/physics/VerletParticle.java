package toxi.physics;

import toxi.geom.Vec3D;

// Stand-in for toxiclibs' VerletParticle: a position, the previous one and the force gathered for the next step.
public class VerletParticle extends Vec3D {
	Vec3D prev = new Vec3D();
	public Vec3D force = new Vec3D();

	public VerletParticle(Vec3D v) {
		set(v);
		prev.set(v);
	}
}
