/*
 * Loads a binary STL file into a winged-edge triangle mesh, turns each vertex into a Verlet
 * particle and each edge into a spring, and inflates the mesh by pushing particles outward from
 * the origin while the space key is held. Swing file dialogs write getFile or setFile, and draw
 * polls these fields each frame: it loads a pending file through fileLoader, or records that
 * frame's geometry to an STL file. Each frame steps the physics, copies particle positions into
 * the mesh, re-centres it, and writes the positions back so mesh and particles stay aligned. A
 * triangle-versus-box overlap test with its plane helper is also included.
 */
import SpringGUI.SpringGUI_2;

import controlP5.ControlP5;
import controlP5.Textfield;

import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.io.File;

import javax.media.opengl.GL;
import javax.swing.JFileChooser;
import javax.swing.SwingUtilities;

import processing.core.PApplet;
import processing.core.PFont;
import processing.core.PVector;
import processing.opengl.PGraphicsOpenGL;

import toxi.geom.AABB;
import toxi.geom.Vec3D;
import toxi.geom.mesh.STLReader;
import toxi.geom.mesh.Vertex;
import toxi.geom.mesh.WETriangleMesh;
import toxi.geom.mesh.WEVertex;
import toxi.geom.mesh.WingedEdge;
import toxi.physics.VerletParticle;
import toxi.physics.VerletPhysics;
import toxi.physics.VerletSpring;
import toxi.physics.behaviors.AttractionBehavior;
import toxi.processing.ToxiclibsSupport;

import unlekker.data.STL;
import unlekker.geom.FaceList;

public class A11_Mesh_Inflation extends PApplet {

// オブジェクト生成
	VerletPhysics physics;
	AttractionBehavior inflate;

	ToxiclibsSupport gfx;
	WETriangleMesh mesh;

	 boolean mesh_display = true;
	 boolean voxel_display = true;
	 boolean wire_display = true;

	SpringGUI_2 gui;

	/**
	 * An empty string means nothing is pending. loadfile and savefile fill these from a dialog,
	 * and draw empties them once the load or export has run.
	 */
	String getFile;
	String setFile;
	String ssetFile;
	String[] txtarray = null;
	String txt = null;

	int FIELD_SIZE = 50;
	int FIELD_STEP = 10;
	int mx = 1, my = 1, mz = 1;

	float expo = 1.0f;
	float rotx;
	float roty;
	float rate = 0.01f;
	int inflation = 1;

	ControlP5 controlP5;
	Textfield tfUserName;

	String txts = "";
	PFont font;


	long time;

	STL stl;
	FaceList poly;

	int faces;

	int [][] xyarrays = new int [48][48];
	int [][] yzarrays = new int [48][48];
	int [][] zxarrays = new int [48][48];
	int [][][] xyzarrays = new int [48][48][48];

	int[] pixelQueuex = new int [48*48*48];
	int[] pixelQueuey = new int [48*48*48];
	int[] pixelQueuez = new int [48*48*48];
	int pixelQueueSize = 0;

	public void setup() {
		size(640, 480, OPENGL);
		addMouseWheelListener(new MouseWheelListener() {
			public void mouseWheelMoved(MouseWheelEvent evt) {
				mouseWheel(evt.getWheelRotation());
			}
		});
	setFile = "";
	getFile = "";
	for(int z = 0; z < 48; z++){
		for(int x = 0; x < 48; x++){
			for(int y = 0; y < 48; y++){
				xyzarrays [x][y][z]= 0;
			}
		}
	}

	  gfx = new ToxiclibsSupport(this);

	// ControlP5を初期化
	  controlP5 = new ControlP5(this);

	  // ControlP5 calls the methods whose names match these controllers, and the slider writes the
	  // field of the same name. Each button passes 1 and is 80 by 19 pixels; the slider covers 1
	  // to 500 in a 200 by 20 box at (10, 450).
	  controlP5.addButton("loadfile",1, 10, 45, 80, 19);
	  controlP5.addButton("savefile",1, 100, 45, 80, 19);

	  // inflation
	  controlP5.addSlider("inflation",1, 500, 10, 450,200,20);

	  // メッシュ表示を初期化
	  gfx = new ToxiclibsSupport(this);
	  // 物理エンジンを初期化
	  initPhysics();
	}


