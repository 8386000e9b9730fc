/*
 * Starts the app's LAUNCHER activity under Robolectric with native graphics, then follows it to
 * the screen it opens next, and prints and draws each one. start() resolves the launcher entry
 * from the package manager and hands it to show(). show() builds and resumes the activity, runs
 * the main looper, prints the visible views that carry an id name or text through dump(), and
 * draws the decor view into a PNG under target/screenshots. The activity show() returns is then
 * polled until it records a started activity, and that intent is shown the same way.
 */
package com.lanrovik;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start, for a person: the backend stand-in is started and the setting points the app at it,
 * then the manifest's LAUNCHER activity is started through the real Application, its screen is
 * printed and drawn to target/screenshots/start.png; the screen it opens next (after the splash)
 * is printed and drawn to target/screenshots/start-next.png.
 * Surefire's default includes don't match this class:   mvn -q test -Dtest=StartApp
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppTestCase {

    @Test
    public void start() throws Exception {
        System.out.println("== backend stand-in at " + server.getBaseUrl() + " ==");
        // The intent is limited to this package, so only the app's own LAUNCHER entry resolves;
        // get(0) throws if the manifest declares none.
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(launch, 0).get(0);
        // setClassName makes the same MAIN/LAUNCHER intent explicit, so the activity receives the
        // intent a launcher would send; its picture goes to start.png.
        Activity activity = show(info.activityInfo.name,
                launch.setClassName(info.activityInfo.packageName, info.activityInfo.name), "start");
        // the splash moves on after its timer
        final Activity splash = activity;
        // peek leaves the started intent queued, so polling doesn't consume it; the next line then
        // takes it.
        waitUntil(() -> shadowOf(splash).peekNextStartedActivity() != null);
        Intent next = shadowOf(splash).getNextStartedActivity();
        // The next screen's class is read from the intent's component, so this relies on the
        // splash starting it with an explicit component.
        show(next.getComponent().getClassName(), next, "start-next");
    }

    /**
     * Loads the named class, builds it with the given intent and runs setup() (create, start,
     * resume, visible). name picks the PNG file, and an existing file of that name is overwritten.
     */
    private static Activity show(String className, Intent intent, String name) throws Exception {
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(className);
        Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
        // Runs the work the activity posted during setup, so the dump and the picture show the
        // settled screen.
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("== " + RuntimeEnvironment.getApplication().getClass().getName()
                + " started " + cls.getName() + " ==");
        View root = activity.getWindow().getDecorView();
        dump(root, "");
        // createBitmap rejects a width or height of zero, so the decor view must already have been
        // laid out by setup(); ARGB_8888 keeps alpha in the picture.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screenshots");
        // The result of mkdirs is ignored because the directory may already exist; a real failure
        // surfaces when FileOutputStream throws.
        dir.mkdirs();
        File png = new File(dir, name + ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== screenshot: " + png.getAbsolutePath() + " ==");
        return activity;
    }

    /**
     * Prints the view tree depth first. A view that is not VISIBLE, or has no visible rectangle on
     * screen, is skipped together with its whole subtree. Only views with an id name or text are
     * printed. Children of a printed view get two more spaces of indent, while children of an
     * unprinted view keep its indent. For example, a bare layout holding a TextView "OK" prints
     * that TextView at the layout's own depth.
     */
    private static void dump(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE || !view.getGlobalVisibleRect(new Rect())) {
            return;
        }
        String id = "";
        if (view.getId() != View.NO_ID) {
            try {
                // Ids assigned at runtime have no resource entry, so the lookup throws; the view
                // then counts as having no id.
                id = " #" + view.getResources().getResourceEntryName(view.getId());
            } catch (RuntimeException ignored) {
                // no resource name for this id
            }
        }
        // Every TextView counts as having text, including buttons, edit fields and empty text,
        // because the quoted form is never an empty string.
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        boolean interesting = !id.isEmpty() || !text.isEmpty();
        if (interesting) {
            System.out.println(indent + view.getClass().getSimpleName() + id + text);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                dump(group.getChildAt(i), interesting ? indent + "  " : indent);
            }
        }
    }
}
