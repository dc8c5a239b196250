/*
 * The phone, which Robolectric stands in for: starts the app as a launcher does, with the
 * stand-in services (Services) on this machine, waits for the load and prints what AlarmActivity's
 * screen then shows and the alarms that were armed. Run it with `mvn -q test -Dtest=Phone`.
 * The tests bring the app up through the same launch and waitFor.
 */
package standin;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.velvitix.utility.savetest.AlarmActivity;
import com.velvitix.utility.savetest.MainActivity;
import com.velvitix.utility.savetest.R;

import java.util.Date;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class Phone {

    @Test
    public void start() throws Exception {
        Services.start();
        AlarmActivity screen = launch();
        for (int id : new int[]{R.id.textView4, R.id.textView, R.id.textView2}) {
            System.out.println(((TextView) screen.findViewById(id)).getText());
        }
        for (ScheduledAlarm alarm : shadowOf(alarmManager()).getScheduledAlarms()) {
            Intent intent = shadowOf(alarm.operation).getSavedIntent();
            System.out.println("alarm " + new Date(alarm.getTriggerAtMs()) + " "
                    + intent.getComponent().getShortClassName() + " " + intent.getStringExtra("time"));
        }
    }

    /** Taps the launcher icon: MainActivity runs and the AlarmActivity it starts is brought up. */
    public static AlarmActivity launch() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        return bringUp(shadowOf(main).getNextStartedActivity());
    }

    /** Brings up the AlarmActivity that an intent asks for and waits until it has loaded. */
    public static AlarmActivity bringUp(Intent intent) {
        AlarmActivity screen = Robolectric.buildActivity(AlarmActivity.class, intent).setup().get();
        waitFor(() -> {
            Dialog dialog = ShadowDialog.getLatestDialog();
            return !(dialog instanceof ProgressDialog && dialog.isShowing());
        });
        return screen;
    }

    /** Runs the main looper, where Volley and AsyncTask deliver, until the condition holds. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    public static AlarmManager alarmManager() {
        return (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
    }

}
