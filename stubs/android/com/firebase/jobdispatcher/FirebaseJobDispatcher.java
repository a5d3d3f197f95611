/*
 * Stand-in for Firebase JobDispatcher, which is not served here (a job scheduler: not rebuilt).
 * It keeps each job that mustSchedule gets, by tag, until cancel; getScheduled shows it, so that
 * it can be run the way the scheduler would: create its service and call onStartJob with the job.
 */
package com.firebase.jobdispatcher;

import java.util.HashMap;
import java.util.Map;

public class FirebaseJobDispatcher {
    private static final Map<String, Job> scheduled = new HashMap<>();

    public FirebaseJobDispatcher(GooglePlayDriver driver) {
    }

    public Job.Builder newJobBuilder() {
        return new Job.Builder();
    }

    public void mustSchedule(Job job) {
        synchronized (scheduled) {
            scheduled.put(job.getTag(), job);
        }
    }

    public int cancel(String tag) {
        synchronized (scheduled) {
            scheduled.remove(tag);
        }
        return 0;
    }

    public static Job getScheduled(String tag) {
        synchronized (scheduled) {
            return scheduled.get(tag);
        }
    }
}
