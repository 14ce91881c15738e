/*
 * Sets up the application when the process starts. It stores itself in a static field so getApp()
 * can return it, initialises xUtils, then starts the statistics manager and unpacks the H5 bundle,
 * in that order.
 */
package store.viomi.com.system.base;

import android.app.Application;

import com.mimemex.commonviomi.manager.StatsManager;

import org.xutils.x;

import store.viomi.com.system.manager.H5UrlManager;

public class BaseApplication extends Application {

    /**
     * Set only in onCreate, so getApp() returns null until the Application's onCreate has run.
     */
    private static BaseApplication app;

    public static BaseApplication getApp() {
        return app;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        app = this;
        // xUtils gets this context before the managers below run.
        x.Ext.init(this);
        // With the "server" setting the app talks to a local stand-in, and no statistics leave the machine.
        StatsManager.init(this, System.getProperty("server") == null);
        // Unpacks the H5 bundle: a downloaded one, or the one in the assets when none is unpacked yet.
        H5UrlManager.vmallPlugProcess();
    }
}
