package device;

import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.shadowMainLooper;
import static org.robolectric.util.reflector.Reflector.reflector;

import android.app.Application;
import android.app.Service;
import android.app.job.IJobCallback;
import android.app.job.IJobService;
import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.app.job.JobWorkItem;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ResolveInfo;
import android.os.Binder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RemoteViews;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicBoolean;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowJobScheduler;
import org.robolectric.shadows.ShadowJobService;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

/**
 * Stands in for what a phone's home screen and JobScheduler do for the app where Robolectric doesn't; shared by the
 * launcher and the tests. Run with @Config(shadows = {HomeScreen.Host.class, HomeScreen.Rows.class, HomeScreen.Jobs.class})
 * and call install(app) once the app is created.
 */
public final class HomeScreen {

    /**
     * Widget ids handed out by add(). They start at 1, only count up and are never reset, so each
     * widget added during a run gets its own id.
     */
    private static int lastId;

    private HomeScreen() {
    }

    /** The home screen: a partial update lands on the widget's current views (Robolectric drops it). */
    @Implements(AppWidgetManager.class)
    public static class Host extends ShadowAppWidgetManager {
        @Implementation
        protected void partiallyUpdateAppWidget(int appWidgetId, RemoteViews views) {
            // Reapplies only the actions in these views onto the view the widget already shows, so
            // a partial update keeps the rest of it.
            views.reapply(RuntimeEnvironment.getApplication(), getViewFor(appWidgetId));
        }
    }

    /** The home screen applies a list's rows as collection items, whose fill-in intents count (Robolectric: plain views). */
    @Implements(RemoteViews.class)
    public static class Rows {
        @RealObject
        private RemoteViews views;

        @Implementation
        protected View apply(Context context, ViewGroup parent) {
            // A row inside a list gets the collection-child flag, so clicks go through its fill-in
            // intent as on a device. The flag stays set on this RemoteViews.
            if (parent instanceof AdapterView) views.addFlags(RemoteViews.FLAG_WIDGET_IS_COLLECTION_CHILD);
            // @Direct runs the real apply, not this shadow again, so it does not recurse.
            return reflector(Apply.class, views).apply(context, parent);
        }

        @ForType(RemoteViews.class)
        interface Apply {
            @Direct
            View apply(Context context, ViewGroup parent);
        }
    }

    /** The JobScheduler also keeps the work given to enqueue() (JobIntentService), which Robolectric's drops. */
    @Implements(className = "android.app.JobSchedulerImpl", isInAndroidSdk = false)
    public static class Jobs extends ShadowJobScheduler.ShadowJobSchedulerImpl {
        /** The work kept for each job id, and the jobs. */
        public static final Map<Integer, Queue<JobWorkItem>> work = new ConcurrentHashMap<>();
        public static final Map<Integer, JobInfo> jobs = new ConcurrentHashMap<>();

        @Implementation
        @Override
        public int enqueue(JobInfo job, JobWorkItem item) {
            // The job is stored before its work, so any id found in work always has a JobInfo for
            // work() and runWork() to look up.
            jobs.put(job.getId(), job);
            // One queue per job id, in enqueue order. Items pile up across calls and the entry is
            // never removed.
            work.computeIfAbsent(job.getId(), id -> new ConcurrentLinkedQueue<>()).add(item);
            // Robolectric still records the pending job, so getPendingJob in runJob sees it.
            return super.enqueue(job, item);
        }
    }

    /**
     * As the system knows the app's widget providers: a broadcast sent to one provider reaches that provider alone
     * (Robolectric also hands it to every receiver whose filter takes its action), getAppWidgetInfo knows them, and a
     * full update replaces what a widget shows.
     */
    public static void install(Application app) {
        AppWidgetManager manager = AppWidgetManager.getInstance(app);
        // A full update then builds new views instead of reapplying onto the old ones.
        shadowOf(manager).setAlwaysRecreateViewsDuringUpdate(true);
        Intent update = new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
        // An empty filter matches no action, so only broadcasts addressed to a provider's
        // component reach it.
        for (BroadcastReceiver provider : shadowOf(app).getReceiversForIntent(update)) {
            app.unregisterReceiver(provider);
            app.registerReceiver(provider, new IntentFilter());
        }
        // setPackage limits the query to this app's own providers.
        for (ResolveInfo r : app.getPackageManager().queryBroadcastReceivers(update.setPackage(app.getPackageName()), 0)) {
            AppWidgetProviderInfo info = new AppWidgetProviderInfo();
            info.provider = new ComponentName(app, r.activityInfo.name);
            shadowOf(manager).addInstalledProvider(info);
        }
    }

