// Stand-in for Firebase JobDispatcher's GooglePlayDriver: here it registers jobs with Android's
// own JobScheduler instead of Google Play services. The job id is the tag's hash; the service,
// the execution window, recurrence, retry strategy and network constraint go into the JobInfo.
// Lifetime is not mapped: a persisted job would need the RECEIVE_BOOT_COMPLETED permission.
package com.firebase.jobdispatcher;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;

public final class GooglePlayDriver {

    private final Context context;

    public GooglePlayDriver(Context context) {
        this.context = context;
    }

    int schedule(Job job) {
        JobScheduler scheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        // Tags with equal hash codes share one job id here, so one replaces or hides the other;
        // the real dispatcher keys jobs by tag.
        int id = job.tag.hashCode();
        if (!job.replaceCurrent) {
            for (JobInfo pending : scheduler.getAllPendingJobs()) {
                if (pending.getId() == id) {
                    return 0;
                }
            }
        }
        JobInfo.Builder info = new JobInfo.Builder(id, new ComponentName(context, job.service));
        if (job.recurring) {
            info.setPeriodic(job.trigger.windowEnd * 1000L);
        } else {
            info.setMinimumLatency(job.trigger.windowStart * 1000L);
            info.setOverrideDeadline(job.trigger.windowEnd * 1000L);
        }
        if (job.retryStrategy != null) {
            info.setBackoffCriteria(job.retryStrategy.initialBackoffSeconds * 1000L, job.retryStrategy.policy);
        }
        for (int constraint : job.constraints) {
            if (constraint == Constraint.ON_ANY_NETWORK) {
                info.setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY);
            }
        }
        return scheduler.schedule(info.build()) == JobScheduler.RESULT_SUCCESS ? 0 : 1;
    }
}
