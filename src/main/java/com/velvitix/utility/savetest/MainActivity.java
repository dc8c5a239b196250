/*
 * Launcher entry that only forwards: onCreate starts AlarmActivity and finishes at once, so it
 * does not stay on the back stack.
 */
package com.velvitix.utility.savetest;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * The launcher, also opened by the notifications: it brings up AlarmActivity and closes.
 */
public class MainActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startActivity(new Intent(this, AlarmActivity.class));
        finish();
    }

}
