// Stand-in for Firebase JobDispatcher's JobService: an Android JobService whose started job is
// handed to onStartJob(JobParameters) of this package, and whose jobFinished reports back to
// Android's JobScheduler.
package com.firebase.jobdispatcher;

public abstract class JobService extends android.app.job.JobService {

    public abstract boolean onStartJob(JobParameters job);

    @Override
    public final boolean onStartJob(android.app.job.JobParameters params) {
        return onStartJob(new JobParameters(params));
    }

    @Override
    public final boolean onStopJob(android.app.job.JobParameters params) {
        // Always false here, whereas the library's onStopJob is abstract.
        return false;
    }

    public final void jobFinished(JobParameters job, boolean needsReschedule) {
        jobFinished(job.params, needsReschedule);
    }
}
