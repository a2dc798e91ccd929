package toxi.physics;

import toxi.geom.Vec3D;

// Stand-in for toxiclibs' VerletSpring: pulls or pushes its two particles toward the rest length.
public class VerletSpring {
	VerletParticle a, b;
	float restLength, strength;

	public VerletSpring(VerletParticle a, VerletParticle b, float restLength, float strength) {
		this.a = a;
		this.b = b;
		this.restLength = restLength;
		this.strength = strength;
	}

	void relax() {
		Vec3D d = b.sub(a);
		float dist = d.magnitude();
		if(dist == 0) return;
		Vec3D move = d.scale(strength * (dist - restLength) / 2 / dist);
		a.set(a.add(move));
		b.set(b.sub(move));
	}
}