    /** The user puts a widget of that provider on the home screen: the system binds an id and sends the provider its broadcasts. */
    public static int add(ComponentName provider) {
        Context app = RuntimeEnvironment.getApplication();
        AppWidgetManager manager = AppWidgetManager.getInstance(app);
        // Pre-increment: the first widget gets id 1.
        shadowOf(manager).bindAppWidgetId(++lastId, provider);
        // ENABLED goes out only for a provider's first widget, as the system does.
        if (manager.getAppWidgetIds(provider).length == 1)
            app.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_ENABLED).setComponent(provider));
        // The update names just the new widget, not the provider's older ones.
        app.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).setComponent(provider)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[] {lastId}));
        return lastId;
    }

    /** The widget as the home screen shows it, laid out at that size in pixels; null before its first update. */
    public static View view(int id, int width, int height) {
        View view = shadowOf(AppWidgetManager.getInstance(RuntimeEnvironment.getApplication())).getViewFor(id);
        if (view == null) return null;
        // EXACTLY forces the given size, e.g. 400 by 300 pixels, whatever the layout asks for.
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, width, height);
        return view;
    }

    /** The user taps the row at that position of a widget's list; false when that row is not shown. */
    public static boolean item(AdapterView<?> list, int position) {
        // Only visible rows are children. Position 7 with 5 first visible is child 2; an index out
        // of range gives null, so this returns false.
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        return row != null && list.performItemClick(row, position, list.getItemIdAtPosition(position));
    }

    /** The intents of the work kept for that service, oldest first. */
    public static List<Intent> work(Class<? extends Service> service) {
        List<Intent> intents = new ArrayList<>();
        // Within each job the intents follow enqueue order.
        for (Map.Entry<Integer, Queue<JobWorkItem>> e : Jobs.work.entrySet())
            if (Jobs.jobs.get(e.getKey()).getService().getClassName().equals(service.getName()))
                for (JobWorkItem item : e.getValue()) intents.add(item.getIntent());
        return intents;
    }

    /** How long a job may run before the caller goes on (the job goes on behind it). */
    public static int busySeconds = 60;

    /** Runs each job that has work kept, as the JobScheduler would; returns "Service ran" (or "... still busy after N s") for each. */
    public static List<String> runWork() throws Exception {
        List<String> ran = new ArrayList<>();
        for (Map.Entry<Integer, Queue<JobWorkItem>> e : Jobs.work.entrySet()) {
            // Drained queues stay in the map, so empty ones are skipped here.
            if (e.getValue().isEmpty()) continue;
            JobInfo job = Jobs.jobs.get(e.getKey());
            // The simple class name, e.g. "a.b.SyncService" gives "SyncService".
            String name = job.getService().getClassName().substring(job.getService().getClassName().lastIndexOf('.') + 1);
            ran.add(name + (runJob(job, e.getValue()) ? " ran" : " still busy after " + busySeconds + " s"));
        }
        return ran;
    }

    /**
     * Binds the job's service and starts the job through its JobServiceEngine, as JobScheduler does, handing it that
     * work (null: none); the main looper and its clock run on until it is done. Returns whether it was done within busySeconds.
     */
    public static boolean runJob(JobInfo job, Queue<JobWorkItem> work) throws Exception {
        Intent bind = new Intent().setComponent(job.getService());
        // The service is only created, not started; the job engine is reached through onBind
        // below.
        ServiceController<? extends Service> service = Robolectric.buildService(Class.forName(job.getService().getClassName()).asSubclass(Service.class), bind).create();
        AtomicBoolean done = new AtomicBoolean();
        Binder callback = new Binder();
        // Plays the system's side of the job. Each dequeueWork hands out the next queued item;
        // null means no work is left and marks the job done.
        IJobCallback system = (IJobCallback) Proxy.newProxyInstance(IJobCallback.class.getClassLoader(), new Class<?>[] {IJobCallback.class}, (p, m, a) -> {
            switch (m.getName()) {
                case "dequeueWork": {
                    JobWorkItem item = work == null ? null : work.poll();
                    if (item == null) done.set(true);
                    return item;
                }
                // a[1] says whether the job goes on after its start. False means it already
                // finished.
                case "acknowledgeStartMessage": if (!(Boolean) a[1]) done.set(true); return null;
                case "jobFinished": done.set(true); return null;
                case "asBinder": return callback;
                // The proxy also answers Object methods, so hashCode needs a fixed value.
                case "hashCode": return 0;
                // Any other boolean call is answered true so the engine carries on.
                default: return m.getReturnType() == boolean.class ? Boolean.TRUE : null;
            }
        });
        // Local callers then get the proxy back directly from the binder.
        callback.attachInterface(system, IJobCallback.Stub.DESCRIPTOR);
        JobParameters params = new JobParameters(callback, null, job.getId(), job.getExtras(), job.getTransientExtras(), job.getClipData(),
                job.getClipGrantFlags(), false, false, false, null, null, null);
        // Starts the job through the service's binder, as JobScheduler does.
        IJobService.Stub.asInterface(service.get().onBind(bind)).startJob(params);
        // The limit is wall time: 60 s ends after 60000 ms. Each pass moves the looper clock 5 ms
        // and sleeps 5 ms, so worker threads get real time.
        for (long end = System.currentTimeMillis() + busySeconds * 1000L; !done.get() && System.currentTimeMillis() < end; Thread.sleep(5)) {
            shadowMainLooper().idleFor(Duration.ofMillis(5));
            // Also notices a plain JobService that called jobFinished.
            if (service.get() instanceof JobService && ((ShadowJobService) Shadow.extract(service.get())).getIsJobFinished()) done.set(true);
        }
        // Runs what the main looper still holds before the service is destroyed.
        shadowMainLooper().idle();
        service.destroy();
        JobScheduler scheduler = (JobScheduler) RuntimeEnvironment.getApplication().getSystemService(Context.JOB_SCHEDULER_SERVICE);
        // Cancels a one-off job with no work left. The == check leaves it alone if the job was
        // rescheduled meanwhile.
        if (!job.isPeriodic() && (work == null || work.isEmpty()) && scheduler.getPendingJob(job.getId()) == job) scheduler.cancel(job.getId());
        return done.get();
    }
}
