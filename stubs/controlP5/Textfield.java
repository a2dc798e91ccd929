package controlP5;

// Stand-in for controlP5's Textfield: the sketch only declares a field of this type.
public class Textfield {
}
