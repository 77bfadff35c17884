package evnelia.com.evnelia;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.ordertiger.R;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import evnelia.com.evnelia.activity.MainActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class MainActivityTest extends AppTest {

    /** The README's start command: the first screen, saved to target/first-screen.png. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void firstScreen() throws Exception {
        MainActivity activity = start();
        assertEquals(73, activity.company.getId().intValue());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.scr_zipcode).getVisibility());
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/first-screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        assertTrue(bitmap.getWidth() > 0);
    }
}
