/*
 * End-to-end Robolectric tests that drive the app's activities, receivers and DataManager, then
 * check what is left behind: SharedPreferences, armed alarms, notifications, dialogs and started
 * intents. Before each test, Services.start sends HTTP to a local server, and Phone.launch or
 * Phone.bringUp opens AlarmActivity and waits for it to load. store seeds a place and a day, and
 * stored reads the day back. ahead and armed work out the expected values from the clock, so that
 * the assertions in assertScreen hold at any time of day. Asynchronous work is awaited by polling
 * with Phone.waitFor.
 */
package com.velvitix.utility.savetest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.RingtoneManager;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.google.zxing.qrcode.QRCodeWriter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import me.dm7.barcodescanner.core.CameraPreview;
import me.dm7.barcodescanner.zxing.ZXingScannerView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import standin.Phone;
import standin.Services;

/** One test a job of the app, each through the app's own classes, with the stand-in services. */
@RunWith(RobolectricTestRunner.class)
public class AppTest {

    /**
     * Prayer order for ahead and for the update test; each name in lower case is also the item key
     * in the muslimsalat layout.
     */
    private static final String[] NAMES = {"Fajr", "Dhuhr", "Asr", "Maghrib", "Isha"};
    private static final String ISTANBUL =
            "{\"city\":\"Istanbul\",\"lat\":41.0082,\"lon\":28.9784,\"timezone\":\"Europe/Istanbul\"}";
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * The file name and the keys are the decimal values of the resource ids, since String.valueOf
     * on an int gives that number. The tests therefore reach only entries that the app names the
     * same way.
     */
    private final SharedPreferences prefs =
            context.getSharedPreferences(String.valueOf(R.string.preference_file_key), Context.MODE_PRIVATE);

    @Before
    public void startServices() throws Exception {
        // start sets the proxy properties on every call, even when its server is already running,
        // so calling it before each test keeps them in place.
        Services.start();
    }

    /** Stores a place and, when the date is given, a MuslimSalat day with Isha late at night. */
    private void store(String location, String dateFor) {
        SharedPreferences.Editor editor = prefs.edit().putString(String.valueOf(R.string.location_key), location);
        if (dateFor != null) {
            // Isha at 11:59 pm keeps at least one prayer ahead in every minute but the day's last.
            // The screen and qibla tests read timezone 3 and qibla 151.62.
            editor.putString(String.valueOf(R.string.my_key), "{\"method\":\"muslimsalat\",\"result\":{\"timezone\":3,"
                    + "\"qibla_direction\":\"151.62\",\"items\":[{\"date_for\":\"" + dateFor + "\",\"fajr\":\"6:50 am\","
                    + "\"dhuhr\":\"12:10 pm\",\"asr\":\"2:30 pm\",\"maghrib\":\"4:40 pm\",\"isha\":\"11:59 pm\"}]}}");
        }
        // commit writes synchronously, so the values are in place before the app is launched.
        editor.commit();
    }

    private static String today(String pattern) {
        // Formats the current date in the default locale; yyyy-M-d gives e.g. 2024-3-9, with no
        // zero padding, the form that date_for uses.
        return new SimpleDateFormat(pattern).format(Calendar.getInstance().getTime());
    }

    private JSONObject stored() throws Exception {
        return new JSONObject(prefs.getString(String.valueOf(R.string.my_key), null));
    }

    /** The armed alarms' prayers in order, null for the update alarm, which is last, at 01:00 tomorrow. */
    private static List<String> armed() {
        List<String> prayers = new ArrayList<>();
        long last = 0;
        // Alarms are read in the order the shadow lists them. An alarm whose intent has no time
        // extra, such as the update alarm, adds null.
        for (ScheduledAlarm alarm : shadowOf(Phone.alarmManager()).getScheduledAlarms()) {
            prayers.add(shadowOf(alarm.operation).getSavedIntent().getStringExtra("time"));
            last = alarm.getTriggerAtMs();
        }
        Calendar one = Calendar.getInstance();
        one.add(Calendar.DATE, 1);
        one.set(Calendar.HOUR_OF_DAY, 1);
        one.set(Calendar.MINUTE, 0);
        one.set(Calendar.SECOND, 0);
        // Compared in whole seconds, because one keeps the current milliseconds: MILLISECOND is
        // never reset.
        assertEquals(one.getTimeInMillis() / 1000, last / 1000);
        return prayers;
    }

