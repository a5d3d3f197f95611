/*
 * Stand-in for Firebase JobDispatcher, which is not served here (a job scheduler: not rebuilt).
 */
package com.firebase.jobdispatcher;

public interface JobParameters {
    String getTag();
}
