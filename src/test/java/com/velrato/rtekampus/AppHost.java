/*
 * Plays the Android system around the app inside one JVM. It keeps its own activity stack and
 * drives each activity through its lifecycle with a controller. After every command, follow() lets
 * the loopers, network and pools go quiet, runs the services the app started, opens in-app
 * activities the top one started and closes finished ones, handing results back. Intents no app
 * activity resolves collect in outside, where gallery() can answer an image pick. Views are found
 * by id name, text or tag, looking first in an open drawer or a showing dialog. start() must come
 * before any exec, since it prepares Retrofit, the backend, the gallery, service tracking and the
 * first screen.
 */
package com.velrato.rtekampus;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Looper;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.firebase.messaging.RemoteMessage;
import com.velrato.rtekampus.firebase.MyFirebaseMessagingService;
import com.otaliastudios.cameraview.CameraView;
import com.otaliastudios.cameraview.PictureResult;
import com.otaliastudios.cameraview.controls.PictureFormat;
import com.otaliastudios.cameraview.internal.WorkerHandler;
import com.otaliastudios.cameraview.size.Size;
import com.velrato.rtekampus.retrofit.RetroClient;
import com.velrato.rtekampus.ui.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import backend.Backend;
import okhttp3.OkHttpClient;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part, and no more: starts the backend replacement, launches MainActivity, follows the
 * activities the app starts (results go back to the caller) and reads commands, one a line.
 * The start command runs {@link #run()}; the job tests drive the app through {@link #exec}.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class AppHost {

    /**
     * Obtained from Backend.get() in start; tests can read or change it between commands.
     */
    public Backend backend;
    /**
     * Activities in launch order, with the top one last. Entries are added only by open and
     * removed only by close.
     */
    public final List<Activity> stack = new ArrayList<>();
    /** Intents that no activity of the app takes: calls, shares, picks, pages. */
    public final List<Intent> outside = new ArrayList<>();
    /**
     * Each activity's controller, used to move it through pause, stop, restart, resume and
     * destroy.
     */
    private final Map<Activity, ActivityController<?>> controllers = new HashMap<>();
    /**
     * For activities started for a result: the caller and the intent it sent, so close can deliver
     * the result to the caller.
     */
    private final Map<Activity, Object[]> callers = new HashMap<>();
    /**
     * Activities paused and stopped when another opened over them. close destroys such an activity
     * without pausing it again, and restarts one that comes back to the top.
     */
    private final Set<Activity> stopped = new HashSet<>();
    /**
     * One controller per service class name, so repeated starts reach the same instance.
     */
    private final Map<String, ServiceController<? extends Service>> services = new HashMap<>();
    /**
     * Toasts already reported. exec prints a toast only when the global count grows past this.
     */
    private int toasts;

    @Test
    public void run() throws Exception {
        start();
        // Commands come from the file named by the script property, else from the commands
        // property, else from a default that prints the screen and saves a shot named start.
        String script = System.getProperty("script");
        String commands = script != null ? new String(Files.readAllBytes(Paths.get(script)), "UTF-8")
                : System.getProperty("commands", "screen\nshot start");
        // Split on newlines and semicolons, so one property can hold a whole script but typed text
        // cannot contain ';'. Blank pieces are skipped, and each command is echoed after "> "
        // ahead of its output.
        for (String line : commands.split("[;\n]")) {
            if (!line.trim().isEmpty()) {
                System.out.println("> " + line.trim());
                System.out.print(exec(line.trim()));
            }
        }
    }

    /** Starts the backend (at its seed state) and launches the app. */
    public AppHost start() {
        // Retrofit calls back on the main thread only on Dalvik: the host is that runtime here.
        String vm = System.getProperty("java.vm.name");
        // The name is changed only while Retrofit's Platform class initializes. It picks its
        // platform once, in static init, so putting the real name back afterwards keeps that
        // choice.
        System.setProperty("java.vm.name", "Dalvik");
        try {
            Class.forName("retrofit2.Platform", true, AppHost.class.getClassLoader());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        } finally {
            // In finally, so the rest of the JVM sees its own name again even when loading fails.
            System.setProperty("java.vm.name", vm);
        }
        backend = Backend.get();
        backend.reset();
        // Both are in place before the first launch, so anything the first screen does already
        // meets them.
        galleryApp();
        trackServices();
        // An empty intent: launch turns it into the launcher's entry into MainActivity.
        launch(new Intent());
        return this;
    }

    /** Signs in on the login screen that shows, as a user types. */
    public AppHost signIn(String email, String password) {
        // Expects the login screen on top; find fails with a screen dump if these ids are not
        // shown.
        exec("type et_email " + email);
        exec("type et_password " + password);
        exec("tap btn_login");
        return this;
    }

    public Activity top() {
        // null once every activity has closed; most commands need an open activity and fail on
        // null.
        return stack.isEmpty() ? null : stack.get(stack.size() - 1);
    }

    /** Runs one command and returns what it prints. */
    public String exec(String line) {
        // At most three words: the command, a first argument, and the rest of the line as one
        // piece, so "type et_email a b" types "a b".
        String[] w = line.split(" ", 3);
        // Everything after the first space, for commands whose one argument may contain spaces,
        // such as tapping a label.
        String arg = line.contains(" ") ? line.substring(line.indexOf(' ') + 1) : "";
        StringBuilder out = new StringBuilder();
        switch (w[0]) {
            case "type":
                ((EditText) find(w[1])).setText(w.length > 2 ? w[2] : "");
                break;
            case "tap":
                tap(arg);
                break;
            case "pick":
                ((Spinner) find(w[1])).setSelection(Integer.parseInt(w[2]), false);
                break;
            case "back":
                // A showing dialog of the top activity takes the back press first, as it would on
                // a device.
                if (dialog() != null) {
                    dialog().onBackPressed();
                } else {
                    top().onBackPressed();
                }
                break;
            case "launch":
                Intent intent = new Intent();
                // An argument goes into the "type" extra of the launch intent; without one, the
                // intent is as plain as the one start sends.
                if (!arg.isEmpty()) {
                    intent.putExtra("type", arg);
                }
                launch(intent);
                break;
            case "grant":
                // Short names get the platform prefix, so "CAMERA" becomes
                // "android.permission.CAMERA"; a name containing a dot is used as given.
                grant(arg.contains(".") ? arg : "android.permission." + arg);
                break;
            case "location":
                // Latitude, then longitude, in decimal degrees.
                location(Double.parseDouble(w[1]), Double.parseDouble(w[2]));
                break;
            case "wait":
                if (!arg.isEmpty()) {
                    // Advances the main looper's clock by the given seconds and runs whatever
                    // falls due: "1.5" idles 1500 ms. Without an argument nothing runs here,
                    // though follow below still settles.
                    ShadowLooper.idleMainLooper((long) (Double.parseDouble(arg) * 1000), TimeUnit.MILLISECONDS);
                }
                break;
            case "push":
                // Split into four so the body keeps its spaces: "push chat Hi there all" gives
                // type chat, title Hi and body "there all".
                push(line.split(" ", 4));
                break;
            case "screen":
                out.append(screen());
                break;
            case "shot":
                // An empty name saves the shot as screen.png.
                out.append(shot(arg)).append('\n');
                break;
            case "photo":
                photo(arg);
                break;
            case "gallery":
                gallery(arg);
                break;
            default:
                throw new IllegalArgumentException("unknown command: " + line);
        }
        // Every command, even screen and shot, ends by handling whatever the app started or
        // finished.
        follow();
        // ShadowToast counts across the whole run, so comparing with the last seen count reports
        // only new toasts. If several show during one command, only the latest text is printed.
        if (ShadowToast.shownToastCount() > toasts) {
            toasts = ShadowToast.shownToastCount();
            out.append("toast: ").append(ShadowToast.getTextOfLatestToast()).append('\n');
        }
        return out.toString();
    }

    private void launch(Intent intent) {
        // An explicit component plus MAIN and LAUNCHER, as the launcher sends it.
        intent.setComponent(new ComponentName(RuntimeEnvironment.getApplication(), MainActivity.class));
        intent.setAction(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        // No caller and a code of -1, so open records no one to receive a result.
        open(intent, null, -1);
        follow();
    }

    private void open(Intent intent, Activity caller, int requestCode) {
        ActivityController<? extends Activity> c;
        try {
            // The class is loaded by name from the intent's component, so the component must
            // already be set; every caller sets it first.
            c = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        Activity below = top();
        // The activity below is paused and stopped unless it is already finishing; a finishing one
        // is left for close to tear down.
        if (below != null && !below.isFinishing()) {
            controllers.get(below).pause().stop();
            stopped.add(below);
        }
        Activity a = c.get();
        stack.add(a);
        controllers.put(a, c);
        // Only starts for a result carry a code of 0 or more; a plain start reaches here with a
        // negative code and records no caller.
        if (caller != null && requestCode >= 0) {
            callers.put(a, new Object[]{caller, intent});
        }
        // setup runs create, start, post-create, resume and visible in that order.
        c.setup();
    }

    /** Lets the app settle, then opens what it started and closes what it finished. */
    public void follow() {
        // At most 100 rounds. Each round settles, handles services, at most one started activity
        // and any finishing ones, and the loop ends at the first round with no change. A longer
        // chain simply stops without an error.
        for (int round = 0; round < 100; round++) {
            settle();
            boolean changed = services();
            Activity top = top();
            // Only the top activity's starts are read, one per round. Starts made by activities
            // below wait until those are on top again.
            ShadowActivity.IntentForResult next = top == null ? null : shadowOf(top).getNextStartedActivityForResult();
            if (next != null) {
                // Takes the same intent off the plain started-activity queue too, so it is not
                // seen there a second time.
                shadowOf(top).getNextStartedActivity();
                // Implicit intents are resolved through the package manager; this is how the
                // gallery set up in start answers image picks.
                ComponentName cn = next.intent.getComponent() != null ? next.intent.getComponent()
                        : next.intent.resolveActivity(RuntimeEnvironment.getApplication().getPackageManager());
                // Only activities of this package are opened. Anything resolved elsewhere, or not
                // at all, is recorded in outside.
                if (cn != null && cn.getPackageName().equals(RuntimeEnvironment.getApplication().getPackageName())) {
                    next.intent.setComponent(cn);
                    // CLEAR_TASK finishes everything already on the stack; the closing loop just
                    // below removes those activities in this same round.
                    if ((next.intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
                        for (Activity a : new ArrayList<>(stack)) {
                            a.finish();
                        }
                    }
                    // The starter is passed as the caller; open keeps it only for a real request
                    // code.
                    open(next.intent, top, next.requestCode);
                } else {
                    outside.add(next.intent);
                    System.out.println("started outside the app: " + next.intent);
                }
                changed = true;
            }
            // Iterates a copy because close removes entries from the stack.
            for (Activity a : new ArrayList<>(stack)) {
                if (a.isFinishing() || a.isDestroyed()) {
                    close(a);
                    changed = true;
                }
            }
            if (!changed) {
                return;
            }
        }
    }

    /** Runs the services the app starts (a start command each time), destroys those stopped and those that stopped themselves. */
    private boolean services() {
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        boolean changed = false;
        // Stop calls are handled before start calls in each round; a stop for a service that was
        // never created only drains the queue. Each drained call counts as a change.
        for (Intent i; (i = app.getNextStoppedService()) != null; changed = true) {
            ServiceController<?> c = services.remove(i.getComponent().getClassName());
            if (c != null) {
                c.destroy();
            }
        }
        for (Intent i; (i = app.getNextStartedService()) != null; changed = true) {
            ServiceController<? extends Service> c = services.get(i.getComponent().getClassName());
            // The first start builds and creates the service; later starts reuse it, since the
            // system keeps one instance per service.
            if (c == null) {
                try {
                    c = Robolectric.buildService(Class.forName(i.getComponent().getClassName()).asSubclass(Service.class), i).create();
                } catch (ClassNotFoundException e) {
                    throw new IllegalStateException(e);
                }
                services.put(i.getComponent().getClassName(), c);
            }
            // Flags 0 and start id 1 on every call, so the service sees the same start id each
            // time.
            c.withIntent(i).startCommand(0, 1);
        }
        // Android keeps one registration per receiver and equal filter (a service's broadcasts come once); Robolectric keeps each.
        List<ShadowApplication.Wrapper> rs = ReflectionHelpers.getField(shadowOf(ShadowInstrumentation.getInstrumentation()), "registeredReceivers");
        synchronized (rs) {
            // Walks from the end so removals do not shift entries not yet checked. Each later copy
            // of an earlier receiver-and-filter pair is dropped, keeping the first registration. i
            // stops at 1 because entry 0 has nothing before it.
            for (int i = rs.size() - 1; i > 0; i--) {
                for (int j = 0; j < i; j++) {
                    if (rs.get(i).broadcastReceiver == rs.get(j).broadcastReceiver && IntentFilter.filterEquals(rs.get(i).intentFilter, rs.get(j).intentFilter)) {
                        rs.remove(i);
                        break;
                    }
                }
            }
        }
        for (String name : new ArrayList<>(services.keySet())) {
            // A service that called stopSelf is taken off the running list and destroyed here.
            if (shadowOf(services.get(name).get()).isStoppedBySelf()) {
                listRunning(name, false);
                services.remove(name).destroy();
                changed = true;
            }
        }
        return changed;
    }

    /** Lists a service as running from the app's start call to its stop call, at once, as the system does. */
    private void trackServices() {
        // Robolectric's private lists of start and stop calls are swapped for lists whose add also
        // updates the running-service list. This lets the app see its service as running as soon
        // as it calls start, before follow creates the service.
        Object calls = shadowOf(ShadowInstrumentation.getInstrumentation());
        // One pass per list: true hooks startedServices, false hooks stoppedServices.
        for (boolean start : new boolean[]{true, false}) {
            String field = start ? "startedServices" : "stoppedServices";
            // Only add is overridden; calls that fill the list any other way, such as addAll, skip
            // the hook.
            ReflectionHelpers.setField(calls, field, new ArrayList<Intent.FilterComparison>() {
                @Override
                public boolean add(Intent.FilterComparison call) {
                    listRunning(call.getIntent().getComponent().getClassName(), start);
                    return super.add(call);
                }
            });
        }
    }

    private void listRunning(String name, boolean running) {
        ActivityManager am = RuntimeEnvironment.getApplication().getSystemService(ActivityManager.class);
        // Copied because the shadow's list is replaced as a whole through setServices.
        List<ActivityManager.RunningServiceInfo> list = new ArrayList<>(am.getRunningServices(Integer.MAX_VALUE));
        // Removing any entry of the same class first keeps at most one entry per service, so a
        // repeated start does not list it twice. For a stop, this removal alone takes it off.
        list.removeIf(info -> info.service.getClassName().equals(name));
        if (running) {
            ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
            info.service = new ComponentName(RuntimeEnvironment.getApplication(), name);
            list.add(info);
        }
        shadowOf(am).setServices(list);
    }

    private void close(Activity a) {
        // Checked before removal: only closing the top activity can uncover another.
        boolean wasTop = a == top();
        stack.remove(a);
        ActivityController<?> c = controllers.remove(a);
        // A stopped activity needs only destroy, and a running one goes through pause and stop
        // first. One the app has already destroyed is left alone.
        if (stopped.remove(a)) {
            c.destroy();
        } else if (!a.isDestroyed()) {
            c.pause().stop().destroy();
        }
        // The uncovered activity is restarted only if it had been stopped beneath the closed one.
        boolean resume = wasTop && stopped.remove(top());
        if (resume) {
            controllers.get(top()).restart();
        }
        // The result is delivered between restart and resume, as on a device, where
        // onActivityResult comes before onResume. It reaches the caller only if the caller is
        // still on the stack.
        Object[] from = callers.remove(a);
        if (from != null && stack.contains(from[0])) {
            // The code and data are whatever the closed activity set before finishing.
            shadowOf((Activity) from[0]).receiveResult((Intent) from[1], shadowOf(a).getResultCode(), shadowOf(a).getResultIntent());
        }
        if (resume) {
            controllers.get(top()).resume();
        }
    }

    /** Runs the main looper until it, the network calls and the background tasks (the camera library's too) are idle. */
    public void settle() {
        // AsyncTask's shared pool, the Retrofit client's OkHttp dispatcher and the camera
        // library's worker looper are checked along with the main looper.
        ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        OkHttpClient http = (OkHttpClient) RetroClient.getClient().callFactory();
        Looper camera = WorkerHandler.get().getLooper();
        // Ends after three idle checks in a row, or after 2000 rounds, whichever comes first; any
        // busy check resets the count. With 20 ms sleeps when quiet, an idle app returns after
        // about 60 ms. A busy one gives up after at least 20 s (2000 × 10 ms) without an error.
        for (int quiet = 0, i = 0; quiet < 3 && i < 2000; i++) {
            // Runs what is due now on the main looper, including callbacks that background threads
            // have posted.
            shadowOf(Looper.getMainLooper()).idle();
            boolean busy = http.dispatcher().runningCallsCount() > 0 || pool.getActiveCount() > 0 || !pool.getQueue().isEmpty()
                    || !shadowOf(Looper.getMainLooper()).isIdle() || !shadowOf(camera).isIdle();
            quiet = busy ? 0 : quiet + 1;
            try {
                // A real sleep gives the network and pool threads time to make progress between
                // checks.
                Thread.sleep(busy ? 10 : 20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** The dialog on top, if one shows over the activity on top. */
    public Dialog dialog() {
        // Only the latest dialog is checked; an older one still showing beneath it is not found.
        Dialog d = ShadowDialog.getLatestDialog();
        Context c = d == null ? null : d.getContext();
        // Unwraps context wrappers, such as a dialog's themed context, until an Activity or a
        // plain context is reached.
        while (c instanceof ContextWrapper && !(c instanceof Activity)) {
            c = ((ContextWrapper) c).getBaseContext();
        }
        // A dismissed dialog, or one belonging to another activity, counts as none.
        return d != null && d.isShowing() && c == top() ? d : null;
    }

    private View root() {
        Dialog d = dialog();
        // When a dialog shows, its window is the root, so finds and screen dumps cover only the
        // dialog, as touches on a device would.
        return d != null ? d.getWindow().getDecorView() : top().getWindow().getDecorView();
    }

    /** The open drawer of the window on top, if one shows. */
    private View drawer() {
        // No drawer is looked for while a dialog shows, and only the first DrawerLayout in the
        // window is checked.
        View d = dialog() == null ? byType(top().getWindow().getDecorView(), DrawerLayout.class) : null;
        for (int i = 0; d != null && i < ((DrawerLayout) d).getChildCount(); i++) {
            View c = ((DrawerLayout) d).getChildAt(i);
            // Children with a layout gravity are drawers; the child with NO_GRAVITY is the
            // content.
            if (((DrawerLayout.LayoutParams) c.getLayoutParams()).gravity != Gravity.NO_GRAVITY && ((DrawerLayout) d).isDrawerOpen(c)) {
                return c;
            }
        }
        return null;
    }

    /** A view by id name (the app's, then android's), or else by its visible text or text tag; in an open drawer first. */
    public View find(String key) {
        View drawer = drawer();
        // The drawer is searched first, so its item wins over a view with the same name in the
        // content behind it.
        View v = drawer != null ? lookup(drawer, key) : null;
        v = v != null ? v : lookup(root(), key);
        if (v == null) {
            // The failure message includes the current screen dump.
            throw new AssertionError("no view '" + key + "' on screen:\n" + screen());
        }
        return v;
    }

    private static View lookup(View root, String key) {
        for (String pkg : new String[]{RuntimeEnvironment.getApplication().getPackageName(), "android"}) {
            // getIdentifier returns 0 for an unknown name. An id that is found but hidden falls
            // through to the platform's ids, then to the text search.
            int id = root.getResources().getIdentifier(key, "id", pkg);
            View v = id == 0 ? null : root.findViewById(id);
            if (v != null && v.isShown()) {
                return v;
            }
        }
        return byText(root, key);
    }

    private static View byText(View v, String text) {
        // A hidden view is skipped together with everything under it.
        if (!v.isShown()) {
            return null;
        }
        // The whole text must match, not a part of it. A tag matches only when it is a String
        // equal to the key. The search is depth-first, so the first match in child order wins.
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText()) || text.equals(v.getTag())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View f = byText(g.getChildAt(i), text);
                if (f != null) {
                    return f;
                }
            }
        }
        return null;
    }

    private void tap(String key) {
        // Resolved before find so that a menu item can still be tapped by its id when no view on
        // screen has it.
        int menuId = top().getResources().getIdentifier(key, "id", top().getPackageName());
        View v;
        try {
            v = find(key);
        } catch (AssertionError e) {
            // Menu items are clicked through the options menu, and only while no dialog shows.
            if (menuId != 0 && dialog() == null && shadowOf(top()).clickMenuItem(menuId)) {
                return;
            }
            // Last try: scroll the lists until a row with this text appears, otherwise rethrow the
            // first error.
            v = scrollTo(root(), root(), key);
            if (v == null) {
                throw e;
            }
        }
        // Walks up from the found view to the first ancestor a touch would reach.
        for (View c = v; c != null; c = c.getParent() instanceof View ? (View) c.getParent() : null) {
            // A list row with no click listener of its own gets an item click on its list, with
            // its position and id. Rows of a Spinner are left to the normal click.
            if (c.getParent() instanceof AdapterView && !(c.getParent() instanceof Spinner) && !c.hasOnClickListeners()) {
                AdapterView<?> list = (AdapterView<?>) c.getParent();
                int pos = list.getPositionForView(c);
                list.performItemClick(c, pos, list.getItemIdAtPosition(pos));
                return;
            }
            if (c.isClickable() || c.hasOnClickListeners()) {
                c.performClick();
                return;
            }
        }
        // No clickable view on the way up, so the found view is clicked anyway.
        v.performClick();
    }

    /** Scrolls the lists on screen, row by row, until a view with this text shows. */
    private View scrollTo(View root, View v, String text) {
        // Only ListViews are scrolled, one position at a time with a settle after each so new rows
        // are laid out. A match anywhere under root ends the search.
        for (int i = 0; v instanceof ListView && v.isShown() && i < ((ListView) v).getCount(); i++) {
            ((ListView) v).setSelection(i);
            settle();
            View f = byText(root, text);
            if (f != null) {
                return f;
            }
        }
        // Then recurses into children, so nested lists are tried too.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View f = scrollTo(root, ((ViewGroup) v).getChildAt(i), text);
            if (f != null) {
                return f;
            }
        }
        return null;
    }

    private void grant(String permission) {
        // The grant is app-wide; then the top activity's last permission request, if any, is
        // answered by checking each requested permission, and any not granted reports DENIED.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permission);
        ShadowActivity.PermissionsRequest r = shadowOf(top()).getLastRequestedPermission();
        if (r != null) {
            int[] results = new int[r.requestedPermissions.length];
            for (int i = 0; i < results.length; i++) {
                results[i] = top().checkSelfPermission(r.requestedPermissions[i]) == PackageManager.PERMISSION_GRANTED
                        ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
            }
            // The request is not cleared, so a second grant answers the same request again.
            top().onRequestPermissionsResult(r.requestCode, r.requestedPermissions, results);
        }
    }

    /** The last known GPS fix, with location and the GPS provider on. */
    private void location(double lat, double lon) {
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(lat);
        l.setLongitude(lon);
        l.setTime(System.currentTimeMillis());
        // Location services and the GPS provider are switched on too, so checks for an enabled
        // provider pass.
        shadowOf(lm).setLocationEnabled(true);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, l);
    }

    /** A data message delivered to the messaging service, as Play services do. */
    private void push(String[] w) {
        Map<String, String> data = new HashMap<>();
        // Keys type, title and body; a missing title or body becomes empty text.
        data.put("type", w[1]);
        data.put("title", w.length > 2 ? w[2] : "");
        data.put("body", w.length > 3 ? w[3] : "");
        // A fresh service instance, built and created, is handed the message directly; it is
        // neither kept nor destroyed afterwards.
        Robolectric.buildService(MyFirebaseMessagingService.class).create().get().onMessageReceived(new RemoteMessage("host", data));
    }

    /** A gallery app on the device: it takes image picks (ACTION_GET_CONTENT image/*). */
    private void galleryApp() {
        // A package other than the app's, so follow records the picks it resolves in outside
        // instead of opening them.
        ComponentName app = new ComponentName("example.gallery", "example.gallery.Pick");
        IntentFilter f = new IntentFilter(Intent.ACTION_GET_CONTENT);
        f.addCategory(Intent.CATEGORY_DEFAULT);
        f.addCategory(Intent.CATEGORY_OPENABLE);
        try {
            // addDataType throws a checked exception for a malformed type, hence the wrapping.
            f.addDataType("image/*");
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(app);
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(app, f);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The gallery app's answer to the pending pick: the file's Uri. */
    private void gallery(String file) {
        Intent pick = null;
        // The last ACTION_GET_CONTENT in outside is the pending pick. It is removed, so a later
        // gallery command answers a newer pick.
        for (Intent i : outside) {
            pick = Intent.ACTION_GET_CONTENT.equals(i.getAction()) ? i : pick;
        }
        outside.remove(pick);
        // Answers the top activity with RESULT_OK and a file Uri for the given path.
        shadowOf(top()).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(new File(file))));
    }

    /** The open CameraView's camera takes a picture: the JPEG goes to its listeners as the engine hands it on. */
    private void photo(String file) {
        // Uses the first CameraView found in the top window.
        CameraView camera = (CameraView) byType(top().getWindow().getDecorView(), CameraView.class);
        try {
            // The stub's constructor is not accessible, so reflection opens it to build a result
            // the way the engine would.
            Constructor<PictureResult.Stub> k = PictureResult.Stub.class.getDeclaredConstructor();
            k.setAccessible(true);
            PictureResult.Stub stub = k.newInstance();
            stub.data = Files.readAllBytes(Paths.get(file));
            BitmapFactory.Options o = new BitmapFactory.Options();
            // Reads only the width and height from the image header, without decoding pixels.
            o.inJustDecodeBounds = true;
            BitmapFactory.decodeByteArray(stub.data, 0, stub.data.length, o);
            stub.size = new Size(o.outWidth, o.outHeight);
            stub.facing = camera.getFacing();
            stub.format = PictureFormat.JPEG;
            // The view's private callbacks object dispatches to its registered listeners, so
            // CameraActivity's onPictureTaken runs as it would after a real capture.
            Field f = CameraView.class.getDeclaredField("mCameraCallbacks");
            f.setAccessible(true);
            Method m = f.getType().getMethod("dispatchOnPictureTaken", PictureResult.Stub.class);
            m.setAccessible(true);
            m.invoke(f.get(camera), stub);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static View byType(View v, Class<?> type) {
        // Depth-first, the view itself before its children; the loop stops at the first match.
        View f = type.isInstance(v) ? v : null;
        for (int i = 0; f == null && v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            f = byType(((ViewGroup) v).getChildAt(i), type);
        }
        return f;
    }

    /** The visible texts of the window on top, one a line, with the view's id name where it has one. */
    public String screen() {
        // The header holds the simple class name, the title if set, and ", dialog" when one shows,
        // e.g. "[MainActivity: Home, dialog]".
        StringBuilder sb = new StringBuilder("[" + top().getClass().getSimpleName()
                + (top().getTitle() != null ? ": " + top().getTitle() : "") + (dialog() != null ? ", dialog" : "") + "]\n");
        texts(root(), sb);
        return sb.toString();
    }

    private static void texts(View v, StringBuilder sb) {
        // Hidden views and everything under them are left out.
        if (!v.isShown()) {
            return;
        }
        // Views without an id have a negative id (NO_ID is -1) and print no name.
        String id = v.getId() > 0 ? idName(v) : null;
        if (v instanceof TextView) {
            TextView t = (TextView) v;
            // An empty EditText prints its hint in parentheses, e.g. "(Email)"; a null hint prints
            // "(null)".
            CharSequence s = t.getText().length() == 0 && t instanceof EditText ? "(" + t.getHint() + ")" : t.getText();
            if (s != null && s.length() > 0) {
                // Newlines are flattened so each view takes exactly one line.
                sb.append(id != null ? id + ": " : "").append(s.toString().replace('\n', ' ')).append('\n');
            }
        } else if (v instanceof Spinner && ((Spinner) v).getSelectedItem() != null) {
            // A Spinner prints its selected item in brackets. One with no selection is walked like
            // any other group.
            sb.append(id).append(" [").append(((Spinner) v).getSelectedItem()).append("]\n");
        } else if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                texts(g.getChildAt(i), sb);
            }
        }
    }

    private static String idName(View v) {
        try {
            // Ids with no resource name make this throw; those views print without a name.
            return v.getResources().getResourceEntryName(v.getId());
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** Draws the window (and a dialog over it) into target/screens/NAME.png. */
    public String shot(String name) {
        View decor = top().getWindow().getDecorView();
        // Sized to the decor view as it is laid out.
        Bitmap bmp = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        decor.draw(canvas);
        Dialog d = dialog();
        if (d != null) {
            View dv = d.getWindow().getDecorView();
            // The dialog is drawn centred over the window, offset by half the size difference: a
            // dialog 300 wide on a window 360 wide starts 30 in.
            canvas.translate((decor.getWidth() - dv.getWidth()) / 2f, (decor.getHeight() - dv.getHeight()) / 2f);
            dv.draw(canvas);
        }
        // Relative to the working directory; an empty name saves as screen.png.
        File f = new File("target/screens/" + (name.isEmpty() ? "screen" : name) + ".png");
        // Creates the folders if needed; an existing file with the same name is overwritten.
        f.getParentFile().mkdirs();
        try (FileOutputStream o = new FileOutputStream(f)) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, o);
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        return "saved " + f.getPath();
    }
}