	public void draw() {

		background(0);

		PGraphicsOpenGL pgl = (PGraphicsOpenGL) g;

		ambientLight(150, 150, 150);
		// 平行光源
		directionalLight(255, 255, 255, -1,0,0);
		pointLight(160, 160, 160, 0, 0, 200);
		// The spot cone angle is PI with concentration 2.
		spotLight(100, 100, 100, 0, 0, 200, 0, 0, -1, PI/1, 2);

		if(getFile != ""){
			fileLoader();//getFile
		}
		font = createFont("Meiryo", 12);
		textFont(font);
		fill(255,255,255);
		text("11 Inflation (WETriangleMesh) ",10,25);

		pushMatrix();
		// Moving the origin to the window centre, 200 units toward the viewer, makes the rotation
		// and zoom below pivot around the re-centred mesh.
		translate(width/2, height/2,200);
		rotateX(rotx);
		rotateY(roty);
		scale(expo);

		// Everything drawn until endRaw() is also written to the STL file. setFile is cleared
		// afterwards, so only this one frame is exported. The frame reads the path once, as it was when
		// it began, as the save dialog may set it on the Swing thread meanwhile.
		String saveFile = setFile;
		if(saveFile != "") {
		  beginRaw(
			  "unlekker.data.STL",
			  saveFile + ".stl"
			);
		  println("start :" + saveFile);
		}

		if(mesh != null && mesh_display) {
			// set the next fill color
			// [0..1] range floats or [0..255] ints
			fill(255,255,255);
			// disable stroke
			noStroke();

			// update physics
			physics.update();
			// update vertices from particle positions
			for (Vertex v : mesh.vertices.values()) {
				// This reads the particle list by vertex id, so particle positions and vertex ids
				// must line up as they did when initPhysics added the particles.
				v.set(physics.particles.get(v.id));
			}
			// re-center mesh to new centroid
			mesh.center(null);
		// set particle positions back from the re-centered vertices
			for (Vertex v : mesh.vertices.values()) {
				// Without this write-back, the next physics step would start from the old
				// positions and undo the centring.
				physics.particles.get(v.id).set(v);
			}

		Vec3D center = new Vec3D();
			gfx.origin(center, 50);

	  fill(192);
	  noStroke();

	// display mesh surface
	  gfx.mesh(mesh, true, 0);

		}
		popMatrix();

		if(saveFile != ""){
		endRaw();
		setFile = "";
		println("end");
		}

		GL gl = pgl.beginGL();
		  gl.glEnable(GL.GL_BLEND);
		  gl.glBlendFunc(GL.GL_SRC_ALPHA, GL.GL_ONE_MINUS_SRC_ALPHA);
		  gl.glDisable(GL.GL_DEPTH_TEST);
		pgl.endGL();
		// camera() restores the default view after the rotated, scaled scene.
		camera();

		GL gl2 = pgl.beginGL();
		  gl2.glDisable(GL.GL_DEPTH_TEST);
		  gl2.glEnable(GL.GL_BLEND);
		  gl2.glBlendFunc(GL.GL_SRC_ALPHA, GL.GL_ONE_MINUS_SRC_ALPHA);
		pgl.endGL();

	}

	/**
	 * ControlP5 calls this for a controller named "textfield"; it only stores the text.
	 */
	public synchronized void textfield(String txts) {
	  this.txts = txts;
	}

	public void loadfile(int value){
		// invokeLater returns at once, so this assignment stores getFile as it was. The chosen
		// path reaches getFile when the dialog's Runnable writes the field, and draw loads it on a
		// later frame.
		getFile = getFileName();
	}

	public void savefile(int value){
		setFile = setFileName();
	}


	public void mouseDragged(){
	  if(getFile == "" && setFile == ""){
		// Rotation is 0.01 radian per pixel dragged, so a 10-pixel vertical drag adds 0.1 to rotx.
		rotx += (mouseY-pmouseY) * rate;
		roty += (mouseX-pmouseX) * rate;
	  }
	}

