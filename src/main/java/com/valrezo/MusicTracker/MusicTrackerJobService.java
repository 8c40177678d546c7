/*
 * Lets the Android framework job scheduler drive the job queue, handing it the same JobManager
 * that MetadataReceiver adds its jobs to.
 */
package com.valrezo.MusicTracker;

import com.birbit.android.jobqueue.JobManager;
import com.birbit.android.jobqueue.scheduling.FrameworkJobSchedulerService;

public class MusicTrackerJobService extends FrameworkJobSchedulerService {
    @Override
    public final JobManager getJobManager() {
        return AppContext.getJobManager();
    }
}
