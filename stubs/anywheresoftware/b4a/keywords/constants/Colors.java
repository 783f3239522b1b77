// Stand-in for the B4A runtime's Colors constants (ARGB ints).
package anywheresoftware.b4a.keywords.constants;

public class Colors {
  public static final int Black = 0xFF000000, White = 0xFFFFFFFF, Gray = 0xFF888888;
}
