/*
 * Wraps the stored schedule JSON, whose "method" field picks one of two layouts. For "aladhan",
 * timings sit under result.timings with capitalised prayer names. Otherwise the first entry of
 * result.items holds them under lowercase names, with result.timezone alongside. The constructor
 * reads method and the date once, and each getter branches on method the same way. Every failure
 * is logged and the getter returns null.
 */
package com.velvitix.utility.savetest;

import android.util.Log;

import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

public class Schedule {

    private JSONObject data;
    private String date;
    private String method;

    public JSONObject getData() {
        return data;
    }

    public String getDate() {
        return date;
    }

    public void setData(JSONObject data) {
        this.data = data;
    }

    public Schedule(JSONObject data) {

        this.data = data;

        try {
            method = data.getString("method");

            if (method.equals("aladhan")) {
                date = data.getJSONObject("result").getJSONObject("date").getString("readable");
            } else {
                date = data.getJSONObject("result").getJSONArray("items").getJSONObject(0).getString("date_for");
            }
        }catch (JSONException e){
            Log.e("MD-ERROR", "ERROR LOADING Schedule : "+e.getMessage());
        }

    }

    /**
     * If the constructor could not read method, the NullPointerException from method.equals is
     * caught here as well, giving null.
     */
    public Calendar getSalatTime(String name){

        JSONObject select = null;
        Calendar cal = null;
        try {

            if (method.equals("aladhan")) {
                select = data.getJSONObject("result").getJSONObject("timings");
                cal = toCalendarFromString(select.getString(name));
            } else {

                select = data.getJSONObject("result").getJSONArray("items").getJSONObject(0);
                cal = toCalendarFromString(select.getString(name.toLowerCase()));
            }

        }catch (Exception e){
            Log.e("MD-ERROR", "ERROR LOADING getSalatTime : "+e.getMessage());
        }

        return cal;
    }

    public String getSalatTimeAsString(String name){

        String sRet = null;
        JSONObject result = null;
        JSONObject select = null;

        try {

            if (method.equals("aladhan")) {
                select = data.getJSONObject("result").getJSONObject("timings");
                sRet = select.getString(name);
            } else {
                result = data.getJSONObject("result");

                select = result.getJSONArray("items").getJSONObject(0);
                int timezone = result.getInt("timezone");
                String tz = "GMT";

                if(timezone > 0)
                    tz += "+"+timezone;
                else if(timezone < 0)
                    tz += timezone;

                // Appends a GMT offset built from the whole-hour timezone. For "5:42 pm", a value
                // of 3 gives "5:42 PM GMT+3", -5 gives "GMT-5", and 0 gives plain "GMT".
                sRet = select.getString(name.toLowerCase()).toUpperCase()+" "+tz;
            }

        }catch (Exception e){
            Log.e("MD-ERROR", "ERROR LOADING getSalatTimeAsString : "+e.getMessage());
        }

        return sRet;

    }

    /**
     * Reads "h:mm" or "h:mm am/pm" and returns today's date at that time with seconds zeroed. For
     * "5:42 pm" the words are "5:42" and "pm", so hour 5 becomes 17 and the result is 17:42:00.
     * "13:05" has no suffix and stays 13:05. A string without a colon or with non-numeric parts
     * throws, which getSalatTime catches.
     */
    public Calendar toCalendarFromString(String time){

        String[] words = time.split("[ ]");

        String[] hourAndMinute = words[0].split("[:]");

        int hour = Integer.parseInt(hourAndMinute[0]);
        int min = Integer.parseInt(hourAndMinute[1]);

        // converting 12 hour format to 24
        if(words.length > 1 && hour < 12 && words[1].trim().equalsIgnoreCase("pm")){
            // PM time
            hour += 12;
        }

        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, min);
        calendar.set(Calendar.SECOND, 0);

        return calendar;

    }

    public String getQiblaDirection(){

        String sRet = null;
        try {

            sRet = data.getJSONObject("result").getString("qibla_direction");

        }catch (JSONException e){
            Log.e("MD-ERROR", "ERROR LOADING getQiblaDirection : "+e.getMessage());
        }

        return sRet;

    }

}