	public void mouseWheel(float amount){
		// Each wheel notch changes the scale by 0.1; no bound is applied.
		expo += amount * 0.1f;
	}

	public void keyPressed() {
	if (key == ' ' && physics != null) {
		// Negative strength pushes particles away from the origin, within the slider's radius. The
		// behaviour is removed in keyReleased, so the mesh inflates only while space is held; a key
		// repeat replaces it rather than adding another.
		physics.removeBehavior(inflate);
		inflate = new AttractionBehavior(new Vec3D(), inflation, -0.3f, 0.001f);
		physics.addBehavior(inflate);
	}
	  if (key == 'r') {
		initPhysics();
	}
	}

	public void keyReleased() {
	  if (key == ' ' && physics != null) {
		physics.removeBehavior(inflate);
	}
	}

	/**
	 * Does nothing when no mesh is loaded, which leaves physics null; the key handlers check for
	 * that.
	 */
	public void initPhysics(){
		if(mesh!= null){
			physics = new VerletPhysics();
			// The world bounds are a cube of extent 180 around the origin, which limits how far
			// particles can be pushed.
			physics.setWorldBounds(new AABB(new Vec3D(), 180));
			for (Vertex v : mesh.vertices.values()) {
				physics.addParticle(new VerletParticle(v));
			}
			for (WingedEdge e : mesh.edges.values()) {
				VerletParticle a = physics.particles.get(((WEVertex) e.a).id);
				VerletParticle b = physics.particles.get(((WEVertex) e.b).id);
				// Each spring's rest length is the edge's current length, so the loaded shape is
				// at rest. The low strength of 0.005 lets edges stretch when the mesh inflates.
				physics.addSpring(new VerletSpring(a, b, a.distanceTo(b), 0.005f));
			}
		}
	}

