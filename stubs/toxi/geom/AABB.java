package toxi.geom;

// Stand-in for toxiclibs' AABB: a cube around its centre, half its edge long in each direction.
public class AABB extends Vec3D {
	public float halfSize;

	public AABB(Vec3D centre, float halfSize) {
		set(centre);
		this.halfSize = halfSize;
	}
}
