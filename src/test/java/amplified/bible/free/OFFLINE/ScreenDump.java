/*
 * Starts one activity under Robolectric with native graphics, then prints its view tree and menu,
 * steered by the dump.* system properties. Without dump.activity, it uses the package's launch
 * intent and advances the main looper through the splash timing. If the splash starts another
 * activity, that activity is built and dumped instead. The dump walks the decor view depth-first,
 * lists the toolbar's menu or else the shadow options menu, and can draw the decor view into a
 * PNG. ReaderTest reuses findToolbar to reach the support toolbar's menu.
 */
package amplified.bible.free.OFFLINE;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.appcompat.widget.Toolbar;
import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * "Start the app and dump the screen": not a test of its own (surefire's default
 * includes skip it), run it with
 *   mvn -q test -Dtest=ScreenDump [-Ddump.activity=amplified.bible.free.OFFLINE.ezmuffirepa.OtherTeache]
 *       [-Ddump.qualifiers=w411dp-h891dp-night] [-Ddump.png=target/screen.png]
 * It starts the launcher activity (or dump.activity), lets the main looper run,
 * and prints the view tree (class, id, text, bounds) and the options menu. From the
 * launcher (the splash) it lets the splash run its course and dumps the screen it opens.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScreenDump {

    @Test
    public void dump() throws Exception {
        String qualifiers = System.getProperty("dump.qualifiers", "");
        // Qualifiers must be set before the activity is built, so its resources and configuration
        // use them.
        if (!qualifiers.isEmpty()) RuntimeEnvironment.setQualifiers(qualifiers);
        android.content.Context app = RuntimeEnvironment.getApplication();
        String name = System.getProperty("dump.activity", "");
        // An empty name selects the launcher; any other value is used as a class name in this
        // package's context.
        Intent intent = name.isEmpty()
                ? app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())
                : new Intent().setClassName(app, name);
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
        // 50 rounds of idling plus 10 ms sleeps let background work post its results before the
        // dump.
        for (int i = 0; i < 50; i++) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(10); }
        if (name.isEmpty()) {
            // the launcher is the splash: let it run its course (SPLASH_DELAY 5 s, then it checks
            // again every 3 s until start-up is done) and follow the screen it starts
            Intent next = null;
            // Up to 10 rounds of six simulated seconds each, 60 s in all. That covers the 5 s
            // delay and many 3 s rechecks.
            for (int i = 0; i < 10 && next == null; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
                Thread.sleep(100); // the remote configuration request runs on Volley's threads
                shadowOf(Looper.getMainLooper()).idle();
                // Stops at the first started activity. If none starts in any round, "nothing" is
                // printed and the splash itself is dumped.
                next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            }
            System.out.printf("splash %s finished=%s started %s%n", cls.getName(), activity.isFinishing(),
                    next == null ? "nothing" : next.getComponent().getClassName() + " " + next.getExtras());
            if (next != null) {
                @SuppressWarnings("unchecked")
                Class<? extends Activity> nextCls = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
                cls = nextCls;
                activity = Robolectric.buildActivity(cls, next).setup().get();
                for (int i = 0; i < 50; i++) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(10); }
            }
        }

        StringWriter out = new StringWriter();
        PrintWriter w = new PrintWriter(out);
        w.printf("activity %s  title=\"%s\"  config=%s%n", cls.getName(), activity.getTitle(),
                RuntimeEnvironment.getQualifiers());
        View root = activity.getWindow().getDecorView();
        dumpView(w, root, "");
        Toolbar toolbar = findToolbar(root);
        // Prefers the toolbar's menu and falls back to the shadow's options menu for activities
        // without a Toolbar. If neither exists, no menu section is printed.
        Menu menu = toolbar != null ? toolbar.getMenu() : shadowOf(activity).getOptionsMenu();
        if (menu != null) {
            w.println("menu:");
            for (int i = 0; i < menu.size(); i++) {
                // Items that are not visible are still listed, marked "(hidden)".
                w.printf("  [%s] %s%s%n", name(menu.getItem(i).getItemId()), menu.getItem(i).getTitle(),
                        menu.getItem(i).isVisible() ? "" : " (hidden)");
            }
        }
        w.flush();
        System.out.println(out);

        String png = System.getProperty("dump.png", "");
        // A view that was never laid out has zero size and cannot back a bitmap, so no image is
        // written then.
        if (!png.isEmpty() && root.getWidth() > 0 && root.getHeight() > 0) {
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            File file = new File(png).getAbsoluteFile();
            try (FileOutputStream fos = new FileOutputStream(file)) {
                // PNG is lossless, so the quality value has no effect.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
            }
            System.out.println("screenshot: " + file);
        }
    }

    /**
     * Depth-first search that returns the first Toolbar in child order, or null if there is none.
     */
    static Toolbar findToolbar(View v) {
        if (v instanceof Toolbar) return (Toolbar) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                Toolbar t = findToolbar(((ViewGroup) v).getChildAt(i));
                if (t != null) return t;
            }
        }
        return null;
    }

    private static String name(int id) {
        // NO_ID (-1) and 0 both mean the view has no id, so nothing is printed for them.
        if (id == View.NO_ID || id == 0) return "";
        try {
            return RuntimeEnvironment.getApplication().getResources().getResourceEntryName(id);
        } catch (Exception e) {
            // Ids with no resource entry print as hex instead.
            return "0x" + Integer.toHexString(id);
        }
    }

    private static void dumpView(PrintWriter w, View v, String indent) {
        // Gone views are skipped together with their whole subtree; invisible views are still
        // printed and marked.
        if (v.getVisibility() == View.GONE) return;
        StringBuilder line = new StringBuilder(indent).append(v.getClass().getSimpleName());
        String id = name(v.getId());
        if (!id.isEmpty()) line.append(" #").append(id);
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            line.append(" \"").append(((TextView) v).getText()).append('"');
        }
        if (v instanceof Toolbar && ((Toolbar) v).getTitle() != null) {
            line.append(" title=\"").append(((Toolbar) v).getTitle()).append('"');
        }
        // Left and top are relative to the parent view, not to the screen.
        line.append(String.format(" [%d,%d %dx%d]", v.getLeft(), v.getTop(), v.getWidth(), v.getHeight()));
        if (v.getVisibility() == View.INVISIBLE) line.append(" invisible");
        w.println(line);
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            // Each level of children is indented two more spaces.
            for (int i = 0; i < g.getChildCount(); i++) dumpView(w, g.getChildAt(i), indent + "  ");
        }
    }
}
