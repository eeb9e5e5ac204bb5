package com.studio.weather.forecast;

import android.content.Context;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.JobIntentService;

import com.evernote.android.job.JobManager;
import com.studio.weathersdk.WeatherSdk;
import com.studio.weathersdk.server.WeatherServer;

import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/** Shared by the tests: the stand-in weather server on loopback, and time passing on the main looper. */
public final class TestSupport {

    private TestSupport() {
    }

    /** Starts the stand-in server on a free loopback port and points the app's setting at it. */
    public static WeatherServer startServer(Context context) {
        // Port 0 lets the system pick a free port.
        WeatherServer server = WeatherServer.start(0);
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString("weather_server_url", "http://localhost:" + server.getPort()).commit();
        return server;
    }

    /**
     * Stops the server and drops what the singletons (the SDK, android-job, JobIntentService) keep of this
     * test's app, so that the next test's app starts as on a new device.
     */
    public static void release(WeatherServer server, Context context) {
        // server is null when setUp failed before starting it.
        if (server != null) server.stop();
        WeatherSdk.getInstance().release(context);
        // Tears down android-job's singleton so the next test's app creates it anew.
        ReflectionHelpers.callInstanceMethod(JobManager.instance(), "destroy");
        ((Map<?, ?>) ReflectionHelpers.getStaticField(JobIntentService.class, "sClassWorkEnqueuer")).clear();
    }

    /** Takes the fragment in that container off and puts it back, as the back stack does, so its view is made anew. */
    public static void remake(FragmentManager fm, int container) {
        Fragment part = fm.findFragmentById(container);
        // Detaching destroys the view and attaching builds it again; the fragment instance is
        // kept.
        fm.beginTransaction().detach(part).commitNow();
        fm.beginTransaction().attach(part).commitNow();
        // Runs what the reattach posted.
        ShadowLooper.idleMainLooper();
    }

    /** Runs the main looper and its clock on for ms, in slices, giving background threads real time. */
    public static void idle(long ms) {
        // Rounds ms up to 100 ms slices, and each slice sleeps 20 ms of real time: idle(1000)
        // takes about 200 ms.
        for (long t = 0; t < ms; t += 100) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            sleep(20);
        }
    }

    /** Idles until the condition holds, at most 10 s of real time; returns the condition. */
    public static boolean idleUntil(BooleanSupplier condition) {
        // 500 rounds of 20 ms is the 10 s limit.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            sleep(20);
        }
        return condition.getAsBoolean();
    }

    private static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            // Keeps the interrupt flag set for the caller.
            Thread.currentThread().interrupt();
        }
    }
}
