/*
 * Carries a message code with optional integer arguments, an arbitrary object and a Bundle. The
 * fields are boxed, so any not passed to a constructor stay null; the constructors chain, each
 * setting its own fields after the shorter ones run.
 */
package com.almezo.objects;

import android.os.Bundle;

public class ServiceMessage {

    public Integer what;
    public Integer arg1;
    public Integer arg2;
    public Object obj;
    public Bundle extra;

    public ServiceMessage (int what) {
        this.what = what;
    }

    public ServiceMessage (int what, int arg1) {
        this (what);
        this.arg1 = arg1;
    }

    public ServiceMessage (int what, int arg1, int arg2) {
        this (what, arg1);
        this.arg2 = arg2;
    }

    public ServiceMessage (int what, int arg1, int arg2, Object obj) {
        this(what, arg1, arg2);
        this.obj = obj;
        // A Bundle passed as obj also becomes extra, so both fields hold the same Bundle.
        if (obj instanceof Bundle) {
            this.extra = (Bundle) obj;
        }
    }

    public ServiceMessage (int what, int arg1, int arg2, Object obj, Bundle extra) {
        this(what, arg1, arg2, obj);
        // The explicit extra replaces whatever the four-argument constructor set, even when it is
        // null.
        this.extra = extra;
    }

    public ServiceMessage (int what, int arg1, Bundle extra) {
        this (what, arg1);
        this.extra = extra;
    }

    public ServiceMessage (int what, Object obj, Bundle extra) {
        this (what);
        this.obj = obj;
        this.extra = extra;
    }

}