	// 三角形とAABBの交差判定
	public boolean SPETestTriangleAABB( PVector v0, PVector v1, PVector v2, PVector boxMin, PVector boxMax){
		// Separating-axis test. The triangle is moved so the box centre is the origin. The
		// triangle and the box are projected onto nine axes (each box axis crossed with each
		// triangle edge), then onto the three box axes, then tested against the triangle's plane.
		// Any gap returns false, and only passing every test returns true.
		PVector boxcenter, boxhalf, f0, f1, f2;

		// ボックスの中心、一辺の半分の長さ、種種算出
		boxcenter = PVector.add(boxMin,boxMax);
		boxcenter.mult(0.5f);
		boxhalf = new PVector();
		boxhalf.x = (boxMax.x - boxMin.x) * 0.5f;
		boxhalf.y = (boxMax.y - boxMin.y) * 0.5f;
		boxhalf.z = (boxMax.z - boxMin.z) * 0.5f;

		// ボックスの中心で境界ボックスを移動させ、原点を中心とするようにします。
		v0 = PVector.sub(v0,boxcenter);
		v1 = PVector.sub(v1,boxcenter);
		v2 = PVector.sub(v2,boxcenter);

		// エッジベクトルを計算します
		f0 = PVector.sub(v1,v0);
		f1 = PVector.sub(v2,v1);
		f2 = PVector.sub(v0,v2);

		float p0,p1,p2,rad,min,max;

		// 種類1: 3つの軸による交差判定
		// X軸
		p0 = -v0.y*(v1.z-v0.z) + v0.z*(v1.y-v0.y);
		// p values are the vertices projected on the axis; rad is the box's projected half-width.
		// A gap exists when all p lie beyond plus or minus rad.
		p1 = -v1.y*(v1.z-v0.z) + v1.z*(v1.y-v0.y);
		p2 = -v2.y*(v1.z-v0.z) + v2.z*(v1.y-v0.y);
		rad = boxhalf.y*abs(f0.z) + boxhalf.z*abs(f0.y);
		min = min(min(p0,p1),p2);
		max = max(max(p0,p1),p2);
		if (min > rad || max < -rad) return false;

		p0 = -v0.y*(v2.z-v1.z) + v0.z*(v2.y-v1.y);
		p1 = -v1.y*(v2.z-v1.z) + v1.z*(v2.y-v1.y);
		p2 = -v2.y*(v2.z-v1.z) + v2.z*(v2.y-v1.y);
		rad = boxhalf.y*abs(f1.z) + boxhalf.z*abs(f1.y);
		min = min(min(p0,p1),p2);
		max = max(max(p0,p1),p2);
		if (min > rad || max < -rad) return false;

		p0 = -v0.y*(v0.z-v2.z) + v0.z*(v0.y-v2.y);
		p1 = -v1.y*(v0.z-v2.z) + v1.z*(v0.y-v2.y);
		p2 = -v2.y*(v0.z-v2.z) + v2.z*(v0.y-v2.y);
		rad = boxhalf.y*abs(f2.z) + boxhalf.z*abs(f2.y);
		min = min(min(p0,p1),p2);
		max = max(max(p0,p1),p2);
		if (min > rad || max < -rad) return false;

		// Y軸
		p0 = v0.x*(v1.z-v0.z) + -v0.z*(v1.x-v0.x);
		p1 = v1.x*(v1.z-v0.z) + -v1.z*(v1.x-v0.x);
		p2 = v2.x*(v1.z-v0.z) + -v2.z*(v1.x-v0.x);
		rad = boxhalf.x*abs(f0.z) + boxhalf.z*abs(f0.x);
		min = min(min(p0,p1),p2);
		max = max(max(p0,p1),p2);
		if (min > rad || max < -rad) return false;

		p0 = v0.x*(v2.z-v1.z) + -v0.z*(v2.x-v1.x);
		p1 = v1.x*(v2.z-v1.z) + -v1.z*(v2.x-v1.x);
		p2 = v2.x*(v2.z-v1.z) + -v2.z*(v2.x-v1.x);
		rad = boxhalf.x*abs(f1.z) + boxhalf.z*abs(f1.x);
		min = min(min(p0,p1),p2);
		max = max(max(p0,p1),p2);
		if (min > rad || max < -rad) return false;

		p0 = v0.x*(v0.z-v2.z) + -v0.z*(v0.x-v2.x);
		p1 = v1.x*(v0.z-v2.z) + -v1.z*(v0.x-v2.x);
		p2 = v2.x*(v0.z-v2.z) + -v2.z*(v0.x-v2.x);
		rad = boxhalf.x*abs(f2.z) + boxhalf.z*abs(f2.x);
		min = min(min(p0,p1),p2);
		max = max(max(p0,p1),p2);
		if (min > rad || max < -rad) return false;

		// Z軸
		p0 = -v0.x*(v1.y-v0.y) + v0.y*(v1.x-v0.x);
		p1 = -v1.x*(v1.y-v0.y) + v1.y*(v1.x-v0.x);
		p2 = -v2.x*(v1.y-v0.y) + v2.y*(v1.x-v0.x);
		rad = boxhalf.x*abs(f0.y) + boxhalf.y*abs(f0.x);
		min = min(min(p0,p1),p2);
		max = max(max(p0,p1),p2);
		if (min > rad || max < -rad) return false;

		p0 = -v0.x*(v2.y-v1.y) + v0.y*(v2.x-v1.x);
		p1 = -v1.x*(v2.y-v1.y) + v1.y*(v2.x-v1.x);
		p2 = -v2.x*(v2.y-v1.y) + v2.y*(v2.x-v1.x);
		rad = boxhalf.x*abs(f1.y) + boxhalf.y*abs(f1.x);
		min = min(min(p0,p1),p2);
		max = max(max(p0,p1),p2);
		if (min > rad || max < -rad) return false;

		p0 = -v0.x*(v0.y-v2.y) + v0.y*(v0.x-v2.x);
		p1 = -v1.x*(v0.y-v2.y) + v1.y*(v0.x-v2.x);
		p2 = -v2.x*(v0.y-v2.y) + v2.y*(v0.x-v2.x);
		rad = boxhalf.x*abs(f2.y) + boxhalf.y*abs(f2.x);
		min = min(min(p0,p1),p2);
		max = max(max(p0,p1),p2);
		if (min > rad || max < -rad) return false;

		// 種類2: 境界ボックス交差判定
		min = min(v0.x,v1.x,v2.x);
		max = max(v0.x,v1.x,v2.x);
		if(min > boxhalf.x || max < -boxhalf.x) return false;

		min = min(v0.y,v1.y,v2.y);
		max = max(v0.y,v1.y,v2.y);
		if(min > boxhalf.y || max < -boxhalf.y) return false;

		min = min(v0.z,v1.z,v2.z);
		max = max(v0.z,v1.z,v2.z);
		if(min > boxhalf.z || max < -boxhalf.z) return false;

		// 種類3: トライアングルの面が重なっているかどうかを判定します
		PVector nn;
		// The cross product of two edges is the triangle normal, and n is the plane offset
		// measured from the box centre.
		nn = f0.cross(f1);
		PVector vmin,vmax;
		float n;
		n = nn.dot(v0);

		// The box corners are made relative to the box centre, so the plane helper sees a box
		// centred on the origin, matching n.
		vmin = PVector.sub(boxMin,boxcenter);
		vmax = PVector.sub(boxMax,boxcenter);

		return SPETestAABBPlane( vmin, vmax, nn,n);

	}

