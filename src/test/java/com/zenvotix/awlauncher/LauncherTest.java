/*
 * Robolectric tests that drive MainActivity through its lifecycle against packages installed in
 * the shadow package manager, then check the home grid, cell clicks, the settings shortcut, the
 * back key, package broadcasts and the AW and local-app tables. Background refresh work posts its
 * results to the main looper, so the helpers idle that looper in a loop until a condition holds.
 * Each test gets a fresh Dao, because setUp clears its static instance. Packages installed here
 * are visible to the activity because both share the one application.
 */
package com.zenvotix.awlauncher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.database.DataSetObserver;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.zenvotix.awlauncher.adapter.ItemAdapter;
import com.zenvotix.awlauncher.db.Dao;
import com.zenvotix.awlauncher.util.AWSqlUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPackageManager;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest {
    private Application app;
    private ShadowPackageManager pm;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        pm = shadowOf(app.getPackageManager());
        // Dao keeps the context of an earlier test, whose database is gone.
        Field instance = Dao.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // The receiver is null because the field is static, so the next Dao.getInstance call
        // builds a new Dao bound to this test's application.
        instance.set(null, null);
    }

    /**
     * Launchable packages get an activity named pkg plus ".Main" with a MAIN/LAUNCHER filter, so
     * "com.example.mail" gets "com.example.mail.Main". A non-launchable package is installed with
     * no activity at all.
     */
    private void install(String pkg, String label, boolean launchable) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.nonLocalizedLabel = label;
        pm.installPackage(info);
        if (launchable) {
            ComponentName main = new ComponentName(pkg, pkg + ".Main");
            pm.addActivityIfNotPresent(main);
            IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
            filter.addCategory(Intent.CATEGORY_LAUNCHER);
            pm.addIntentFilterForActivity(main, filter);
        }
    }

    /** Launches MainActivity as Android does and lets its first refresh chain end. */
    private MainActivity launch() throws InterruptedException {
        // Only onCreate runs here; resume supplies start, resume and visible.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).create();
        resume(controller, 1);
        return controller.get();
    }

    /**
     * Resumes the activity the given number of times in quick succession and runs the refresh
     * chains until each has redrawn the grid. The grid must hear of every change to its list.
     */
    private void resume(ActivityController<MainActivity> controller, int times) throws InterruptedException {
        // A one-element array lets the anonymous observer count, since captured locals must be
        // effectively final.
        final int[] redrawn = {0};
        DataSetObserver observer = new DataSetObserver() {
            @Override
            public void onChanged() {
                redrawn[0]++;
            }
        };
        GridView grid = grid(controller.get());
        // The observer is registered before any resume so that no onChanged call is missed.
        grid.getAdapter().registerDataSetObserver(observer);
        // This runs times minus one full start-resume-pause-stop cycles before the final visible
        // resume. With times 2, one cycle and the final resume each start a chain, and at least 2
        // redraws are awaited.
        for (int i = 1; i < times; i++) {
            controller.start().resume().pause().stop();
        }
        controller.start().resume().visible();
        assertTrue(waitFor(() -> {
            // The assertion runs on every poll, so a grid count that differs from its adapter
            // fails the test at once instead of merely timing out.
            assertEquals(grid.getAdapter().getCount(), grid.getCount());
            return redrawn[0] >= times;
        }, 500));
        // Unregistering keeps later resume calls from counting this call's redraws.
        grid.getAdapter().unregisterDataSetObserver(observer);
    }

    /** Leaves the home screen and comes back to it, as after installing or removing an app. */
    private void returnTo(ActivityController<MainActivity> controller) throws InterruptedException {
        controller.pause().stop();
        resume(controller, 1);
    }

    /** Runs the main looper, where the background threads post their results, until done. */
    private static boolean waitFor(BooleanSupplier done, int tries) throws InterruptedException {
        // The condition is checked before each idle, and the last check is returned, so a
        // condition met after the final idle still counts.
        for (int i = 0; i < tries && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            TimeUnit.MILLISECONDS.sleep(10); // Thread.sleep would only move Robolectric's clock
        }
        return done.getAsBoolean();
    }

    private static GridView grid(MainActivity activity) {
        return (GridView) activity.findViewById(R.id.gridView1);
    }

    private static List<String> labels(MainActivity activity) {
        GridView grid = grid(activity);
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            // A fresh cell is built for each position with no convert view, and its text view
            // gives the label.
            View cell = grid.getAdapter().getView(i, null, grid);
            labels.add(((TextView) cell.findViewById(R.id.textView)).getText().toString());
        }
        return labels;
    }

    @Test
    public void homeScreenOpens() throws Exception {
        MainActivity activity = launch();
        assertTrue(activity.findViewById(R.id.linear).getBackground() instanceof BitmapDrawable);
        assertTrue(grid(activity).getAdapter() instanceof ItemAdapter);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.set_linear).getVisibility());
    }

    @Test
    public void gridListsAppsInstalledSinceFirstRun() throws Exception {
        // Old is installed before the first launch and the later assertions expect it absent, so
        // only packages added after that launch appear.
        install("com.example.old", "Old", true);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).create();
        resume(controller, 1);
        install("com.example.mail", "Mail", true);
        install("com.example.maps", "Maps", true);
        returnTo(controller);
        System.out.println("grid: " + labels(controller.get()));
        assertEquals(List.of("Mail", "Maps"), labels(controller.get()));
        pm.deletePackage("com.example.mail");
        returnTo(controller);
        assertEquals(List.of("Maps"), labels(controller.get()));
        install("com.example.news", "News", true);
        // Two back-to-back resumes start racing refresh chains, and the grid must still settle on
        // exactly Maps and News.
        controller.pause().stop();
        resume(controller, 2);
        assertEquals(List.of("Maps", "News"), labels(controller.get()));
    }

    @Test
    public void tappingACellStartsItsApp() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).create();
        resume(controller, 1);
        install("com.example.mail", "Mail", true);
        // Widget is installed without a launcher activity.
        install("com.example.widget", "Widget", false);
        returnTo(controller);
        MainActivity activity = controller.get();
        GridView grid = grid(activity);
        View mail = grid.getAdapter().getView(0, null, grid);
        // Clicking the cell, its icon and the grid item are each expected to start Mail.
        // getNextStartedActivity consumes the intent, so each assertion sees only the latest
        // start.
        mail.performClick();
        assertEquals("com.example.mail", shadowOf(activity).getNextStartedActivity().getComponent().getPackageName());
        mail.findViewById(R.id.imageView1).performClick();
        assertEquals("com.example.mail", shadowOf(activity).getNextStartedActivity().getComponent().getPackageName());
        grid.performItemClick(mail, 0, 0);
        assertEquals("com.example.mail", shadowOf(activity).getNextStartedActivity().getComponent().getPackageName());
        // Widget's cell sits at position 1 but has no launcher activity, so the click starts
        // nothing.
        grid.performItemClick(grid.getAdapter().getView(1, null, grid), 1, 1);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void settingsShortcutFollowsItsPackage() throws Exception {
        install("com.bluestacks.appsettings", "App Settings", true);
        MainActivity activity = launch();
        assertEquals(app.getString(R.string.set_text), ((TextView) activity.findViewById(R.id.set_text)).getText().toString());
        activity.findViewById(R.id.set_linear).performClick();
        assertEquals("com.bluestacks.appsettings", shadowOf(activity).getNextStartedActivity().getComponent().getPackageName());

        // Reinstalling the same package with an empty label must hide the shortcut row on a fresh
        // launch.
        install("com.bluestacks.appsettings", "", true);
        activity = launch();
        assertEquals(View.GONE, activity.findViewById(R.id.set_linear).getVisibility());
    }

    @Test
    public void backKeyIsSwallowed() throws Exception {
        MainActivity activity = launch();
        // Back returns true and leaves the activity running.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertFalse(activity.isFinishing());
    }

    private void broadcast(String action, String pkg) {
        // The data URI takes the "package:" form, as system package broadcasts do.
        Intent intent = new Intent(action, Uri.parse("package:" + pkg));
        // Every receiver registered for the intent is called directly on the test thread, with the
        // application as context.
        for (BroadcastReceiver receiver : shadowOf(app).getReceiversForIntent(intent)) {
            receiver.onReceive(app, intent);
        }
    }

    @Test
    public void packageBroadcastsUpdateTheGridTable() throws Exception {
        launch();
        // A fake running task with MainActivity on top makes the launcher appear to be in front.
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(app, MainActivity.class);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(List.of(task));
        Dao dao = Dao.getInstance(app);

        install("com.example.mail", "Mail", true);
        broadcast(Intent.ACTION_PACKAGE_ADDED, "com.example.mail");
        // An added package is expected to restart MainActivity and to be stored in the AW table.
        assertTrue(waitFor(() -> shadowOf(app).peekNextStartedActivity() != null, 500));
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(dao.getAllByAW_TB().contains("com.example.mail"));

        pm.deletePackage("com.example.mail");
        broadcast(Intent.ACTION_PACKAGE_REMOVED, "com.example.mail");
        assertTrue(waitFor(() -> shadowOf(app).peekNextStartedActivity() != null, 500));
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertFalse(dao.getAllByAW_TB().contains("com.example.mail"));

        // The launcher's own package must neither restart the activity nor enter the table; the
        // short wait of 50 tries is expected to time out.
        broadcast(Intent.ACTION_PACKAGE_ADDED, app.getPackageName());
        assertFalse(waitFor(() -> shadowOf(app).peekNextStartedActivity() != null, 50));
        assertFalse(dao.getAllByAW_TB().contains(app.getPackageName()));

        // With another app on top, the table still gains Maps but no restart follows.
        task.topActivity = new ComponentName("com.example.other", "com.example.other.Main");
        install("com.example.maps", "Maps", true);
        broadcast(Intent.ACTION_PACKAGE_ADDED, "com.example.maps");
        assertTrue(waitFor(() -> dao.getAllByAW_TB().contains("com.example.maps"), 500));
        assertFalse(waitFor(() -> shadowOf(app).peekNextStartedActivity() != null, 50));
    }

    @Test
    public void awUtilSeedsLocalTableOnlyWhileEmpty() {
        // Only onCreate runs, so no refresh chain starts and awUtil is driven directly.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).create().get();
        install("com.example.mail", "Mail", true);
        PackageInfo system = new PackageInfo();
        system.packageName = "com.example.system";
        system.applicationInfo = new ApplicationInfo();
        // Packages flagged FLAG_SYSTEM must stay out of the local table.
        system.applicationInfo.flags = ApplicationInfo.FLAG_SYSTEM;
        pm.installPackage(system);
        activity.awUtil.insertLocal_app_tab();
        List<String> local = Dao.getInstance(app).getAllByLA_TB();
        assertTrue(local.contains("com.example.mail"));
        assertFalse(local.contains("com.example.system"));

        install("com.example.maps", "Maps", true);
        // The second call finds the table already filled and leaves it as before, so Maps is not
        // added.
        activity.awUtil.insertLocal_app_tab();
        assertEquals(local, Dao.getInstance(app).getAllByLA_TB());
    }

    @Test
    public void updateAwTabDropsUninstalledPackages() {
        install("com.example.mail", "Mail", true);
        Dao dao = Dao.getInstance(app);
        // The table is seeded with one installed and one uninstalled package, and updateAwTab must
        // keep only the installed one.
        dao.insertToAW_TB(List.of("com.example.mail", "com.example.gone"));
        new AWSqlUtil(app).updateAwTab(dao.getAllByAW_TB());
        assertEquals(List.of("com.example.mail"), dao.getAllByAW_TB());
    }
}
