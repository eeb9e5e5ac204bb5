/*
 * Every 30 minutes, with a five-minute flex and a connected network, queues
 * RainSnowReminderService if its alarm setting is on. schedule takes no Context because the period
 * is fixed.
 */
package com.studio.weather.forecast.jobs;

import android.content.Intent;

import com.evernote.android.job.Job;
import com.evernote.android.job.JobManager;
import com.evernote.android.job.JobRequest;
import com.utils.AppLog;
import com.studio.weather.forecast.data.prefs.AppSettings;
import com.studio.weather.forecast.services.RainSnowReminderService;

import java.util.concurrent.TimeUnit;

public class RainSnowReminderJob extends Job {

	@Override
	protected Result onRunJob(Job.Params params) {
		AppLog.debug("");
		if (AppSettings.isRainSnowAlarmEnabled(getContext())) {
			RainSnowReminderService.enqueue(getContext(), new Intent());
			return Result.SUCCESS;
		} else {
			// When the setting is off, the run returns FAILURE without cancelling the request;
			// cancelJob removes it by tag.
			return Result.FAILURE;
		}
	}

	public static void schedule() {
		new JobRequest.Builder("job_rain_snow_reminder_tag").setPeriodic(TimeUnit.MINUTES.toMillis(30), TimeUnit.MINUTES.toMillis(5)).setRequiredNetworkType(JobRequest.NetworkType.CONNECTED).setRequirementsEnforced(true).build().schedule();
	}

	public static void cancelJob() {
		JobManager.instance().cancelAllForTag("job_rain_snow_reminder_tag");
	}
}
