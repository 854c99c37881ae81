package app.codes.activity;

import android.app.Activity;

import com.pellevan.scanner.App;

import java.util.ArrayList;

public class ActivityHelper {

    /**
     * Finishes every live screen. It walks a copy, because onDestroy removes entries from
     * App.activities.
     */
    public static void finishAllActivities() {
        for (Activity activity : new ArrayList<>(App.activities)) {
            activity.finish();
        }
    }
}
