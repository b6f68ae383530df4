package h5game;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/** Keeps the game activities that were opened. */
public class ActivityManagerUtlis {
    private static ActivityManagerUtlis instance;
    private final List<Activity> activities = new ArrayList<Activity>();

    public static ActivityManagerUtlis getInstance() {
        if (instance == null) {
            instance = new ActivityManagerUtlis();
        }
        return instance;
    }

    public void addActivity(Activity activity) {
        activities.add(activity);
    }
}
