package e.i;

import android.app.Application;

/**
 * The app's base Application class.
 */
public class b extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
    }
}
