// Stand-in for Firebase JobDispatcher's JobParameters: the started job, as Android handed it over.
package com.firebase.jobdispatcher;

public final class JobParameters {

    final android.app.job.JobParameters params;

    JobParameters(android.app.job.JobParameters params) {
        this.params = params;
    }
}
