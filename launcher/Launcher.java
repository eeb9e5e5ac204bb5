import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.shadowMainLooper;

import android.Manifest;
import android.app.*;
import android.app.job.*;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.*;
import android.content.pm.*;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.service.notification.StatusBarNotification;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.*;
import android.widget.*;
import com.evernote.android.job.JobManager;
import com.evernote.android.job.JobRequest;
import device.HomeScreen;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.nio.file.*;
import java.time.Duration;
import java.util.*;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.*;
import org.robolectric.util.ReflectionHelpers;

/**
 * README's run command. Starts the app under Robolectric as a phone would (the Application, then the
 * launcher activity) and plays only the device's and the user's part, step by step from a plain file:
 *   mvn -B -q test -Dtest=Launcher -Dsteps=FILE -Dsurefire.failIfNoSpecifiedTests=false
 * After each step it prints the texts of the top window. The steps are listed in README.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(shadows = {HomeScreen.Host.class, HomeScreen.Rows.class, HomeScreen.Jobs.class, Launcher.Position.class}, qualifiers = "w360dp-h640dp-xhdpi")
public class Launcher {
    // System.out as it was when the class loaded.
    static final PrintStream out = System.out;

    /** A step that cannot be done (no such view...): printed, and the run goes on. */
    static class StepError extends RuntimeException {
        StepError(String message) { super(message); }
    }

    /** The device has one position: every LocationManager knows it, also those of contexts made by createConfigurationContext. */
    @Implements(LocationManager.class)
    public static class Position extends ShadowLocationManager {
        /**
         * Static, so the shadows of every LocationManager, of any context, read the same fix;
         * empty until the first `location` step.
         */
        static Location[] fix = {};

        @Implementation
        @Override
        protected Location getLastKnownLocation(String provider) {
            // A copy, so an app that changes the Location it got does not move the device;
            // providers not in fix get the shadow's own answer.
            for (Location l : fix) if (l.getProvider().equals(provider)) return new Location(l);
            return super.getLastKnownLocation(provider);
        }
    }

    /** An activity of the task, with the request code that started it (-1: not for a result). */
    static class Screen {
        ActivityController<? extends Activity> controller;
        int requestCode;
        /**
         * True from stop until restart; such a screen is not paused or stopped again.
         */
        boolean stopped;
        Activity get() { return controller.get(); }
    }

    Application app;
    final List<Screen> stack = new ArrayList<>();
    final Map<String, ServiceController<? extends Service>> running = new HashMap<>();
    // Null until the first `location` step; deliverFix does nothing till then.
    Location[] fix;
    NetworkInfo network;
    ComponentName widgetProvider;
    Bitmap frame;
    // The permission request last answered; the same object again means no new request.
    Object answered;
    // listeners: location listeners counted at the last deliverFix. toasts: toasts already
    // printed. launches: activities of the app started so far.
    int listeners, toasts, launches, widgetId, widgetCols, widgetRows;

    @Test
    public void run() throws Exception {
        String file = System.getProperty("steps");
        if (file == null) throw new IllegalArgumentException("run with -Dsteps=FILE");
        Class<?> serverClass = Class.forName("com.studio.weathersdk.server.WeatherServer");
        // Found by name at run time; the port used below is the one getPort reports.
        Object server = serverClass.getMethod("start", int.class).invoke(null, 0);
        String port = String.valueOf(serverClass.getMethod("getPort").invoke(server));
        // JDK proxy properties: every plain-http request of the app, whatever its host, goes to
        // the local weather server.
        System.setProperty("http.proxyHost", "localhost");
        System.setProperty("http.proxyPort", port);
        ShadowView.setUseRealViewAnimations(true); // a view's Animation runs as each frame is drawn, and its view hears of the end
        // With lazy loading, the Application is made on this first call.
        app = RuntimeEnvironment.getApplication();
        HomeScreen.install(app);
        HomeScreen.busySeconds = 5; // a service that keeps its work (the news card's, while shown) goes on behind the next steps
        // read by the SDK at each request; written before the looper, a service or a screen runs
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("weather_server_url", "http://localhost:" + port).commit();
        out.println("== device: weather server at http://localhost:" + port);
        out.println("== app: " + app.getClass().getName());
        // Lets the Application's own startup work run before the first step; no activity exists
        // yet, so nothing is drawn.
        pass(300, false);
        for (String line : Files.readAllLines(Paths.get(file))) {
            String step = line.trim();
            if (step.isEmpty() || step.startsWith("#")) continue;
            out.println("== step: " + step);
            try {
                // Split into at most three words, the third keeping its spaces: "type search New
                // York" gives "type", "search", "New York".
                if (step(step.split("\\s+", 3))) printTop();
            } catch (StepError e) {
                out.println("  !! " + e.getMessage());
            } catch (Throwable e) {
                out.println("  !! the app crashed: " + e);
                throw new AssertionError("step '" + step + "': " + e, e);
            }
        }
        serverClass.getMethod("stop").invoke(server);
    }

    /** Does one step and lets a second of device time pass; returns whether the screen is printed after it. */
    boolean step(String[] w) throws Exception {
        String arg = w.length > 1 ? w[1] : "", rest = w.length > 2 ? w[2] : "";
        switch (w[0]) {
            case "location": location(arg); break;
            case "network": network(arg.equals("on")); break;
            // "clock 07:30" is today; "clock +1 07:30" is tomorrow, the first character of the day
            // count being skipped.
            case "clock": clock(rest.isEmpty() ? 0 : Integer.parseInt(arg.substring(1)), rest.isEmpty() ? arg : rest); break;
            case "start": {
                Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
                if (intent == null) throw new StepError("the manifest has no MAIN/LAUNCHER activity");
                // A second start only brings the task to the front; its ADDRESS_ID is not used.
                if (!stack.isEmpty()) { out.println("  (the app's task comes to the front)"); break; }
                if (!arg.isEmpty()) intent.putExtra("ADDRESS_ID", Long.parseLong(arg));
                launch(intent, -1);
                break;
            }
            // Sleeps as it goes, so threads of the app and the server get real time; there is no
            // extra second after it.
            case "wait": pass(Long.parseLong(arg), true); return true;
            // "click ID N" means the N-th seen view of that id, 1 being the first.
            case "click": find(root(), arg, rest.isEmpty() ? 1 : Integer.parseInt(rest)).performClick(); break;
            case "type": type(find(root(), arg), rest); break;
            case "item": item(find(root(), arg), Integer.parseInt(rest)); break;
            case "dialog": dialog(arg); break;
            case "time": time(arg); break;
            // The title may hold spaces, which the split cut in two.
            case "menu": menu(rest.isEmpty() ? arg : arg + " " + rest); break;
            case "pull": pull(find(root(), arg)); break;
            case "permission": permission(arg.equals("allow")); break;
            case "overlay": ShadowSettings.setCanDrawOverlays(arg.equals("allow")); break; // the system setting "draw over other apps"
            case "back": back(); break;
            case "job": job(arg); break;
            // The widget prints itself; the top screen is printed only if an activity started.
            case "widget": return widget(arg, rest);
            case "broadcast": app.sendBroadcast(new Intent(arg)); break;
            // These three let no time pass and print no screen.
            case "notifications": notifications(); return false;
            case "tap": tap(Integer.parseInt(arg), rest); break;
            case "shot": shot(arg, rest); return false;
            case "dump": dump(root(), "  "); return false;
            default: throw new StepError("unknown step " + w[0]);
        }
        // Each step is followed by one second of device time.
        pass(1000, false);
        return true;
    }

    // ---- the system: time, services, activities ----

    /** Runs the main looper and the clock on by ms in 50 ms slices, drawing a frame after each (and sleeping as long, if realTime). */
    void pass(long ms, boolean realTime) throws Exception {
        // Whole 50 ms slices: pass(120) runs three of them, 150 ms; pass(0) runs none.
        for (long t = 0; t < ms; t += 50) {
            if (realTime) Thread.sleep(50);
            shadowMainLooper().idleFor(Duration.ofMillis(50));
            settle();
            draw();
        }
    }

    /** What the system does after the app acted: runs started services and jobs' work, starts and finishes activities. */
    void settle() throws Exception {
        for (int round = 0; round < 20; round++) {
            shadowMainLooper().idle();
            deliverFix();
            // The three are joined with | and not ||, so services, activity starts and finishes
            // all run in every round; there are at most 20 rounds, ending at the first one in
            // which none of them did anything.
            if (!(runServices() | startActivities(true) | finishActivities())) return;
        }
    }

    boolean runServices() throws Exception {
        List<Intent> started = new ArrayList<>();
        // Each one polled is put at the front, so the list is the reverse of the polling order.
        for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; ) started.add(0, intent);
        for (Intent intent : started) {
            ResolveInfo info = app.getPackageManager().resolveService(intent, 0);
            if (info == null) { out.println("  (no service for " + intent + ")"); continue; }
            String name = info.serviceInfo.name;
            ServiceController<? extends Service> service = running.get(name);
            // One controller per service class: it is created on its first start, and each later
            // start is another onStartCommand on the same instance.
            if (service == null) running.put(name, service = Robolectric.buildService(load(name, Service.class), intent).create());
            service.withIntent(intent).startCommand(0, 1);
            out.println("  (service " + simpleName(name) + " ran)");
            // Once it has stopped itself it is destroyed and forgotten; the next start creates a
            // new one.
            if (shadowOf(service.get()).isStoppedBySelf()) running.remove(name).destroy();
        }
        boolean ran = !started.isEmpty();
        for (String job : HomeScreen.runWork()) {
            out.println("  (service " + job + ")");
            ran = true;
        }
        return ran;
    }

    /** Starts the activities that the app asked for, in order (results=false: sent through a PendingIntent, so no result). */
    boolean startActivities(boolean results) throws Exception {
        List<ShadowActivity.IntentForResult> started = new ArrayList<>();
        // Put at the front as with services: the reverse of the polling order.
        for (ShadowActivity.IntentForResult s; (s = shadowOf(app).getNextStartedActivityForResult()) != null; ) started.add(0, s);
        // So that none of these is left for a later poll.
        shadowOf(app).clearNextStartedActivities();
        for (ShadowActivity.IntentForResult s : started) launch(s.intent, results ? s.requestCode : -1);
        return !started.isEmpty();
    }

    /** Starts the intent's activity on top of the task, minding the flags and launch modes. */
    void launch(Intent intent, int requestCode) throws Exception {
        ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
        // Checked before the resolve test, so the system's permission dialog is neither started
        // nor printed as outside the app.
        if (PackageManager.ACTION_REQUEST_PERMISSIONS.equals(intent.getAction())) return; // the system's dialog: see permission()
        if (info == null) { out.println("  (started outside the app: " + intent + ")"); return; }
        launches++;
        ActivityInfo activity = info.activityInfo;
        int flags = intent.getFlags();
        // Any launchMode but standard counts as singleTop here.
        boolean singleTop = (flags & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0 || activity.launchMode != ActivityInfo.LAUNCH_MULTIPLE;
        // CLEAR_TASK empties the task, top first, before anything else.
        if ((flags & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) while (!stack.isEmpty()) close(top());
        int at = -1;
        // The index of the highest screen of that class, or -1 if none.
        for (int i = 0; i < stack.size(); i++) if (stack.get(i).get().getClass().getName().equals(activity.name)) at = i;
        // With CLEAR_TOP or launchMode singleTask/singleInstance, an activity already in the task
        // takes everything above it off; unless singleTop, it goes too and comes back new. A B C,
        // launching B with CLEAR_TOP: A B'. With SINGLE_TOP as well: A B, and B is given the
        // intent.
        if (at >= 0 && ((flags & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0 || activity.launchMode >= ActivityInfo.LAUNCH_SINGLE_TASK)) {
            while (stack.size() > at + 1) close(top());
            if (!singleTop) close(top());
        }
        // Reused only when that activity is the top: it gets onNewIntent and is not built again.
        if (singleTop && at >= 0 && at == stack.size() - 1) {
            top().controller.newIntent(intent);
            resumeTop();
            return;
        }
        Screen below = top(), screen = new Screen();
        // As the system orders it: the one below pauses, the new one is created and resumed, and
        // only then is the one below stopped.
        if (below != null && !below.stopped) below.controller.pause();
        screen.requestCode = requestCode;
        // setup() takes the new activity through create, start and resume.
        screen.controller = Robolectric.buildActivity(load(activity.name, Activity.class), intent).setup();
        stack.add(screen);
        if (below != null && !below.stopped) { below.controller.stop(); below.stopped = true; }
    }

    /** Takes finished activities off the task; the one that comes back gets the result it asked for. */
    boolean finishActivities() {
        boolean any = false;
        // A copy, as close takes screens out of the stack while this goes through it.
        for (Screen screen : new ArrayList<>(stack)) {
            if (!screen.get().isFinishing()) continue;
            // Only a finished top hands a result back, to the screen that then comes to the top;
            // one that finishes lower down is just closed.
            boolean wasTop = screen == top();
            close(screen);
            any = true;
            if (wasTop && top() != null) {
                ShadowActivity finished = shadowOf(screen.get());
                // A requestCode of -1 (not for a result, or started through a PendingIntent) gets
                // no onActivityResult.
                if (screen.requestCode >= 0) shadowOf(top().get()).callOnActivityResult(screen.requestCode, finished.getResultCode(), finished.getResultIntent());
                resumeTop();
            }
        }
        return any;
    }

    void close(Screen screen) {
        stack.remove(screen);
        // An activity that is already destroyed is only taken off the task.
        if (screen.get().isDestroyed()) return;
        if (!screen.stopped) screen.controller.pause().stop();
        screen.controller.destroy();
    }

    void resumeTop() {
        // Only a stopped top is restarted; a top still resumed is left as it is.
        if (top() == null || !top().stopped) return;
        top().controller.restart().resume();
        top().stopped = false;
    }

    Screen top() { return stack.isEmpty() ? null : stack.get(stack.size() - 1); }

    // ---- the device ----

    /** The device's position (gps and network); the user has allowed the app to use it. */
    void location(String latLng) {
        String[] ll = latLng.split(",");
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        ShadowLocationManager manager = shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
        manager.setLocationEnabled(true);
        String[] providers = {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER};
        // Both providers get the same place, 10 m accuracy and the current time, as in "location
        // 52.5,13.4".
        fix = new Location[providers.length];
        for (int i = 0; i < providers.length; i++) {
            manager.setProviderEnabled(providers[i], true);
            fix[i] = new Location(providers[i]);
            fix[i].setLatitude(Double.parseDouble(ll[0]));
            fix[i].setLongitude(Double.parseDouble(ll[1]));
            fix[i].setAccuracy(10);
            fix[i].setTime(System.currentTimeMillis());
            fix[i].setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
            manager.setLastKnownLocation(providers[i], fix[i]);
        }
        Position.fix = fix;
        // -1 makes the next deliverFix send at once, also to managers that have no listener yet.
        listeners = -1;
        deliverFix();
    }

    /** Sends the position to the location listeners when some were added since the last time (each context has its own manager). */
    void deliverFix() {
        if (fix == null) return;
        List<Context> contexts = new ArrayList<>();
        contexts.add(app);
        for (Screen screen : stack) contexts.add(screen.get());
        int n = 0;
        // Each context has its own LocationManager, so listeners are counted over the app and
        // every activity of the task.
        for (Context c : contexts) n += shadowOf((LocationManager) c.getSystemService(Context.LOCATION_SERVICE)).getLocationUpdateListeners().size();
        // Sent only when that total grew since the last call, and then to every manager, including
        // listeners that had it already.
        if (n > listeners) {
            for (Context c : contexts) {
                ShadowLocationManager manager = shadowOf((LocationManager) c.getSystemService(Context.LOCATION_SERVICE));
                for (Location l : fix) {
                    manager.setLastKnownLocation(l.getProvider(), l);
                    manager.simulateLocation(l);
                }
            }
        }
        listeners = n;
    }

    void network(boolean on) {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Off keeps the active network so that a later on puts it back; a second off finds none
        // active and keeps the first.
        if (!on && cm.getActiveNetworkInfo() != null) network = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(on ? network : null);
        // So that the app's connectivity receivers hear of the change.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    /** The wall clock reads HH:MM, days after today's UTC date; set as the tests set it, through the time zone, so the app's own checks see it. */
    void clock(int days, String time) {
        String[] hm = time.split(":");
        long day = 24 * 3600_000L;
        // The offset turns UTC now into the asked time. At 10:00 UTC, "clock +1 07:30" gives
        // 86,400,000 + 27,000,000 - 36,000,000 = 77,400,000 ms, so the zone is UTC+21:30 and reads
        // 07:30 tomorrow. It is cast to int, which holds about 24.8 days of ms.
        long offset = days * day + (Integer.parseInt(hm[0]) * 60 + Integer.parseInt(hm[1])) * 60_000L - System.currentTimeMillis() % day;
        TimeZone.setDefault(new SimpleTimeZone((int) offset, "Device"));
        out.println("  (the clock reads " + String.format("%ta %<tF %<tR", new Date()) + ")");
    }

    /** Runs the android-job job of that tag now, as JobScheduler does when its time comes. */
    void job(String tag) throws Exception {
        JobScheduler scheduler = (JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        List<JobRequest> requests = new ArrayList<>(JobManager.instance().getAllJobRequestsForTag(tag));
        if (requests.isEmpty()) throw new StepError("no job scheduled with tag " + tag);
        for (JobRequest request : requests) {
            // An android-job request that the JobScheduler does not hold makes the step fail.
            JobInfo job = scheduler.getPendingJob(request.getJobId());
            if (job == null) throw new StepError("job " + tag + " (id " + request.getJobId() + ") is not with the JobScheduler");
            out.println("  (job " + tag + (HomeScreen.runJob(job, null) ? " ran)" : " still busy after " + HomeScreen.busySeconds + " s)"));
        }
    }

    /** A home-screen widget: add one of the provider *_4x2 or *_4x3, click a view or a list row of the last one, or show it. */
    boolean widget(String what, String arg) throws Exception {
        int before = launches;
        if (what.equals("add")) {
            widgetProvider = null;
            for (AppWidgetProviderInfo info : AppWidgetManager.getInstance(app).getInstalledProviders())
                if (info.provider.getClassName().endsWith("_" + arg)) widgetProvider = info.provider;
            if (widgetProvider == null) throw new StepError("no widget provider *_" + arg);
            // Columns and rows are the first and third characters: "4x3" gives 4 and 3, so only
            // single digits work.
            widgetCols = arg.charAt(0) - '0';
            widgetRows = arg.charAt(2) - '0';
            widgetId = HomeScreen.add(widgetProvider);
        } else if (what.equals("click")) {
            find(widgetView(), arg).performClick();
            startActivities(false);
            shadowMainLooper().idle();
            // Printed at once if work is queued, so the widget shows its state before the work
            // runs.
            for (Queue<?> work : HomeScreen.Jobs.work.values()) if (!work.isEmpty()) { printWidget(", its work waiting"); break; }
        } else if (what.equals("item")) {
            String[] list = arg.split("\\s+");
            View view = find(widgetView(), list[0]);
            if (!(view instanceof AdapterView)) throw new StepError(list[0] + " is not a list");
            if (!HomeScreen.item((AdapterView<?>) view, Integer.parseInt(list[1]))) throw new StepError("no row " + list[1] + " in " + list[0]);
            startActivities(false);
        } else if (!what.equals("show")) {
            throw new StepError("widget add 4x2|4x3, widget click ID, widget item ID POSITION or widget show");
        }
        pass(1000, false);
        printWidget("");
        // True only if the step started an activity of the app, so that the top screen is printed
        // too.
        return launches > before;
    }

    /** The last widget's texts and shown spinners. */
    void printWidget(String when) {
        out.println("[widget " + simpleName(widgetProvider.getClassName()) + " #" + widgetId + when + "]");
        texts(widgetView(), "  ");
        for (View view : views(widgetView(), true)) if (view instanceof ProgressBar) out.println("  " + name(view) + ": (spinner)");
    }

    /** The last widget as the home screen shows it: its RemoteViews applied, laid out over its cells (this 360x640 dp screen: 4x5 cells of 90x104 dp). */
    View widgetView() {
        if (widgetProvider == null) throw new StepError("no widget added");
        // For 4x2 cells, 360x208 dp, which is 720x416 px on this xhdpi screen.
        View view = HomeScreen.view(widgetId, dp(90 * widgetCols), dp(104 * widgetRows));
        if (view == null) throw new StepError("the widget has no views yet");
        return view;
    }

    /** The posted notifications, numbered for `tap N`; a custom content view is shown by its texts. */
    void notifications() {
        StatusBarNotification[] all = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getActiveNotifications();
        if (all.length == 0) out.println("  (no notifications)");
        for (int i = 0; i < all.length; i++) {
            Notification n = all[i].getNotification();
            out.println("  " + (i + 1) + ". id=" + all[i].getId() + " channel=" + n.getChannelId() + " title=" + n.extras.getCharSequence(Notification.EXTRA_TITLE)
                    + " text=" + n.extras.getCharSequence(Notification.EXTRA_TEXT));
            if (n.contentView != null) {
                View view = n.contentView.apply(app, new FrameLayout(app));
                // Laid out at 360x64 dp, 360 dp being the screen's width.
                layout(view, dp(360), dp(64));
                texts(view, "       ");
            }
        }
    }

    /** Taps the N-th notification: its content, or the view of that id in its own layout. */
    void tap(int n, String id) throws Exception {
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        StatusBarNotification[] all = shadowOf(manager).getActiveNotifications();
        // N counts from 1, as `notifications` numbers them.
        if (n < 1 || n > all.length) throw new StepError("no notification " + n);
        Notification notification = all[n - 1].getNotification();
        if (!id.isEmpty()) {
            if (notification.contentView == null) throw new StepError("notification " + n + " has no layout of its own");
            View view = notification.contentView.apply(app, new FrameLayout(app));
            layout(view, dp(360), dp(64));
            find(view, id).performClick();
            startActivities(false);
            return;
        }
        if (notification.contentIntent == null) throw new StepError("notification " + n + " has no content intent");
        notification.contentIntent.send();
        startActivities(false);
        // Only a tap on the content cancels an auto-cancel notification; a tap on a view of its
        // layout leaves it posted.
        if ((notification.flags & Notification.FLAG_AUTO_CANCEL) != 0) manager.cancel(all[n - 1].getTag(), all[n - 1].getId());
    }

    // ---- the user ----

    void type(View view, String text) {
        // The view itself, or the first text field inside it, seen or not.
        EditText field = view instanceof EditText ? (EditText) view : first(view, EditText.class, false);
        if (field == null) throw new StepError("no text field in " + name(view));
        field.requestFocus();
        field.setText(text);
        // The cursor goes after the last character.
        field.setSelection(field.length());
    }

    /** Taps the row at that adapter position of a RecyclerView or an AdapterView (ListView...). */
    void item(View list, int position) throws Exception {
        View row = null;
        if (list instanceof RecyclerView) {
            ((RecyclerView) list).scrollToPosition(position);
            pass(100, false);
            RecyclerView.ViewHolder holder = ((RecyclerView) list).findViewHolderForAdapterPosition(position);
            if (holder != null) row = holder.itemView;
        } else if (list instanceof AdapterView) {
            ((AdapterView<?>) list).setSelection(position);
            pass(100, false);
            // Only rows on the screen are children, so the child index is the position less the
            // first one shown.
            row = ((AdapterView<?>) list).getChildAt(position - ((AdapterView<?>) list).getFirstVisiblePosition());
        } else {
            throw new StepError((list == null ? "no list" : name(list) + " is not a list"));
        }
        if (row == null) throw new StepError("no row " + position + " in " + name(list));
        // Touched rather than performClick: the row gets the click the way a finger gives it.
        touch(row);
    }

    /** A finger down and up in the middle of the view: whatever the phone would click there gets the click. */
    void touch(View view) {
        int[] xy = new int[2];
        view.getLocationInWindow(xy);
        float x = xy[0] + view.getWidth() / 2f, y = xy[1] + view.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Up 50 ms after down: a tap, not a long press.
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** A button of the open dialog (framework and support: button1..3, material-dialogs: MDButton), or an item of its list. */
    void dialog(String what) throws Exception {
        Dialog dialog = topDialog();
        if (dialog == null) throw new StepError("no dialog open");
        View root = dialog.getWindow().getDecorView();
        // positive, negative and neutral are button1, button2 and button3; any other word is a row
        // number in the dialog's list.
        int button = Arrays.asList("positive", "negative", "neutral").indexOf(what);
        if (button < 0) {
            View list = first(root, RecyclerView.class, true);
            item(list != null ? list : first(root, AdapterView.class, true), Integer.parseInt(what));
            return;
        }
        View view = findOrNull(root, "button" + (button + 1));
        // The material-dialogs ids: md_buttonDefaultPositive and so on.
        if (view == null) view = findOrNull(root, "md_buttonDefault" + Character.toUpperCase(what.charAt(0)) + what.substring(1));
        if (view == null) throw new StepError("no " + what + " button");
        view.performClick();
    }

    /** The user turns the open time picker's dials to HH:MM. */
    void time(String time) {
        TimePicker picker = first(root(), TimePicker.class, true);
        if (picker == null) throw new StepError("no time picker open");
        String[] hm = time.split(":");
        picker.setHour(Integer.parseInt(hm[0]));
        picker.setMinute(Integer.parseInt(hm[1]));
    }

    /** Taps the item with that title in the open popup menu (a window of its own). */
    void menu(String title) {
        List<View> windows = WindowManagerGlobal.getInstance().getWindowViews();
        // Starts from the last window added, so the popup on top is searched first.
        for (int i = windows.size() - 1; i >= 0; i--) {
            for (View view : views(windows.get(i), true)) {
                if (!(view instanceof AdapterView)) continue;
                AdapterView<?> list = (AdapterView<?>) view;
                for (int row = 0; row < list.getChildCount(); row++) {
                    View item = list.getChildAt(row);
                    TextView text = first(item, TextView.class, true);
                    if (text != null && text.getText().toString().equals(title)) {
                        // The row's position in the adapter: the first one shown plus its index
                        // among the children.
                        list.performItemClick(item, list.getFirstVisiblePosition() + row, list.getItemIdAtPosition(list.getFirstVisiblePosition() + row));
                        return;
                    }
                }
            }
        }
        throw new StepError("no popup menu item '" + title + "'");
    }

    /** A finger pulls the view down from near its top: down, moves of 15 dp a frame, up 300 dp lower; then the spinners shown. */
    void pull(View view) throws Exception {
        int[] xy = new int[2];
        view.getLocationInWindow(xy);
        // 20 dp below the view's top, at its middle.
        float x = xy[0] + view.getWidth() / 2f, y = xy[1] + dp(20);
        View root = view.getRootView();
        long t = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // 20 moves 16 ms apart, each 15 dp lower: the last one is 300 dp down, 320 ms after the
        // down.
        for (int i = 1; i <= 20; i++) root.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 16, MotionEvent.ACTION_MOVE, x, y + i * dp(15), 0));
        root.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * 16, MotionEvent.ACTION_UP, x, y + 20 * dp(15), 0));
        pass(100, false);
        for (View spinner : views(root, true))
            if (spinner instanceof SwipeRefreshLayout && ((SwipeRefreshLayout) spinner).isRefreshing()) out.println("  (released) " + name(spinner) + ": (spinner)");
    }

    /** The user answers the top activity's open runtime-permission request. */
    void permission(boolean allow) {
        ShadowActivity.PermissionsRequest request = top() == null ? null : shadowOf(top().get()).getLastRequestedPermission();
        // Compared by reference: the shadow keeps the last request until the app asks again.
        if (request == null || request == answered) throw new StepError("no permission request open");
        answered = request;
        int[] results = new int[request.requestedPermissions.length];
        Arrays.fill(results, allow ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        // Granted before the callback, so checks made in onRequestPermissionsResult see it.
        if (allow) shadowOf(app).grantPermissions(request.requestedPermissions);
        top().get().onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
    }

    void back() {
        Dialog dialog = topDialog();
        if (dialog != null) dialog.onBackPressed();
        else if (top() != null) top().get().onBackPressed();
        else throw new StepError("nothing on the screen");
    }

    /** A PNG of the screen, or of the view of that id alone, drawn whole even where it is scrolled off the screen. */
    void shot(String name, String id) throws Exception {
        Bitmap image = frame;
        if (!id.isEmpty()) {
            View view = find(root(), id);
            // At the view's own size, so a list taller than the screen is drawn whole.
            image = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
            image.eraseColor(Color.DKGRAY); // the ground behind it (the screen's backdrop is not drawn)
            view.draw(new Canvas(image));
        } else if (!draw()) {
            throw new StepError("no activity on the screen");
        }
        try (FileOutputStream file = new FileOutputStream(name + ".png")) {
            image.compress(Bitmap.CompressFormat.PNG, 100, file);
        }
        out.println("  (wrote " + name + ".png, " + image.getWidth() + "x" + image.getHeight() + ")");
    }

    // ---- the screen ----

    /** The display draws a frame: the top activity, dimmed under its open dialog (views that move in computeScroll, as drawers and pagers do, need it). */
    boolean draw() {
        // A decor view of width 0 is not laid out yet, so there is no frame.
        if (top() == null || top().get().getWindow().getDecorView().getWidth() == 0) return false;
        View root = top().get().getWindow().getDecorView();
        if (frame == null || frame.getWidth() != root.getWidth() || frame.getHeight() != root.getHeight())
            frame = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        // The bitmap is kept between frames and cleared for each one.
        frame.eraseColor(0);
        // the frame's time, which view animations (Animation) step by, as ViewRootImpl sets it
        ReflectionHelpers.setField(ReflectionHelpers.getField(root, "mAttachInfo"), "mDrawingTime", SystemClock.uptimeMillis());
        Canvas canvas = new Canvas(frame);
        root.draw(canvas);
        Dialog dialog = topDialog();
        if (dialog != null) {
            View window = dialog.getWindow().getDecorView();
            // The activity is dimmed, and then the dialog is drawn in the middle of the frame.
            canvas.drawColor(0x99000000);
            canvas.translate((frame.getWidth() - window.getWidth()) / 2f, (frame.getHeight() - window.getHeight()) / 2f);
            window.draw(canvas);
        }
        return true;
    }

    /** The open dialog on top: an overlay window first, else the last shown. */
    Dialog topDialog() {
        Dialog top = null;
        for (Dialog dialog : ShadowDialog.getShownDialogs())
            if (dialog.isShowing() && dialog.getWindow().getDecorView().isAttachedToWindow() && (top == null || !overlay(top))) top = dialog;
        return top;
    }

    /** A window drawn over other apps, as the weather news is. */
    static boolean overlay(Dialog dialog) {
        return dialog.getWindow().getAttributes().type == WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
    }

    /** The root view of the top window: the open dialog, else the top activity. */
    View root() {
        Dialog dialog = topDialog();
        if (dialog != null) return dialog.getWindow().getDecorView();
        if (top() == null) throw new StepError("no activity on the screen");
        return top().get().getWindow().getDecorView();
    }

    void printTop() {
        Dialog dialog = topDialog();
        if (dialog != null) {
            out.println(overlay(dialog) ? "[overlay]" : "[dialog]");
            texts(dialog.getWindow().getDecorView(), "  ");
        } else if (top() == null) {
            out.println("[no activity]");
        } else {
            View drawer = openDrawer(top().get().getWindow().getDecorView());
            out.println("[" + top().get().getClass().getSimpleName() + (drawer != null ? " drawer" : "") + "]");
            texts(drawer != null ? drawer : top().get().getWindow().getDecorView(), "  ");
        }
        ShadowActivity.PermissionsRequest request = top() == null ? null : shadowOf(top().get()).getLastRequestedPermission();
        // Printed until the user answers it.
        if (request != null && request != answered) out.println("  (permission request: " + String.join(", ", request.requestedPermissions) + ")");
        // Only when a toast was shown since the last print, and then only the latest.
        if (ShadowToast.shownToastCount() > toasts) out.println("  (toast) " + ShadowToast.getTextOfLatestToast());
        toasts = ShadowToast.shownToastCount();
    }

    View openDrawer(View root) {
        for (View view : views(root, true)) {
            if (!(view.getParent() instanceof DrawerLayout)) continue;
            DrawerLayout layout = (DrawerLayout) view.getParent();
            // Gravity 0 is the content; a drawer shown even partly counts as open.
            if (((DrawerLayout.LayoutParams) view.getLayoutParams()).gravity != 0 && layout.isDrawerVisible(view)) return view;
        }
        return null;
    }

    /** Prints each TextView (buttons and fields too) with a text that the user sees, and a pull-to-refresh spinner. */
    void texts(View root, String indent) {
        for (View view : views(root, true))
            if (view instanceof TextView && ((TextView) view).getText().length() > 0)
                out.println(indent + name(view) + ": " + ((TextView) view).getText().toString().replace("\n", "\\n"));
            else if (view instanceof SwipeRefreshLayout && ((SwipeRefreshLayout) view).isRefreshing())
                out.println(indent + name(view) + ": (spinner)");
    }

    /** The views of the tree in drawing order; seenOnly: only those that the user sees. */
    List<View> views(View view, boolean seenOnly) {
        List<View> views = new ArrayList<>();
        // A view that is not seen hides all its children.
        if (seenOnly && !seen(view)) return views;
        views.add(view);
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) views.addAll(views(((ViewGroup) view).getChildAt(i), seenOnly));
        return views;
    }

    /** Shown, laid out and not off the screen sideways (as the other pages of a pager are). */
    boolean seen(View view) {
        if (view.getVisibility() != View.VISIBLE || view.getWidth() == 0 || view.getHeight() == 0) return false;
        int[] xy = new int[2];
        view.getLocationInWindow(xy);
        // Only sideways is checked: a row scrolled off above or below still counts as seen.
        return xy[0] < view.getRootView().getWidth() && xy[0] + view.getWidth() > 0;
    }

    /** The whole view tree: id, class, V(isible)/I(nvisible)/G(one), text. */
    void dump(View view, String indent) {
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText().toString().replace("\n", "\\n") + "\"" : "";
        out.println(indent + name(view) + " " + simpleName(view.getClass().getName()) + " " + "VIG".charAt(view.getVisibility() / 4) + text);
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) dump(((ViewGroup) view).getChildAt(i), indent + "  ");
    }

    /** The first view with that id name that the user sees. */
    View find(View root, String id) {
        return find(root, id, 1);
    }

    /** The n-th view with that id name that the user sees, 1 being the first. */
    View find(View root, String id, int n) {
        // An n below 1 finds nothing.
        for (View view : views(root, true)) if (name(view).equals(id) && --n == 0) return view;
        throw new StepError("no view '" + id + "' on the screen");
    }

    View findOrNull(View root, String id) {
        for (View view : views(root, true)) if (name(view).equals(id)) return view;
        return null;
    }

    <T> T first(View root, Class<T> type, boolean seenOnly) {
        for (View view : views(root, seenOnly)) if (type.isInstance(view)) return type.cast(view);
        return null;
    }

    String name(View view) {
        if (view.getId() == View.NO_ID) return "-";
        try {
            return view.getResources().getResourceEntryName(view.getId());
        } catch (RuntimeException generatedId) {
            return "-";
        }
    }

    void layout(View view, int width, int height) {
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, width, height);
    }

    // This screen is xhdpi, density 2: dp(15) is 30 px.
    int dp(int dp) { return Math.round(dp * app.getResources().getDisplayMetrics().density); }

    static String simpleName(String className) { return className.substring(className.lastIndexOf('.') + 1); }

    static <T> Class<? extends T> load(String className, Class<T> type) throws ClassNotFoundException {
        // A class not of that type throws ClassCastException.
        return Class.forName(className).asSubclass(type);
    }
}
