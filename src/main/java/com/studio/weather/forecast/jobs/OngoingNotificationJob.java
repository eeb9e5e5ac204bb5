/*
 * A periodic job that queues the ongoing notification service at the stored update frequency while
 * a network is connected. It does so only if the ongoing notification setting is on when the job
 * runs.
 */
package com.studio.weather.forecast.jobs;

import android.content.Context;
import android.content.Intent;

import com.evernote.android.job.Job;
import com.evernote.android.job.JobManager;
import com.evernote.android.job.JobRequest;
import com.utils.AppLog;
import com.studio.weather.forecast.data.prefs.AppSettings;
import com.studio.weather.forecast.services.OngoingNotificationService;

import java.util.concurrent.TimeUnit;

public class OngoingNotificationJob extends Job {

	@Override
	protected Result onRunJob(Job.Params params) {
		AppLog.debug("");
		if (AppSettings.isOngoingNotificationEnabled(getContext())) {
			OngoingNotificationService.enqueue(getContext(), new Intent());
			return Result.SUCCESS;
		} else {
			// When the setting is off, the run reports FAILURE, and the request is not cancelled
			// here; cancelJob does that by tag.
			return Result.FAILURE;
		}
	}

	public static void schedule(Context context) {
		// Reads the same update-frequency setting as FrequencyUpdateJob, so both share a period,
		// each with a five-minute flex.
		long frequency = AppSettings.getUpdateFrequencyMinutes(context);
		new JobRequest.Builder("job_ongoing_notification_tag").setPeriodic(TimeUnit.MINUTES.toMillis(frequency), TimeUnit.MINUTES.toMillis(5)).setRequiredNetworkType(JobRequest.NetworkType.CONNECTED).setRequirementsEnforced(true).build().schedule();
	}

	public static void cancelJob() {
		JobManager.instance().cancelAllForTag("job_ongoing_notification_tag");
	}
}
