/*
 * Owns the prayer schedule, the user's location and the alarm ringtone, and keeps all three in
 * shared preferences so later launches can start from them. One constructor parses a scanned JSON
 * payload directly; the other reads the cache and, when needed, starts network requests whose
 * callbacks later fill schedule or set errorHappened. Those two volatile fields are what
 * AlarmActivity's background tasks poll, so each request path must end by setting one of them.
 * When no location is stored, the requests run in sequence: look up the location first, then fetch
 * the schedule for that city.
 */
package com.velvitix.utility.savetest;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.RingtoneManager;
import android.net.Uri;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

public class DataManager
{
    private volatile Schedule schedule;
    private MyLocation myLocation;
    /**
     * Written by network callbacks on the main thread and read by a polling background thread,
     * hence volatile.
     */
    private volatile boolean errorHappened,done;
    /**
     * Remains null when the stored ringtone entry is present but empty.
     */
    private Uri currentRingtone;

    public Uri getCurrentRingtone() {
        return currentRingtone;
    }

    public MyLocation getMyLocation()
    {
        return this.myLocation;
    }

    public boolean isErrorHappened()
    {
        return this.errorHappened;
    }

    public Schedule getSchedule()
    {
        return this.schedule;
    }

    /**
     * Expects a JSON object with a "data" object for the Schedule and a "location" object for
     * MyLocation, the shape generateBarcodeData produces. Any missing key or bad JSON sets
     * errorHappened.
     */
    public DataManager(Context context, String rawData)
    {
        try
        {
            SharedPreferences sharedPref = context.getSharedPreferences(String.valueOf(R.string.preference_file_key), Context.MODE_PRIVATE);
            JSONObject data = new JSONObject(rawData);
            schedule = new Schedule(data.getJSONObject("data"));
            JSONObject locationData = data.getJSONObject("location");
            myLocation = MyLocation.createFromJson(locationData);

            SharedPreferences.Editor editor = sharedPref.edit();
            // Both entries are persisted, so a later launch without a payload loads from the cache
            // instead of the network.
            editor.putString(String.valueOf(R.string.my_key),schedule.getData().toString());
            editor.commit();

            editor.putString(String.valueOf(R.string.location_key),locationData.toString());
            editor.commit();

            if(sharedPref.contains(String.valueOf(R.string.ringtone_key)))
            {
                String currentRingtone = sharedPref.getString(String.valueOf(R.string.ringtone_key),"");
                if(currentRingtone!=null && !currentRingtone.equals(""))
                {
                    this.currentRingtone = Uri.parse(currentRingtone);
                }
            }
            else
            {
                this.currentRingtone = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);
                saveRingtone(this.currentRingtone,context);
            }
        }
        catch(JSONException ex)
        {
            Log.e("MD-ERROR","ERROR LOADING DATA : "+ex.getMessage());
            errorHappened = true;
        }
    }

    /**
     * Resolves data from the cache where possible: a stored location plus a schedule dated today
     * needs no request, a stale or missing schedule refetches it for the stored city, and a
     * missing location starts the location lookup, which then fetches the schedule.
     */
    public DataManager(Context context)
    {
        try
        {
            SharedPreferences sharedPref = context.getSharedPreferences(String.valueOf(R.string.preference_file_key), Context.MODE_PRIVATE);
            errorHappened = false;
            done = false;

            if(sharedPref.contains(String.valueOf(R.string.location_key)))
            {
                String location = sharedPref.getString(String.valueOf(R.string.location_key),"");
                myLocation = MyLocation.createFromJson(new JSONObject(location));

                if(sharedPref.contains(String.valueOf(R.string.my_key)))
                {
                    String rawData = sharedPref.getString(String.valueOf(R.string.my_key),"");
                    JSONObject data = new JSONObject(rawData);
                    String method = data.getString("method");
                    schedule = new Schedule(data);
                    SimpleDateFormat sdf;

                    // The stored schedule date is compared in the format of its source, so the
                    // pattern must match the one that source writes; the "yyyy-M-d" pattern does
                    // not pad month or day.
                    if(method.equals("aladhan"))
                    {
                        sdf = new SimpleDateFormat("dd MMM yyyy");
                    }
                    else
                    {
                        sdf = new SimpleDateFormat("yyyy-M-d");
                    }

                    String now = sdf.format(Calendar.getInstance().getTime());

                    if(!schedule.getDate().equalsIgnoreCase(now))
                    {
                        callMuslimSalatAPI(context,sharedPref);
                    }
                }
                else
                {
                    callMuslimSalatAPI(context,sharedPref);
                }
            }
            else
            {
                locate(context,sharedPref);
            }

            if(sharedPref.contains(String.valueOf(R.string.ringtone_key)))
            {
                String currentRingtone = sharedPref.getString(String.valueOf(R.string.ringtone_key),"");
                if(currentRingtone!=null && !currentRingtone.equals(""))
                {
                    this.currentRingtone = Uri.parse(currentRingtone);
                }
            }
            else
            {
                this.currentRingtone = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);
                saveRingtone(this.currentRingtone,context);
            }
        }
        catch(JSONException ex)
        {
            Log.e("MD-ERROR","ERROR LOADING DATA : "+ex.getMessage());
        }
    }

    /**
     * Updates the field before writing, so a failure such as a null uri, whose exception is caught
     * and logged, still changes the in-memory value.
     */
    public void saveRingtone(Uri uri,Context context)
    {
        try
        {
            currentRingtone = uri;
            SharedPreferences sharedPref = context.getSharedPreferences(String.valueOf(R.string.preference_file_key), Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPref.edit();
            editor.putString(String.valueOf(R.string.ringtone_key),uri.toString());
            editor.commit();
        }
        catch(Exception ex)
        {
            Log.e("MD-ERROR","ERROR SAVING RINGTONE : "+ex.getMessage());
        }
    }

    /**
     * Fetches timings by latitude, longitude and timezone. It stores the response's "data" object
     * under method "aladhan", which the cached-date check in the no-argument constructor relies
     * on.
     */
    public void callAlAdhanAPI(Context context, final SharedPreferences sharedPref)
    {
        RequestQueue queue = Volley.newRequestQueue(context);

        String url = "http://api.aladhan.com/timings?latitude="+myLocation.getLat()+"&longitude="+myLocation.getLon()+"&timezonestring="+myLocation.getTimezone();
        Log.d("MD-DEBUG","ALADHAN API URL : "+url);

        JsonObjectRequest jsObjRequest = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>()
        {
            @Override
            public void onResponse(JSONObject response)
            {
                // Each call creates its own request queue and stops it once its single response or
                // error arrives.
                queue.stop();
                try
                {
                    JSONObject data = new JSONObject();
                    data.put("method","aladhan");
                    data.put("result",response.getJSONObject("data"));
                    schedule = new Schedule(data);

                    SharedPreferences.Editor editor = sharedPref.edit();
                    editor.putString(String.valueOf(R.string.my_key),data.toString());
                    editor.commit();

                    // Setting done or errorHappened is what ends the waiting in refreshData;
                    // schedule is set first so a waiting reader sees it.
                    done = true;
                    Log.d("MD-DEBUG","ALADHAN API DATA : "+data.toString());
                }
                catch(Exception ex)
                {
                    Log.e("MD-ERROR","ERROR PARSING DATA : "+ex.getMessage());
                    errorHappened = true;
                }
            }
        }, new Response.ErrorListener()
        {
            @Override
            public void onErrorResponse(VolleyError error)
            {
                queue.stop();
                Log.e("MD-ERROR","ERROR GETTING DATA : "+error.getMessage());
                errorHappened = true;
            }
        });
        queue.add(jsObjRequest);
    }

    /**
     * Fetches today's timings for the stored city, lowercased and URI-encoded in the path, with
     * the date in "dd-MM-yyyy" form. The whole response is stored under method "muslimsalat".
     */
    public void callMuslimSalatAPI(Context context, final SharedPreferences sharedPref)
    {
        RequestQueue queue = Volley.newRequestQueue(context);

        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
        String now = sdf.format(Calendar.getInstance().getTime());

        String url = "http://muslimsalat.com/"+Uri.encode(myLocation.getCity().toLowerCase())+"/"+now+".json?key=YOUR_MUSLIMSALAT_API_KEY";
        // the API key is left out of the log
        Log.d("MD-DEBUG","MUSLIMSALAT API URL : "+url.substring(0,url.indexOf("?key=")));

        JsonObjectRequest jsObjRequest = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>()
        {
            @Override
            public void onResponse(JSONObject response)
            {
                queue.stop();
                try
                {
                    JSONObject data = new JSONObject();
                    data.put("method","muslimsalat");
                    data.put("result",response);
                    schedule = new Schedule(data);

                    SharedPreferences.Editor editor = sharedPref.edit();
                    editor.putString(String.valueOf(R.string.my_key),data.toString());
                    editor.commit();

                    done = true;
                    Log.d("MD-DEBUG","MUSLIMSALAT API DATA : "+data.toString());
                }
                catch(Exception ex)
                {
                    Log.e("MD-ERROR","ERROR PARSING DATA : "+ex.getMessage());
                    errorHappened = true;
                }
            }
        }, new Response.ErrorListener()
        {
            @Override
            public void onErrorResponse(VolleyError error)
            {
                queue.stop();
                Log.e("MD-ERROR","ERROR GETTING DATA : "+error.getMessage());
                errorHappened = true;
            }
        });
        queue.add(jsObjRequest);
    }

    /**
     * Looks up the location from the device's public IP address. On success it caches the raw
     * response and chains the schedule request, so a waiting caller sees a result only after both
     * requests finish.
     */
    public void locate(final Context context, final SharedPreferences sharedPref)
    {
        RequestQueue queue = Volley.newRequestQueue(context);

        String url = "http://ip-api.com/json";

        JsonObjectRequest jsObjRequest = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>()
        {
            @Override
            public void onResponse(JSONObject response)
            {
                queue.stop();
                try
                {
                    myLocation = MyLocation.createFromJson(response);

                    SharedPreferences.Editor editor = sharedPref.edit();
                    editor.putString(String.valueOf(R.string.location_key),response.toString());
                    editor.commit();

                    // Passes the same preferences on so the schedule request persists into the
                    // same file.
                    callMuslimSalatAPI(context,sharedPref);
                }
                catch(Exception ex)
                {
                    Log.e("MD-ERROR","ERROR PARSING LOCATION : "+ex.getMessage());
                    errorHappened = true;
                }
            }
        }, new Response.ErrorListener()
        {
            @Override
            public void onErrorResponse(VolleyError error)
            {
                queue.stop();
                Log.e("MD-ERROR","ERROR GETTING LOCATION : "+error.getMessage());
                errorHappened = true;
            }
        });
        queue.add(jsObjRequest);
    }

    /**
     * Clears both flags first, tries the city-based source, and falls back to the coordinate-based
     * source only when the first request failed.
     */
    private void refreshData(Context context, SharedPreferences sharedPref)
    {
        errorHappened = false;
        done = false;
        callMuslimSalatAPI(context,sharedPref);
        while(!done && !errorHappened){}
        Log.d("MD-DEBUG","CALL MUSLIMSALAT API : "+done);

        if(errorHappened)
        {
            errorHappened = false;
            callAlAdhanAPI(context,sharedPref);
            while(!done && !errorHappened){}
            Log.d("MD-DEBUG","CALL ALADHAN API : "+done);
        }
    }

    /**
     * Builds the {"location", "data"} object that the JSON-payload constructor parses. A
     * JSONException is ignored, so the result can be missing a key.
     */
    public JSONObject generateBarcodeData()
    {
        JSONObject data = new JSONObject();

        try
        {
            data.put("location",myLocation.getRaw());
            data.put("data",schedule.getData());
        }
        catch (JSONException e) {}

        return data;
    }

    /**
     * Clears location and schedule so that pollers wait for the new lookup instead of finding old
     * data, then restarts the location-then-schedule chain. The cached preference entries are
     * overwritten only when the requests succeed.
     */
    public void reset(Context context)
    {
        SharedPreferences sharedPref = context.getSharedPreferences(String.valueOf(R.string.preference_file_key), Context.MODE_PRIVATE);
        errorHappened = false;
        schedule = null;
        myLocation = null;
        locate(context,sharedPref);
    }
}
