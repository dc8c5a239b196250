/*
 * Value object made only through createFromJson, which reads four fields and keeps the whole JSON
 * for storing and for the QR data.
 */
package com.velvitix.utility.savetest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The place the locator answered with: its JSON is kept as it came, so it can be stored and
 * passed on in the QR data.
 */
public class MyLocation {

    private JSONObject raw;
    private String city;
    private double lat;
    private double lon;
    private String timezone;

    /**
     * A key that is missing or can't be converted throws JSONException, so no half-filled object
     * is returned. raw is the caller's own JSONObject, not a copy, so later edits to it show
     * through getRaw.
     */
    public static MyLocation createFromJson(JSONObject json) throws JSONException {
        MyLocation location = new MyLocation();
        location.raw = json;
        location.city = json.getString("city");
        location.lat = json.getDouble("lat");
        location.lon = json.getDouble("lon");
        location.timezone = json.getString("timezone");
        return location;
    }

    public JSONObject getRaw() {
        return raw;
    }

    public String getCity() {
        return city;
    }

    public double getLat() {
        return lat;
    }

    public double getLon() {
        return lon;
    }

    public String getTimezone() {
        return timezone;
    }

}
