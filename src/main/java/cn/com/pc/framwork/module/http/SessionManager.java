package cn.com.pc.framwork.module.http;

import android.content.Context;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Tracks the app session: init turns session tracking on (HttpManager only counts requested urls
 * while it is on), and the listeners hear when the app goes to the background or comes back
 * (reported by SessionActivityLifecycleCallbacks).
 */
public class SessionManager {

    public static boolean isSessionEnabled = false;

    private static SessionManager instance;

    private static final List<OnAppRunInBackgroundListener> listeners = new CopyOnWriteArrayList<>();

    private SessionManager() {
    }

    public static synchronized SessionManager getInstance() {
        if (instance == null) {
            instance = new SessionManager();
        }
        return instance;
    }

    public static void init(Context context) {
        getInstance();
        isSessionEnabled = true;
    }

    /**
     * Adds the listener once; adding it again does nothing.
     */
    public static void addOnAppRunInBackgroundListenerList(OnAppRunInBackgroundListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public static void removeOnAppRunInBackgroundListenerList(OnAppRunInBackgroundListener listener) {
        listeners.remove(listener);
    }

    static void notifyAppRunInBackground(boolean isAppRunInBackground) {
        for (OnAppRunInBackgroundListener listener : listeners) {
            listener.onAppRunInBackground(isAppRunInBackground);
        }
    }

    public interface OnAppRunInBackgroundListener {
        void onAppRunInBackground(boolean isAppRunInBackground);
    }
}
