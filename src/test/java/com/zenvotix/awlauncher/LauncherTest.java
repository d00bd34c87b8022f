package com.zenvotix.awlauncher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.database.DataSetObserver;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.zenvotix.awlauncher.db.Dao;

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
        instance.set(null, null);
    }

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

    /** Resumes the activity and runs the refresh chain until it redraws the grid. */
    private void resume(ActivityController<MainActivity> controller) throws InterruptedException {
        final boolean[] redrawn = {false};
        DataSetObserver observer = new DataSetObserver() {
            @Override
            public void onChanged() {
                redrawn[0] = true;
            }
        };
        ListAdapter adapter = grid(controller.get()).getAdapter();
        adapter.registerDataSetObserver(observer);
        controller.start().resume().visible();
        for (int i = 0; i < 500 && !redrawn[0]; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        adapter.unregisterDataSetObserver(observer);
        assertTrue("refresh chain ended", redrawn[0]);
    }

    private static GridView grid(MainActivity activity) {
        return (GridView) activity.findViewById(R.id.gridView1);
    }

    private static List<String> labels(MainActivity activity) {
        GridView grid = grid(activity);
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            View cell = grid.getAdapter().getView(i, null, grid);
            labels.add(((TextView) cell.findViewById(R.id.textView)).getText().toString());
        }
        return labels;
    }

    @Test
    public void homeScreenOpens() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        assertTrue(activity.findViewById(R.id.linear).getBackground() instanceof BitmapDrawable);
        assertTrue(grid(activity).getAdapter() != null);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.set_linear).getVisibility());
    }

    @Test
    public void gridListsAppsInstalledSinceFirstRun() throws Exception {
        install("com.example.old", "Old", true);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).create();
        resume(controller);
        install("com.example.mail", "Mail", true);
        install("com.example.maps", "Maps", true);
        controller.pause().stop();
        resume(controller);
        System.out.println("grid: " + labels(controller.get()));
        assertEquals(List.of("Mail", "Maps"), labels(controller.get()));
        pm.deletePackage("com.example.mail");
        controller.pause().stop();
        resume(controller);
        assertEquals(List.of("Maps"), labels(controller.get()));
    }
}
