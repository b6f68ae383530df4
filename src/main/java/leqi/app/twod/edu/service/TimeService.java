package leqi.app.twod.edu.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

import leqi.app.twod.edu.utils.SharedPreferencesUtil;

/**
 * The sleep timer: the stored sleep time after it is started, it broadcasts ACTION once.
 * Stopping it cancels the pending broadcast.
 */
public class TimeService extends Service {
    public static final String ACTION = "com.leqi.duoduo.dheg.timmertask";
    private final Handler handler = new Handler();
    private final Runnable timeUp = new Runnable() {
        @Override
        public void run() {
            sendBroadcast(new Intent(ACTION));
            stopSelf();
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        handler.removeCallbacks(timeUp);
        handler.postDelayed(timeUp, SharedPreferencesUtil.getSleepTime() * 1000L);
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        handler.removeCallbacks(timeUp);
        super.onDestroy();
    }
}
