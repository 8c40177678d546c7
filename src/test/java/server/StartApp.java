package server;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The app's start under Robolectric, its host here (run by name, it is not in the test suite):
 * mvn -B test -Dtest=StartApp [-Dactivity=<activity class>]. Starts the server stand-in, lets
 * Robolectric create the Application that the manifest names, launches the activity (the launcher
 * by default) and, as a host does, the activities it starts in turn; saves a PNG of each screen in
 * the build folder and prints the texts it shows.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @BeforeClass
    public static void startServer() throws Exception {
        StandIn.start();
    }

    @Test
    public void start() throws Exception {
        final String packageName = RuntimeEnvironment.getApplication().getPackageName();
        Intent intent = new Intent().setClassName(packageName, System.getProperty("activity", "com.valrezo.SongLytics.ActivityMain"));
        for (int hops = 0; hops < 5 && intent != null && intent.getComponent() != null
                && packageName.equals(intent.getComponent().getPackageName()); hops++) {
            System.out.println("Activity: " + intent.getComponent().getClassName());
            Activity activity = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            show(activity);
            intent = shadowOf(activity).getNextStartedActivity();
        }
    }

    /** Saves a PNG of the activity's screen in the build folder and prints the texts it shows. */
    private static void show(Activity activity) throws Exception {
        final View screen = activity.getWindow().getDecorView();
        final Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The trust store lies in <build folder>/standin.
        final File png = new File(new File(System.getProperty("javax.net.ssl.trustStore")).getParentFile().getParentFile(),
                activity.getClass().getSimpleName() + ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen: " + png);
        printTexts(screen);
    }

    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
