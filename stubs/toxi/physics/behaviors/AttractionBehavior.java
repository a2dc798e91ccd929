package toxi.physics.behaviors;

import toxi.geom.Vec3D;
import toxi.physics.VerletParticle;

// Stand-in for toxiclibs' AttractionBehavior: draws particles within the radius toward the attractor (a negative strength pushes them away).
public class AttractionBehavior {
	Vec3D attractor;
	float radius, strength, jitter;

	public AttractionBehavior(Vec3D attractor, float radius, float strength, float jitter) {
		this.attractor = attractor;
		this.radius = radius;
		this.strength = strength;
		this.jitter = jitter;
	}

	public void apply(VerletParticle p) {
		Vec3D d = attractor.sub(p);
		float dist = d.magnitude();
		if(dist < radius) {
			Vec3D noise = new Vec3D(rnd(), rnd(), rnd()).normalize().scale((float) Math.random() * jitter);
			p.force = p.force.add(d.normalize().scale(strength * (1 - dist / radius))).add(noise);
		}
	}

	float rnd() {
		return (float) Math.random() - 0.5f;
	}
}
