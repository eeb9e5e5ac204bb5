/*
 * At process start, initialises the weather SDK, creates the JobManager with this app's job
 * creator, then enqueues a settings check with an empty intent and schedules the periodic update
 * job when absent.
 */
package com.studio.weather.forecast;

import android.app.Application;
import android.content.Intent;

import com.evernote.android.job.JobManager;
import com.studio.weather.forecast.jobs.FrequencyUpdateJob;
import com.studio.weather.forecast.jobs.JobCreator;
import com.studio.weather.forecast.services.CheckSettingService;
import com.studio.weathersdk.WeatherSdk;

public class WeatherApplication extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
		WeatherSdk.getInstance().init(this);
		JobManager.create(this).addJobCreator(new JobCreator());
		CheckSettingService.enqueue(this, new Intent());
		FrequencyUpdateJob.scheduleIfMissing(this);
	}
}
