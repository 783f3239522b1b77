// Stand-in for the B4A runtime's B4AActivity: the generated activities receive their menu items through it.
package anywheresoftware.b4a;

public interface B4AActivity {
  void addMenuItem(B4AMenuItem item);
}
