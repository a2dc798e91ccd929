package SpringGUI;

// The sketch's own GUI holder: declared by the sketch, which calls nothing on it.
public class SpringGUI_2 {
}
