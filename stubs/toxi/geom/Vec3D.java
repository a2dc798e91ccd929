package toxi.geom;

// Stand-in for toxiclibs' Vec3D: a point or direction in space, with what the other stand-ins need.
public class Vec3D {
	public float x, y, z;

	public Vec3D() {
	}

	public Vec3D(float x, float y, float z) {
		this.x = x;
		this.y = y;
		this.z = z;
	}

	public Vec3D set(Vec3D v) {
		x = v.x;
		y = v.y;
		z = v.z;
		return this;
	}

	public Vec3D add(Vec3D v) {
		return new Vec3D(x + v.x, y + v.y, z + v.z);
	}

	public Vec3D sub(Vec3D v) {
		return new Vec3D(x - v.x, y - v.y, z - v.z);
	}

	public Vec3D scale(float s) {
		return new Vec3D(x * s, y * s, z * s);
	}

	public Vec3D cross(Vec3D v) {
		return new Vec3D(y * v.z - z * v.y, z * v.x - x * v.z, x * v.y - y * v.x);
	}

	public float magnitude() {
		return (float) Math.sqrt(x * x + y * y + z * z);
	}

	/**
	 * Returns a new unit vector, where toxiclibs' normalize() rescales this vector itself.
	 */
	public Vec3D normalize() {
		float m = magnitude();
		return m > 0 ? scale(1 / m) : this;
	}

	public float distanceTo(Vec3D v) {
		return sub(v).magnitude();
	}
}