	// 平面(法線 nn, 距離 d)とAABBの交差判定
	public boolean SPETestAABBPlane( PVector boxMin, PVector boxMax, PVector nn, float d) {
		PVector boxcenter = PVector.add(boxMax, boxMin);
		boxcenter.mult(0.5f);
		PVector boxhalf = PVector.sub(boxMax, boxcenter);

		// rad is how far the box reaches along the normal. For example, half-size (1,1,1) and
		// normal (0,0,1) give rad 1, so an offset of 0.5 intersects and an offset of 2 does not.
		float rad = boxhalf.x*abs(nn.x)
						+ boxhalf.y*abs(nn.y)
						+ boxhalf.z*abs(nn.z);

		if(abs(nn.dot(boxcenter) - d) <= rad) return true;


		return false;
	}

	public void fileLoader() {

		// ファイル名の最後の . の位置をチェック
		int lastdot = getFile.lastIndexOf('.') + 1;
		String ext = getFile.substring(lastdot);
		ext = ext.toLowerCase();

		if(ext.equals("stl")){
			println(ext);
			// Load an STL file into new mesh
			mesh = (WETriangleMesh)
				new STLReader().loadBinary(sketchPath(getFile), STLReader.WEMESH);
				 initPhysics();
		}

		// Clearing the path makes each chosen file load once; any extension other than stl is
		// dropped without loading.
		getFile = "";
	}


	// ----------------------------------------------------
	public String getFileName() {
	  SwingUtilities.invokeLater(
		new Runnable() {
		  public void run() {
			try {
			JFileChooser filechooser = new JFileChooser();
			int selected = filechooser.showOpenDialog(null);
			if (selected == JFileChooser.APPROVE_OPTION) {
			  File file = filechooser.getSelectedFile();
			  getFile = file.getPath();
			  }
			}

			catch (Exception e) {
			e.printStackTrace();
			}


		  }
		});

		return getFile;
	  }

	public String setFileName() {
	  SwingUtilities.invokeLater(
		new Runnable() {
		  public void run() {
			try {
			JFileChooser filechooser = new JFileChooser();
			int selected = filechooser.showSaveDialog(null);
			if (selected == JFileChooser.APPROVE_OPTION) {
			  File file = filechooser.getSelectedFile();
			  // This runs on the Swing thread; draw starts the export on its next frame.
			  setFile = file.getPath();
			  }
			}

			catch (Exception e) {
			e.printStackTrace();
			}


		  }
		});

		return setFile;
	}

	static public void main(String[] passedArgs) {
		// Runs the sketch in present mode with the given background and stop-button colours.
		String[] appletArgs = new String[] { "--present", "--bgcolor=#666666", "--stop-color=#cccccc", "A11_Mesh_Inflation" };
		PApplet.main(appletArgs);
	}

}
