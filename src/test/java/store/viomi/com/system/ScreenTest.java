/*
 * Base for the screen tests: open builds an activity, drives it through setup to resumed and
 * visible and keeps its controller; tearDown then pauses, stops and destroys every kept activity
 * and stops the server the subclass stored.
 */
package store.viomi.com.system;

import android.app.Activity;
import android.content.Intent;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import stub.StandInServer;

/** What the screen tests share: the test's stand-in server, and the activities it opened, closed after it. */
public abstract class ScreenTest {

    protected StandInServer server;
    protected final List<ActivityController<?>> controllers = new ArrayList<>();

    @After
    public void tearDown() {
        for (ActivityController<?> controller : controllers) {
            controller.pause().stop().destroy();
        }
        server.stop();
    }

    protected <T extends Activity> T open(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        controllers.add(controller);
        return controller.get();
    }
}
