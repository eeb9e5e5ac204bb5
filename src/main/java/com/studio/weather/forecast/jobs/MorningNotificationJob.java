/*
 * Runs once a day at the stored morning time, with a connected network, and queues the daily
 * notification service. schedule registers the job with the library's daily scheduler under a
 * fixed tag that JobCreator maps back to this class, and cancelJob removes it by that same tag.
 */
package com.studio.weather.forecast.jobs;

import android.content.Context;
import android.content.Intent;

import com.evernote.android.job.DailyJob;
import com.evernote.android.job.Job;
import com.evernote.android.job.JobManager;
import com.evernote.android.job.JobRequest;
import com.utils.AppLog;
import com.studio.weather.forecast.data.prefs.AppSettings;
import com.studio.weather.forecast.units.TimeOfDay;
import com.studio.weather.forecast.services.DailyNotificationService;

import java.util.concurrent.TimeUnit;

public class MorningNotificationJob extends DailyJob {

	@Override
	protected DailyJobResult onRunDailyJob(Job.Params params) {
		AppLog.debug("job_morning_notification");
		// The setting is read at run time, so turning it off after scheduling makes the next run
		// return CANCEL without queuing anything.
		if (AppSettings.isDailyNotificationEnabled(getContext())) {
			DailyNotificationService.enqueue(getContext(), new Intent());
			return DailyJobResult.SUCCESS;
		} else {
			return DailyJobResult.CANCEL;
		}
	}

	public static void schedule(Context context) {
		TimeOfDay timeOfDay = AppSettings.getMorningTime(context);
		AppLog.info("\njob_morning_notification\ntime: " + timeOfDay.hour + ":" + timeOfDay.minute);

		// Start and end are millisecond offsets from midnight two minutes apart. For example, 7:15
		// gives 26,100,000 to 26,220,000.
		long startTime = TimeUnit.HOURS.toMillis(timeOfDay.hour) + TimeUnit.MINUTES.toMillis(timeOfDay.minute);
		long endTime = TimeUnit.HOURS.toMillis(timeOfDay.hour) + TimeUnit.MINUTES.toMillis(timeOfDay.minute + 2);
		DailyJob.schedule(new JobRequest.Builder("job_morning_notification").setRequiredNetworkType(JobRequest.NetworkType.CONNECTED).setRequirementsEnforced(true), startTime, endTime);
	}

	public static void cancelJob() {
		JobManager.instance().cancelAllForTag("job_morning_notification");
	}
}
