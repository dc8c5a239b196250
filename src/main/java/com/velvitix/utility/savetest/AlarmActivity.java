/*
 * Shows the next prayer time for the user's location and schedules an alarm broadcast for each
 * prayer still ahead today. Schedule data comes from a DataManager, built either at once from a
 * scanned QR payload passed in the launch intent, or fetched in the background while a progress
 * dialog blocks the screen. Every successful load runs the same order: take the location, call
 * setAllAlarms (which sets nextSalat), call setTexts (which reads it), then book an UpdateReceiver
 * broadcast for 01:00 tomorrow. The options menu reuses the same DataManager for ringtone choice,
 * QR export, qibla direction and a location reset that repeats the background load.
 */
package com.velvitix.utility.savetest;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Calendar;

public class AlarmActivity extends AppCompatActivity
{
    /**
     * Prayer labels in schedule order; an index into this array is also the PendingIntent request
     * code for that prayer's alarm, and the array length is the code for the daily update alarm.
     */
    private String[] time = {"Fajr","Dhuhr","Asr","Maghrib","Isha"};
    private DataManager dm;
    private MyLocation myLocation;
    private ProgressDialog progress;
    /**
     * Index into time of the first prayer still ahead, or -1 when none is left today; setAllAlarms
     * writes it and setTexts reads it.
     */
    private int nextSalat;
    private Intent ringtonePicker;

    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alarm);
        // A launch intent with a QR payload builds the data synchronously; without one, the data
        // is loaded through LoadingTask.
        nextSalat = -1;

        Intent intent = getIntent();
        if (intent.hasExtra("barcode_result"))
        {
            String rawData = intent.getStringExtra("barcode_result");
            dm = new DataManager(getApplicationContext(),rawData);
            // On a parse failure the user is sent back to the scanner, and this activity returns
            // before dm's schedule or location can be used.
            if(dm.isErrorHappened())
            {
                Toast.makeText(this,"Invalid QR Code",Toast.LENGTH_LONG).show();
                startActivity(new Intent(this, ScanBarcodeActivity.class));
                finish();
                return;
            }
            myLocation = dm.getMyLocation();
            setAllAlarms();
            setTexts();

            // Builds 01:00 tomorrow by setting the clock fields on today and then adding a day;
            // for example, 14:30 on the 10th becomes 01:00 on the 10th and then 01:00 on the 11th.
            // Milliseconds are left as they are.
            Calendar cal = Calendar.getInstance();
            cal.set(Calendar.HOUR_OF_DAY,1);
            cal.set(Calendar.MINUTE,0);
            cal.set(Calendar.SECOND,0);
            cal.add(Calendar.DATE,1);

            Intent alarmIntent = new Intent(this, UpdateReceiver.class);
            // Request code time.length (5) keeps this PendingIntent apart from the prayer alarms,
            // which use 0 to 4. Because the intent is the same each time, a later launch replaces
            // this alarm rather than adding a second one.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(this, time.length, alarmIntent, 0);
            AlarmManager manager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
            manager.set(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), pendingIntent);
        }
        else
        {
            progress = new ProgressDialog(this);
            progress.setCancelable(false);
            progress.setTitle("Loading");
            progress.setMessage("Please wait while fetching data...");
            // The dialog cannot be cancelled, so the user waits until LoadingTask's onPostExecute
            // dismisses it.
            progress.show();
            new LoadingTask().execute("");
        }
    }

    /**
     * Opens the system ringtone picker preselected on the stored ringtone; the choice comes back
     * through onActivityResult.
     */
    private void chooseRingtone()
    {
        ringtonePicker = new Intent(RingtoneManager.ACTION_RINGTONE_PICKER);
        ringtonePicker.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, RingtoneManager.TYPE_ALL);
        ringtonePicker.putExtra(RingtoneManager.EXTRA_RINGTONE_TITLE, "Choose Ringtone");
        String currentRingtone = dm.getCurrentRingtone().toString();
        if(currentRingtone!=null)
        {
            ringtonePicker.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI, Uri.parse( currentRingtone));
        }
        else
        {
            ringtonePicker.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI,(Uri) null);

        }
        startActivityForResult(ringtonePicker, 0);
    }

    /**
     * requestCode is not checked, since the ringtone picker is the only activity started for a
     * result here.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        switch (resultCode)
        {
            case RESULT_OK:
                Uri chosenUri = data.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
                // The picker returns a null URI when no sound is picked; nothing is saved in that
                // case.
                if(chosenUri!=null)
                {
                    dm.saveRingtone(chosenUri,getApplicationContext());
                    Toast.makeText(this,"Ringtone Set",Toast.LENGTH_LONG).show();
                }
                break;

        }
    }
    public boolean onCreateOptionsMenu(Menu menu)
    {
        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.main_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
            case R.id.action_choose_ringtone:
                chooseRingtone();
                return true;

            case R.id.action_show_barcode:
                Intent intent = new Intent(this, ViewBarcodeActivity.class);
                // Exports the location and schedule as the JSON string that the QR path of
                // onCreate accepts again.
                intent.putExtra("barcode_data", dm.generateBarcodeData().toString());
                startActivity(intent);
                return true;

            case R.id.action_show_qibla:
                Intent intent2 = new Intent(this, QiblaActivity.class);
                intent2.putExtra("qibla_direction", dm.getSchedule().getQiblaDirection());
                startActivity(intent2);
                return true;

            // Shows the same blocking dialog as the first load, then runs ResetLocationTask, which
            // clears dm's data and fetches it again.
            case R.id.action_reset_location:
                progress = new ProgressDialog(this);
                progress.setCancelable(false);
                progress.setTitle("Loading");
                progress.setMessage("Please wait while fetching data...");
                progress.show();
                new ResetLocationTask().execute("");
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Must run after setAllAlarms, because the background and label depend on nextSalat.
     */
    private void setTexts()
    {
        TextView tx = (TextView)findViewById(R.id.textView);
        TextView tx2 = (TextView)findViewById(R.id.textView2);
        TextView tx4 = (TextView)findViewById(R.id.textView4);
        Schedule schedule = dm.getSchedule();
        Calendar cal = Calendar.getInstance();
        int bg_id;
        LinearLayout bg = (LinearLayout) findViewById(R.id.background);

        if(nextSalat == 0)
        {
            bg_id = R.drawable.bg_fajr;
        }
        else if(nextSalat == 1)
        {
            bg_id = R.drawable.bg_dhuhr;
        }
        else if(nextSalat == 2)
        {
            bg_id = R.drawable.bg_asr;
        }
        else if(nextSalat == 3)
        {
            bg_id = R.drawable.bg_maghrib;
        }
        else if(nextSalat == 4)
        {
            bg_id = R.drawable.bg_isha;
        }
        else
        {
            cal.add(Calendar.DATE,1);
            bg_id = R.drawable.bg_fajr;
            nextSalat = 0;
        }

        tx4.setText(myLocation.getCity());
        tx.setText("Next Salat Time : ");
        tx2.setText(getSimpleTime(time[nextSalat],schedule.getSalatTimeAsString(time[nextSalat])));
        bg.setBackgroundResource(bg_id);
    }

    private String getSimpleTime(String label, String salatTime)
    {
        return label+" at "+salatTime;
    }

    /**
     * Request code index gives each prayer its own PendingIntent, so re-scheduling a prayer
     * replaces its earlier alarm instead of stacking a new one.
     */
    private void setAlarm(int index, Calendar cal)
    {
        Intent alarmIntent = new Intent(this, AlarmReceiver.class);
        alarmIntent.putExtra("time",time[index]);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(this, index, alarmIntent, 0);
        AlarmManager manager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        manager.set(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), pendingIntent);
    }

    /**
     * Walks the prayers in order and books an alarm only for times after now. For example, at
     * 13:00 with Dhuhr at 12:30 and Asr at 15:45, Fajr and Dhuhr are skipped, alarms are set for
     * Asr, Maghrib and Isha, and nextSalat becomes 2.
     */
    private void setAllAlarms()
    {
        Schedule schedule = dm.getSchedule();
        Calendar cal, now = Calendar.getInstance();
        nextSalat = -1;

        for(int i=0; i<time.length; i++)
        {
            cal = schedule.getSalatTime(time[i]);

            // A prayer the schedule cannot give a time for returns null and is skipped.
            if(cal != null && now.before(cal))
            {
                setAlarm(i,cal);

                if(nextSalat == -1)
                {
                    nextSalat = i;
                }
            }
        }
    }

    /**
     * Creates the DataManager off the main thread, then waits until its network callbacks fill in
     * the schedule or flag an error.
     */
    private class LoadingTask extends AsyncTask<String, Void, String>
    {
        protected String doInBackground(String... params)
        {
            int errorCounter = 0;
            dm = new DataManager(getApplicationContext());

            // Polls once a second for at most ten tries, about ten seconds. A cached schedule for
            // today is there at once, so the loop is skipped.
            while(dm.getSchedule() == null && !dm.isErrorHappened() && errorCounter<10)
            {
                try
                {
                    Thread.sleep(1000);
                    errorCounter++;
                }
                catch(InterruptedException ex){}
            }

            Log.d("MD-DEBUG","PROGRESS DONE");
            return null;
        }

        protected void onPostExecute(String result)
        {
            progress.dismiss();
            // A timeout leaves the schedule null with no error flag, so both conditions are
            // checked.
            if(dm.isErrorHappened() || dm.getSchedule() == null)
            {
                // The dialog offers the QR scanner as a way to get data without the network;
                // option 0 opens the scanner and option 1 closes the activity.
                CharSequence options[] = new CharSequence[] {"Use QR Code", "Quit"};
                AlertDialog.Builder builder = new AlertDialog.Builder(AlarmActivity.this);
                builder.setTitle("Internet Connection Error.");

                builder.setItems(options, new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int which)
                    {
                        switch (which)
                        {
                            case 0:
                                Intent scanIntent = new Intent(AlarmActivity.this, ScanBarcodeActivity.class);
                                startActivity(scanIntent);
                                finish();
                                break;

                            case 1:
                                finish();
                                break;
                        }
                    }
                });
                builder.show();
            }
            else
            {
                myLocation = dm.getMyLocation();
                setAllAlarms();
                setTexts();

                Calendar cal = Calendar.getInstance();
                cal.set(Calendar.HOUR_OF_DAY,1);
                cal.set(Calendar.MINUTE,0);
                cal.set(Calendar.SECOND,0);
                cal.add(Calendar.DATE,1);

                Intent alarmIntent = new Intent(AlarmActivity.this, UpdateReceiver.class);
                PendingIntent pendingIntent = PendingIntent.getBroadcast(AlarmActivity.this, time.length, alarmIntent, 0);
                AlarmManager manager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
                manager.set(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), pendingIntent);
            }
        }
    }

    /**
     * Same waiting and outcome handling as LoadingTask, but reuses the existing dm after reset
     * clears its location and schedule, so the loop waits for fresh data and not the old schedule.
     */
    private class ResetLocationTask extends AsyncTask<String, Void, String>
    {
        protected String doInBackground(String... params)
        {
            int errorCounter = 0;
            dm.reset(getApplicationContext());

            while(dm.getSchedule() == null && !dm.isErrorHappened() && errorCounter<10)
            {
                try
                {
                    Thread.sleep(1000);
                    errorCounter++;
                }
                catch(InterruptedException ex){}
            }

            Log.d("MD-DEBUG","PROGRESS DONE");
            return null;
        }

        protected void onPostExecute(String result)
        {
            progress.dismiss();
            if(dm.isErrorHappened() || dm.getSchedule() == null)
            {
                CharSequence options[] = new CharSequence[] {"Use QR Code", "Quit"};
                AlertDialog.Builder builder = new AlertDialog.Builder(AlarmActivity.this);
                builder.setTitle("Internet Connection Error.");

                builder.setItems(options, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case 0:
                                Intent scanIntent = new Intent(AlarmActivity.this, ScanBarcodeActivity.class);
                                startActivity(scanIntent);
                                finish();
                                break;

                            case 1:
                                finish();
                                break;
                        }
                    }
                });
                builder.show();
            }
            else
            {
                myLocation = dm.getMyLocation();
                setAllAlarms();
                setTexts();

                Calendar cal = Calendar.getInstance();
                cal.set(Calendar.HOUR_OF_DAY,1);
                cal.set(Calendar.MINUTE,0);
                cal.set(Calendar.SECOND,0);
                cal.add(Calendar.DATE,1);

                Intent alarmIntent = new Intent(AlarmActivity.this, UpdateReceiver.class);
                PendingIntent pendingIntent = PendingIntent.getBroadcast(AlarmActivity.this, time.length, alarmIntent, 0);
                AlarmManager manager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
                manager.set(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), pendingIntent);
            }
        }
    }
}
