package unlekker.geom;

// Stand-in for unlekker's FaceList: the sketch only declares a field of this type.
public class FaceList {
}
