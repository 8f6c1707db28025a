// Stand-in for Firebase JobDispatcher's FirebaseJobDispatcher: builds jobs and hands them to its
// driver, which registers them with Android's own JobScheduler.
package com.firebase.jobdispatcher;

public final class FirebaseJobDispatcher {

    private final GooglePlayDriver driver;

    public FirebaseJobDispatcher(GooglePlayDriver driver) {
        this.driver = driver;
    }

    public Job.Builder newJobBuilder() {
        return new Job.Builder();
    }

    /** Returns 0 when the job was scheduled, 1 when the scheduler refused it. */
    public int schedule(Job job) {
        return driver.schedule(job);
    }
}
