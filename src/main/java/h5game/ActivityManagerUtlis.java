package h5game;

import android.app.Activity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/** Keeps the game activities that were opened, weakly, so a closed game is not held. */
public class ActivityManagerUtlis {
    private static ActivityManagerUtlis instance;
    private final List<WeakReference<Activity>> activities = new ArrayList<WeakReference<Activity>>();

    public static ActivityManagerUtlis getInstance() {
        if (instance == null) {
            instance = new ActivityManagerUtlis();
        }
        return instance;
    }

    public void addActivity(Activity activity) {
        activities.add(new WeakReference<Activity>(activity));
    }
}