    /** The stored day's prayers still ahead now, in order. */
    private List<String> ahead() throws Exception {
        JSONObject item = stored().getJSONObject("result").getJSONArray("items").getJSONObject(0);
        Calendar now = Calendar.getInstance();
        // Minutes since midnight, e.g. 14:05 gives 845.
        int minute = now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE);
        List<String> ahead = new ArrayList<>();
        for (String name : NAMES) {
            String[] time = item.getString(name.toLowerCase()).split("[: ]");
            // Converts 12-hour to 24-hour time. 6:50 am splits into 6, 50, am and gives 6. 12:10
            // pm gives 0+12 = 12. 11:59 pm gives 23, i.e. minute 1439.
            int hour = Integer.parseInt(time[0]) % 12 + (time[2].equals("pm") ? 12 : 0);
            // Strictly later than the current minute, so a prayer at the present minute already
            // counts as past.
            if (hour * 60 + Integer.parseInt(time[1]) > minute) {
                ahead.add(name);
            }
        }
        return ahead;
    }

    /**
     * The screen shows the city and the stored day's next prayer still ahead (Fajr when none is)
     * on its background, and each prayer still ahead is armed, with 01:00 tomorrow.
     */
    private void assertScreen(Activity screen, String city) throws Exception {
        JSONObject item = stored().getJSONObject("result").getJSONArray("items").getJSONObject(0);
        List<String> ahead = ahead();
        String next = ahead.isEmpty() ? "Fajr" : ahead.get(0);
        assertEquals(city, ((TextView) screen.findViewById(R.id.textView4)).getText().toString());
        assertEquals("Next Salat Time : ", ((TextView) screen.findViewById(R.id.textView)).getText().toString());
        // Only the start is compared, e.g. Asr at 2:30 PM GMT (the stored time in upper case)
        // before the zone offset that follows.
        assertTrue(((TextView) screen.findViewById(R.id.textView2)).getText().toString()
                .startsWith(next + " at " + item.getString(next.toLowerCase()).toUpperCase() + " GMT"));
        // The background is identified by the drawable it was created from: bg_ plus the prayer
        // name in lower case, e.g. bg_isha.
        int background = shadowOf(screen.findViewById(R.id.background).getBackground()).getCreatedFromResId();
        assertEquals(screen.getResources().getIdentifier("bg_" + next.toLowerCase(), "drawable",
                screen.getPackageName()), background);
        // The appended null is the update alarm that armed expects last. The prayers ahead, and
        // nothing else, must be armed.
        ahead.add(null);
        assertEquals(ahead, armed());
    }

    private Notification notification(int id) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Null until the app has posted a notification with that id, which is why the tests poll
        // for it.
        return shadowOf(manager).getNotification(id);
    }

    private static String text(Notification notification) {
        return notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString();
    }

    @Test
    public void firstStartLocatesFetchesStoresAndArms() throws Exception {
        // No store call comes first, so the launch itself must locate, fetch and store.
        Activity screen = Phone.launch();
        assertEquals("Istanbul", new JSONObject(prefs.getString(String.valueOf(R.string.location_key), null))
                .getString("city"));
        // The fetched day must be today, in the yyyy-M-d form that getDate returns for the
        // muslimsalat layout.
        assertEquals(today("yyyy-M-d"), new Schedule(stored()).getDate());
        assertScreen(screen, "Istanbul");
    }

    @Test
    public void laterStartShowsTodaysStoredDataWithoutFetching() throws Exception {
        store(ISTANBUL, today("yyyy-M-d"));
        // The whole stored JSON is compared before and after, so the launch must leave the stored
        // day untouched.
        String before = stored().toString();
        assertScreen(Phone.launch(), "Istanbul");
        assertEquals(before, stored().toString());
    }

    @Test
    public void storedDataOfAnotherDayIsFetchedAnew() throws Exception {
        store(ISTANBUL, "2000-1-1");
        // Merely constructing DataManager is expected to notice the stale 2000-1-1 day and fetch;
        // the test polls until today's date is stored.
        new DataManager(context);
        Phone.waitFor(() -> prefs.getString(String.valueOf(R.string.my_key), "").contains(today("yyyy-M-d")));
    }

    @Test
    public void failingServiceOffersTheQrCode() throws Exception {
        // No date is stored, so the app must fetch. Services answers a city missing from its
        // places table with 404, and the app is expected to report the failure.
        store("{\"city\":\"Atlantis\",\"lat\":0,\"lon\":0,\"timezone\":\"UTC\"}", null);
        Activity screen = Phone.launch();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Internet Connection Error.", ((TextView) dialog.findViewById(
                android.support.v7.appcompat.R.id.alertTitle)).getText().toString());
        // Item 0 of the dialog's list is expected to open the scanner.
        shadowOf(dialog.getListView()).performItemClick(0);
        assertEquals(ScanBarcodeActivity.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void chosenRingtoneIsStoredAndSounds() throws Exception {
        store(ISTANBUL, today("yyyy-M-d"));
        Activity screen = Phone.launch();
        // The picker is expected to preselect the default ringtone when none has been chosen.
        shadowOf(screen).clickMenuItem(R.id.action_choose_ringtone);
        Intent picker = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(RingtoneManager.ACTION_RINGTONE_PICKER, picker.getAction());
        assertEquals(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE),
                picker.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI));
        // Any content URI will do; only its round trip into the notification is checked.
        Uri tone = Uri.parse("content://media/internal/audio/media/7");
        shadowOf(screen).receiveResult(picker, Activity.RESULT_OK,
                new Intent().putExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI, tone));
        assertEquals("Ringtone Set", ShadowToast.getTextOfLatestToast());
        // A direct broadcast to AlarmReceiver, carrying the time extra that the prayer alarms
        // carry, is expected to post notification 1.
        context.sendBroadcast(new Intent(context, AlarmReceiver.class).putExtra("time", "Asr"));
        Phone.waitFor(() -> notification(1) != null);
        assertEquals(tone, notification(1).sound);
    }

    @Test
    public void menuShowsTheDataAsQrCode() throws Exception {
        store(ISTANBUL, today("yyyy-M-d"));
        Activity screen = Phone.launch();
        shadowOf(screen).clickMenuItem(R.id.action_show_barcode);
        // Robolectric records the started intent but opens nothing, so the QR screen is built from
        // that intent by hand.
        Activity view = Robolectric.buildActivity(ViewBarcodeActivity.class,
                shadowOf(screen).getNextStartedActivity()).setup().get();
        ImageView image = (ImageView) ((ViewGroup) view.findViewById(android.R.id.content)).getChildAt(0);
        Bitmap bitmap = ((BitmapDrawable) image.getDrawable()).getBitmap();
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        // The drawn ARGB pixels are read back through ZXing's reader, so the check covers both
        // encoding and drawing.
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        String text = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels)))).getText();
        // A fresh DataManager must produce the same data that the menu encoded.
        assertEquals(new DataManager(context).generateBarcodeData().toString(), text);
    }

    @Test
    public void scannedQrCodeIsStoredArmedAndShown() throws Exception {
        store(ISTANBUL, today("yyyy-M-d"));
        // The QR data and the stored day are taken first. The prefs are then cleared, so
        // everything shown later must come from the scan.
        String data = new DataManager(context).generateBarcodeData().toString();
        String schedule = stored().toString();
        prefs.edit().clear().commit();

        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        info.orientation = 90;
        // Camera 0, facing back, must exist before the scanner opens it when resumed.
        ShadowCamera.addCameraInfo(0, info);
        Activity scanner = Robolectric.buildActivity(ScanBarcodeActivity.class).setup().get();
        ZXingScannerView view = (ZXingScannerView) ((ViewGroup) scanner.findViewById(android.R.id.content)).getChildAt(0);
        // The view attaches its preview asynchronously, so the test polls the private field before
        // starting the preview.
        Phone.waitFor(() -> ReflectionHelpers.getField(view, "mPreview") != null);
        ((CameraPreview) ReflectionHelpers.getField(view, "mPreview")).showCameraPreview();
        // An NV21 frame at the preview's 320x240, the QR code on a white Y plane.
        byte[] frame = new byte[320 * 240 * 3 / 2];
        // 320*240*3/2 = 115200 bytes: 76800 of Y, then 38400 of chroma, which stays at 128, the
        // neutral value.
        Arrays.fill(frame, (byte) 128);
        Arrays.fill(frame, 0, 320 * 240, (byte) 255);
        BitMatrix code = new QRCodeWriter().encode(data, BarcodeFormat.QR_CODE, 150, 150);
        for (int y = 0; y < 150; y++) {
            for (int x = 0; x < 150; x++) {
                // The 150x150 code is centred: (320-150)/2 = 85 columns and (240-150)/2 = 45 rows
                // in. Only Y bytes are written, 0 for dark modules.
                frame[(y + 45) * 320 + x + 85] = (byte) (code.get(x, y) ? 0 : 255);
            }
        }
        // The frame goes to the camera's preview callback, so ZXingScannerView decodes it and
        // calls handleResult, which starts AlarmActivity with barcode_result.
        shadowOf((Camera) ReflectionHelpers.getField(view, "mCamera")).invokePreviewCallback(frame);
        Phone.waitFor(() -> shadowOf(scanner).peekNextStartedActivity() != null);

        assertScreen(Phone.bringUp(shadowOf(scanner).getNextStartedActivity()), "Istanbul");
        // The day stored from the scan must equal the day the QR data was made from.
        assertEquals(schedule, new DataManager(context).getSchedule().getData().toString());

        // A code without the place stores nothing and goes back to the scanner.
        JSONObject partial = new JSONObject(data);
        partial.remove("location");
        prefs.edit().clear().commit();
        Activity screen = Phone.bringUp(new Intent(context, AlarmActivity.class).putExtra("barcode_result", partial.toString()));
        assertEquals(ScanBarcodeActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        // my_key being absent shows that nothing at all was stored from the partial code.
        assertTrue(!prefs.contains(String.valueOf(R.string.my_key)));
    }

    @Test
    public void qiblaCompassLoadsTurnsAndCloses() throws Exception {
        store(ISTANBUL, today("yyyy-M-d"));
        Activity screen = Phone.launch();
        shadowOf(screen).clickMenuItem(R.id.action_show_qibla);
        Intent intent = shadowOf(screen).getNextStartedActivity();
        assertEquals("151.62", intent.getStringExtra("qibla_direction"));
        ActivityController<QiblaActivity> controller = Robolectric.buildActivity(QiblaActivity.class, intent).create();
        QiblaActivity qibla = controller.get();
        SensorManager sensors = (SensorManager) qibla.getSystemService(Context.SENSOR_SERVICE);
        // The sensor is added to the shadow after create but before start and resume, so it is
        // already present when the activity resumes.
        Sensor orientation = ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION);
        shadowOf(sensors).addSensor(orientation);
        controller.start().resume().visible();
        ImageView compass = (ImageView) qibla.findViewById(R.id.qibla_view);
        // Services draws its compass face 249 pixels wide, so this width shows that the fetched
        // image is the one displayed.
        Phone.waitFor(() -> compass.getDrawable() != null);
        assertEquals(249, compass.getDrawable().getIntrinsicWidth());

        // An azimuth of 90 degrees is expected to set currentDegree to -90 and start a rotation
        // animation.
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(orientation, new float[]{90, 0, 0}).build());
        assertEquals(-90f, ReflectionHelpers.<Float>getField(qibla, "currentDegree"), 0);
        assertTrue(compass.getAnimation() != null);
        compass.performClick();
        assertTrue(qibla.isFinishing());
    }

    @Test
    public void qiblaWithoutImageCloses() throws Exception {
        QiblaActivity qibla = Robolectric.buildActivity(QiblaActivity.class,
                new Intent(context, QiblaActivity.class).putExtra("qibla_direction", "none")).setup().get();
        Phone.waitFor(qibla::isFinishing);
    }

    @Test
    public void resetLocationLocatesFetchesAndRedraws() throws Exception {
        // No date is stored, so the launch first fetches Cairo's day.
        store("{\"city\":\"Cairo\",\"lat\":30.0444,\"lon\":31.2357,\"timezone\":\"Africa/Cairo\"}", null);
        Activity screen = Phone.launch();
        assertScreen(screen, "Cairo");
        // Every alarm is cancelled, so the last assertScreen sees only the alarms armed after the
        // reset.
        for (ScheduledAlarm alarm : shadowOf(Phone.alarmManager()).getScheduledAlarms()) {
            Phone.alarmManager().cancel(alarm.operation);
        }
        shadowOf(screen).clickMenuItem(R.id.action_reset_location);
        // Reset is expected to locate anew and answer Istanbul, as on a first start; the test
        // polls until the city label changes.
        Phone.waitFor(() -> ((TextView) screen.findViewById(R.id.textView4)).getText().toString().equals("Istanbul"));
        assertScreen(screen, "Istanbul");
    }

    @Test
    public void prayerAlarmNotifiesAndOpensTheApp() throws Exception {
        // Isha is stored at 11:59 pm: in that last minute of the day no prayer is ahead.
        while (Calendar.getInstance().get(Calendar.HOUR_OF_DAY) * 60 + Calendar.getInstance().get(Calendar.MINUTE) == 1439) {
            Thread.sleep(1000);
        }
        store(ISTANBUL, today("yyyy-M-d"));
        Phone.launch();
        List<ScheduledAlarm> alarms = shadowOf(Phone.alarmManager()).getScheduledAlarms();
        // armed lists prayer names in the same order as alarms, so its index of Isha picks Isha's
        // alarm from that list.
        shadowOf(Phone.alarmManager()).fireAlarm(alarms.get(armed().indexOf("Isha")));
        Phone.waitFor(() -> notification(1) != null);
        assertEquals("Its time for Isha Salat.", text(notification(1)));
        // With no ringtone chosen, the default ringtone is expected.
        assertEquals(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE), notification(1).sound);
        // Tapping the notification opens MainActivity, which forwards to AlarmActivity.
        assertEquals(MainActivity.class.getName(),
                shadowOf(notification(1).contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void updateAlarmRearmsAndFetchesTheNewDay() throws Exception {
        store(ISTANBUL, "2000-1-1");
        context.sendBroadcast(new Intent(context, UpdateReceiver.class));
        Phone.waitFor(() -> notification(2) != null);
        assertEquals("Data update success.", text(notification(2)));
        List<String> armed = new ArrayList<>(Arrays.asList(NAMES));
        armed.add(null);
        // Unlike boot, this path is expected to arm all five prayers, not only those ahead,
        // followed by the update alarm.
        assertEquals(armed, armed());
        // The notification alone does not show that the new day was stored, so the test polls for
        // that too.
        Phone.waitFor(() -> prefs.getString(String.valueOf(R.string.my_key), "").contains(today("yyyy-M-d")));

        // A time that can't be read is skipped; the other prayers and 01:00 are still armed.
        prefs.edit().putString(String.valueOf(R.string.my_key), stored().toString().replace("\"asr\":", "\"asr?\":")).commit();
        // Alarms and notifications are cleared so that the second run's notification 2 and armed
        // list are fresh.
        for (ScheduledAlarm alarm : shadowOf(Phone.alarmManager()).getScheduledAlarms()) {
            Phone.alarmManager().cancel(alarm.operation);
        }
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
        context.sendBroadcast(new Intent(context, UpdateReceiver.class));
        Phone.waitFor(() -> notification(2) != null);
        // With its key renamed to asr?, only Asr drops out.
        armed.remove("Asr");
        assertEquals(armed, armed());
    }

    @Test
    public void bootRearmsThePrayersAhead() throws Exception {
        store(ISTANBUL, today("yyyy-M-d"));
        // An implicit boot broadcast reaches whatever receiver is registered for it; notification
        // 3 marks that it has finished.
        context.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        Phone.waitFor(() -> notification(3) != null);
        assertEquals("Alarms set.", text(notification(3)));
        // Boot arms only the prayers still ahead, worked out as in assertScreen.
        List<String> armed = ahead();
        armed.add(null);
        assertEquals(armed, armed());
    }

    @Test
    public void alAdhanTimesAreStoredAndRead() throws Exception {
        store(ISTANBUL, today("yyyy-M-d"));
        DataManager dm = new DataManager(context);
        // Called directly, replacing the muslimsalat day just stored; the test polls until the
        // stored JSON names aladhan.
        dm.callAlAdhanAPI(context, prefs);
        Phone.waitFor(() -> prefs.getString(String.valueOf(R.string.my_key), "").contains("aladhan"));
        // The timings are expected under result, where Schedule reads them for this layout.
        JSONObject timings = stored().getJSONObject("result").getJSONObject("timings");
        Schedule schedule = new DataManager(context).getSchedule();
        assertEquals(timings.getString("Asr"), schedule.getSalatTimeAsString("Asr"));
        // Services formats these as 24-hour HH:mm, e.g. 15:05, so the first two characters are the
        // hour that getSalatTime must give.
        assertEquals(Integer.parseInt(timings.getString("Asr").substring(0, 2)),
                schedule.getSalatTime("Asr").get(Calendar.HOUR_OF_DAY));
    }
}
