/*
 * The app's start under Robolectric, the Android host here: it does the host's part and no
 * more. It starts the business server replacement on 127.0.0.1:18001, registers the printer
 * stand-in for the printer intent, gives the device a 13-character ro.serialno (the handheld
 * the app is made for), launches the manifest's launcher activity and prints what its screen
 * shows. Run it with: mvn -B test -Dtest=AppStart
 */
package stub;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemProperties;

@RunWith(RobolectricTestRunner.class)
public class AppStart {
    public static final String DEVICE_SERIAL = "T213000000001";

    @Test
    public void start() throws Exception {
        BusinessServer server = BusinessServer.start(BusinessServer.DEFAULT_PORT);
        try {
            Application application = RuntimeEnvironment.getApplication();
            StandInPrinter.install(application);
            ShadowSystemProperties.override("ro.serialno", DEVICE_SERIAL);
            Intent launch = application.getPackageManager().getLaunchIntentForPackage(application.getPackageName());
            Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
            ShadowLooper.idleMainLooper();
            System.out.println("== " + launcher.getSimpleName() + " shows ==");
            print(activity.getWindow().getDecorView(), activity);
        } finally {
            server.close();
        }
    }

    /** Prints each shown text view of the screen: its id, its kind and its text or hint. */
    static void print(View view, Activity activity) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            String id = view.getId() == View.NO_ID ? "" : activity.getResources().getResourceEntryName(view.getId());
            String shown = text.getText().length() > 0 ? text.getText().toString() : "(" + text.getHint() + ")";
            System.out.println(view.getClass().getSimpleName() + " " + id + ": " + shown);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), activity);
            }
        }
    }
}
