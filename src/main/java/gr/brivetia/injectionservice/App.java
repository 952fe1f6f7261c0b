package gr.brivetia.injectionservice;

import android.app.Application;

import gr.brivetia.injectionservice.utils.DBUtils;

/**
 * Hands DBUtils the application context before any screen runs.
 */
public class App extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        DBUtils.setContext(this);
    }
}
