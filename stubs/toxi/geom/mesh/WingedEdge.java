package toxi.geom.mesh;

// Stand-in for toxiclibs' WingedEdge: the edge between two vertices that share a face.
public class WingedEdge {
	public WEVertex a, b;

	public WingedEdge(WEVertex a, WEVertex b) {
		this.a = a;
		this.b = b;
	}
}
