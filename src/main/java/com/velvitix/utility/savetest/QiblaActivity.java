/*
 * Shows a Qibla compass image for the direction passed in the "qibla_direction" extra and turns it
 * against the device heading. onCreate shows a non-cancellable progress dialog and starts
 * LoadImageTask, which queues a Volley image request and polls the done flag once a second for up
 * to ten seconds. The Volley response sets the image and done, and only after that does
 * onSensorChanged animate. If done is still false when the wait ends, the activity closes; tapping
 * the image also closes it.
 */
package com.velvitix.utility.savetest;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;
import com.android.volley.toolbox.Volley;

public class QiblaActivity extends AppCompatActivity implements SensorEventListener {

    private SensorManager mSensorManager;
    private ImageView iv;
    /**
     * End angle of the last animation, used as the start of the next so the image turns on from
     * where it stopped.
     */
    private float currentDegree = 0f;
    private String qibla;
    private ProgressDialog progress;
    /**
     * Written by the Volley response on the main thread and polled by the background loop, so
     * volatile lets each thread see the other's writes.
     */
    private volatile boolean done;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qibla);

        mSensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);

        iv = (ImageView) findViewById(R.id.qibla_view);

        iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        qibla = getIntent().getStringExtra("qibla_direction");

        progress = new ProgressDialog(this);
        progress.setCancelable(false);
        progress.setTitle("Loading");
        progress.setMessage("Please wait while fetching data...");
        progress.show();

        new LoadImageTask().execute();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Listening only between onResume and onPause keeps sensor updates from arriving while the
        // screen is not shown.
        mSensorManager.registerListener(this, mSensorManager.getDefaultSensor(
                Sensor.TYPE_ORIENTATION),
                SensorManager.SENSOR_DELAY_GAME);
    }

    @Override
    protected void onPause() {
        super.onPause();
        mSensorManager.unregisterListener(this);
    }

    @Override
    public void onSensorChanged(SensorEvent event) {

        if(done) {
            // values[0] is the heading in degrees, and rounding drops sub-degree jitter. Negating
            // it turns the image the opposite way, so at a heading of 90 the image ends at -90 and
            // keeps pointing the same way on the ground.
            float degree = Math.round(event.values[0]);

            RotateAnimation ra = new RotateAnimation(
                    currentDegree,
                    -degree,
                    Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f);

            ra.setDuration(210);

            // Holds the image at the end angle after the animation instead of snapping back to 0.
            ra.setFillAfter(true);

            // Start the animation
            iv.startAnimation(ra);
            currentDegree = -degree;
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    private class LoadImageTask extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... params) {

            int errorCounter = 0;

            done = false;

            String url = "http://muslimsalat.com/qibla_compass/249/"+qibla+".png";

            Log.d("MD-DEBUG", "QIBLA URL : "+url);

            RequestQueue queue = Volley.newRequestQueue(getApplicationContext());
            // Maximum width and height of 0 ask Volley for the bitmap at full size.
            ImageRequest request = new ImageRequest(url,
                    new Response.Listener<Bitmap>() {
                        @Override
                        public void onResponse(Bitmap bitmap) {
                            iv.setImageBitmap(bitmap);
                            done = true;
                        }
                    }, 0, 0, null,
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // A failed load only logs, so done stays false; the loop then runs the
                            // full ten seconds and the activity closes.
                            Log.e("MD-ERROR", "ERROR LOADING IMAGE : "+error.getMessage());
                        }
                    });
            queue.add(request);

            // wait up to ten seconds for the image to arrive
            while(!done && errorCounter < 10){
                try {
                    Thread.sleep(1000);
                    errorCounter++;
                } catch (InterruptedException e) {
                }
            }
            // Stops the queue's worker threads once waiting ends, whether or not the image
            // arrived.
            queue.stop();
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            progress.dismiss();
            if(!done)
                onBackPressed();
        }
    }

}
