/*
 * Application subclass that initialises the shared database once when the app process starts.
 */
package com.almezo.app;

import android.app.Application;

import com.almezo.util.SharedInstance;

public class Almezo extends Application {

    @Override
    public void onCreate() {
        super.onCreate();

        // Initialise the database
        SharedInstance.initDB();
    }

}
