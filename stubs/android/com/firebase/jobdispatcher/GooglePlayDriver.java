/*
 * Stand-in for Firebase JobDispatcher, which is not served here (a job scheduler: not rebuilt).
 */
package com.firebase.jobdispatcher;

import android.content.Context;

public class GooglePlayDriver {
    public GooglePlayDriver(Context context) {
    }
}
