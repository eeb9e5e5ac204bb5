/*
 * Maps each job tag to a new instance of the matching job class so the job library can build the
 * job when a request fires. The tags must match the strings used in each schedule call exactly.
 */
package com.studio.weather.forecast.jobs;

import com.evernote.android.job.Job;

public class JobCreator implements com.evernote.android.job.JobCreator {

	@Override
	public Job create(String tag) {
		switch (tag) {
		case "job_ongoing_notification_tag":
			return new OngoingNotificationJob();
		case "job_morning_notification":
			return new MorningNotificationJob();
		case "job_afternoon_notification":
			return new AfternoonNotificationJob();
		case "job_severe_alerts_tag":
			return new SevereAlertsJob();
		case "job_rain_snow_reminder_tag":
			return new RainSnowReminderJob();
		case "job_frequency_update_data_tag":
			return new FrequencyUpdateJob();
		// An unknown tag returns null, so that request gets no job to run.
		default:
			return null;
		}
	}
}
