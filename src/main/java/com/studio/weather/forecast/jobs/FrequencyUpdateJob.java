/*
 * Periodically starts the data update service while a network is connected, repeating at the
 * stored update frequency. scheduleIfMissing schedules only when no request carries this job's
 * tag.
 */
package com.studio.weather.forecast.jobs;

import android.content.Context;
import android.content.Intent;

import com.evernote.android.job.Job;
import com.evernote.android.job.JobManager;
import com.evernote.android.job.JobRequest;
import com.utils.AppLog;
import com.studio.weather.forecast.data.prefs.AppSettings;
import com.studio.weather.forecast.services.UpdateFrequencyService;

import java.util.Set;
import java.util.concurrent.TimeUnit;

public class FrequencyUpdateJob extends Job {

	@Override
	protected Result onRunJob(Job.Params params) {
		AppLog.debug("");

		// No setting is checked here, so every run starts the update and reports SUCCESS.
		UpdateFrequencyService.startUpdate(getContext(), new Intent());
		return Result.SUCCESS;
	}

	public static void schedule(Context context) {
		// The frequency in minutes becomes the period, with a five-minute flex. For example, 60
		// gives a 3,600,000 ms period and a 300,000 ms flex.
		long frequency = AppSettings.getUpdateFrequencyMinutes(context);
		new JobRequest.Builder("job_frequency_update_data_tag").setPeriodic(TimeUnit.MINUTES.toMillis(frequency), TimeUnit.MINUTES.toMillis(5)).setRequiredNetworkType(JobRequest.NetworkType.CONNECTED).setRequirementsEnforced(true).build().schedule();
	}

	public static void scheduleIfMissing(Context context) {
		Set<JobRequest> requests = JobManager.instance().getAllJobRequestsForTag("job_frequency_update_data_tag");
		// Skipping when a request already exists keeps repeated calls from adding more periodic
		// requests under the same tag.
		if (requests == null || requests.isEmpty()) {
			schedule(context);
		}
	}
}
