package zalravik.energeniepowermanagerweb;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.Menu;
import android.view.View;
import java.io.FileOutputStream;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** The start example (README): starts the app, prints the main screen and its menu, saves target/main-screen.png. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
  /**
   * Native graphics mode makes draw() render real pixels into the bitmap.
   */
  @Test
  public void start() throws Exception {
    main m = Host.start(false).get();
    System.out.println("== " + m.getTitle() + " ==");
    View root = m.getWindow().getDecorView();
    for (String t : Host.texts(root, new java.util.ArrayList<>())) System.out.println(t);
    Menu menu = shadowOf(m).getOptionsMenu();
    System.out.println("== menu ==");
    for (int i = 0; i < menu.size(); i++) System.out.println(menu.getItem(i).getTitle());
    // Sized from the decor view, which is already laid out after start.
    Bitmap png = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
    root.draw(new Canvas(png));
    // The path is relative to the working directory, so the target folder must already exist.
    try (FileOutputStream out = new FileOutputStream("target/main-screen.png")) {
      // PNG is lossless, so the quality argument has no effect.
      png.compress(Bitmap.CompressFormat.PNG, 100, out);
    }
    System.out.println("== saved target/main-screen.png ==");
  }
}
