/*
 * Full-screen idle screen that runs a pulsing animation until touched; any touch queues a logon,
 * closes the screen with a fade-out and still passes the event on.
 */
package com.almezo.app;

import android.app.Activity;
import android.os.Bundle;
import android.view.MotionEvent;

import com.almezo.util.SharedInstance;

import pl.bclogic.pulsator4droid.library.PulsatorLayout;

public class ScreenSaver extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_screen_saver);

        PulsatorLayout pulseHolder = (PulsatorLayout) findViewById(R.id.pulsator);
        pulseHolder.start();
    }




    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        SharedInstance.queueLogon();
        finish();
        overridePendingTransition(R.anim.hold, R.anim.fade_out);

        return super.dispatchTouchEvent(ev);
    }


}
