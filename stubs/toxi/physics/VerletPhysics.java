package toxi.physics;

import java.util.ArrayList;
import java.util.List;

import toxi.geom.AABB;
import toxi.geom.Vec3D;
import toxi.physics.behaviors.AttractionBehavior;

// Stand-in for toxiclibs' VerletPhysics: Verlet steps for particles under behaviours, springs and world bounds.
public class VerletPhysics {
	public final List<VerletParticle> particles = new ArrayList<VerletParticle>();
	public final List<VerletSpring> springs = new ArrayList<VerletSpring>();
	public final List<AttractionBehavior> behaviors = new ArrayList<AttractionBehavior>();
	AABB bounds;

	public void setWorldBounds(AABB bounds) {
		this.bounds = bounds;
	}

	public void addParticle(VerletParticle p) {
		particles.add(p);
	}

	public void addSpring(VerletSpring s) {
		springs.add(s);
	}

	public void addBehavior(AttractionBehavior b) {
		behaviors.add(b);
	}

	public void removeBehavior(AttractionBehavior b) {
		behaviors.remove(b);
	}

	public void update() {
		for(VerletParticle p : particles) {
			for(AttractionBehavior b : behaviors) b.apply(p);
			Vec3D old = new Vec3D().set(p);
			p.set(p.add(p.sub(p.prev)).add(p.force));
			p.prev.set(old);
			p.force = new Vec3D();
		}
		// Springs always relax ten times a step here; toxiclibs repeats them its configurable
		// number of iterations.
		for(int i = 0; i < 10; i++) {
			for(VerletSpring s : springs) s.relax();
		}
		if(bounds != null) {
			for(VerletParticle p : particles) {
				p.x = Math.max(bounds.x - bounds.halfSize, Math.min(bounds.x + bounds.halfSize, p.x));
				p.y = Math.max(bounds.y - bounds.halfSize, Math.min(bounds.y + bounds.halfSize, p.y));
				p.z = Math.max(bounds.z - bounds.halfSize, Math.min(bounds.z + bounds.halfSize, p.z));
			}
		}
	}
}
