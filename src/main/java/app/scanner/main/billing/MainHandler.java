package app.scanner.main.billing;

import android.os.Handler;
import android.os.Looper;

/**
 * One shared Handler on the main looper, so worker threads can post UI work to it.
 */
public class MainHandler extends Handler {
    public static MainHandler instance;

    public MainHandler() {
        super(Looper.getMainLooper());
    }

    public static synchronized MainHandler getInstance() {
        if (instance == null) {
            instance = new MainHandler();
        }
        return instance;
    }
}
