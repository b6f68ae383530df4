package leqi.app.twod.edu;

import android.app.Application;

import org.xutils.x;

/**
 * The application: hands itself to xUtils (views, database, http, images) on start.
 */
public class AppContext extends Application {
    private static AppContext instance;

    public static AppContext getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        x.Ext.init(this);
    }
}
