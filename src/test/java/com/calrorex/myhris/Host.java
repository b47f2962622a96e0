package com.calrorex.myhris;

import static org.robolectric.Shadows.shadowOf;

import android.accessibilityservice.AccessibilityServiceInfo;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityManager;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.calrorex.myhris.api.ClientApi;
import com.calrorex.myhris.helper.VolleyHelper;
import com.calrorex.myhris.home.personnel.model.PersonnelApiClient;

import okhttp3.OkHttpClient;

import org.junit.rules.TestRule;
import org.junit.runner.Description;
import org.junit.runners.model.Statement;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.Socket;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

/** Plays Android's part for the app under Robolectric: starts the activities that the app asks for,
 *  destroys those that finish, and lets the main looper deliver the server's replies. */
public class Host implements TestRule {
    /**
     * Started activities, newest on top. A controller leaves the stack only once its activity is
     * finishing.
     */
    public final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
    public final Context app = RuntimeEnvironment.getApplication();

    public Host() {
        try { // Material's SnackbarManager outlives a test: a snackbar an earlier test left showing would hold back this test's
            Class<?> manager = Class.forName("com.google.android.material.snackbar.SnackbarManager");
            Method getInstance = manager.getDeclaredMethod("getInstance");
            getInstance.setAccessible(true);
            Object instance = getInstance.invoke(null);
            for (String name : new String[]{"currentSnackbar", "nextSnackbar"}) {
                Field f = manager.getDeclaredField(name);
                f.setAccessible(true);
                f.set(instance, null);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        // with an accessibility service on, snackbars show and hide at once: their slide now and then stalls under Robolectric
        shadowOf((AccessibilityManager) app.getSystemService(Context.ACCESSIBILITY_SERVICE)).setEnabledAccessibilityServiceList(List.of(new AccessibilityServiceInfo()));
    }

    /** As a test's rule: when the test ends, what the app's one queue still holds is cancelled, so that no reply
     *  lands in the next test (not even while Robolectric sets that one up). */
    @Override
    public Statement apply(Statement base, Description description) {
        return new Statement() {
            @Override
            public void evaluate() throws Throwable {
                try {
                    base.evaluate();
                } finally {
                    VolleyHelper.getRequestQueue(app).cancelAll(request -> true);
                }
            }
        };
    }

    public Activity launch() {
        // The launcher intent names the app's start activity, so the app's own routing decides the
        // first screen.
        return open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
    }

    /** Launches the app signed out and signs in on its LoginActivity; returns the HomeActivity. */
    public Activity signIn(String email, String password) {
        launch();
        runUntil(10000, () -> top() instanceof LoginActivity);
        ((TextView) view("editLoginEmail")).setText(email);
        ((TextView) view("editLoginPassword")).setText(password);
        view("btnLogin").performClick();
        if (!runUntil(10000, () -> top() instanceof HomeActivity)) throw new AssertionError(screen());
        return top();
    }

    /**
     * Captured when the class loads, before any test replaces the default, so networkBack()
     * restores the JDK's own factory.
     */
    private static final SSLSocketFactory HTTPS = HttpsURLConnection.getDefaultSSLSocketFactory();

    /** From now on each https call of the app through the JDK (Volley) waits until the returned latch is
     *  counted down, then fails as on a dropped network; networkBack() ends it. */
    public static CountDownLatch networkDrops() {
        // One count releases every waiting call at once. Calls made after the count fail
        // immediately instead of waiting.
        CountDownLatch drop = new CountDownLatch(1);
        HttpsURLConnection.setDefaultSSLSocketFactory(new SSLSocketFactory() {
            Socket fail() throws IOException {
                // Waits at most 30 seconds, so a latch that is never counted down still lets the
                // call fail.
                try { drop.await(30, TimeUnit.SECONDS); } catch (InterruptedException e) { }
                throw new IOException("network dropped");
            }
            @Override public Socket createSocket() throws IOException { return fail(); }
            @Override public Socket createSocket(Socket s, String host, int port, boolean close) throws IOException { return fail(); }
            @Override public Socket createSocket(String host, int port) throws IOException { return fail(); }
            @Override public Socket createSocket(String host, int port, InetAddress from, int fromPort) throws IOException { return fail(); }
            @Override public Socket createSocket(InetAddress host, int port) throws IOException { return fail(); }
            @Override public Socket createSocket(InetAddress host, int port, InetAddress from, int fromPort) throws IOException { return fail(); }
            @Override public String[] getDefaultCipherSuites() { return new String[0]; }
            @Override public String[] getSupportedCipherSuites() { return new String[0]; }
        });
        return drop;
    }

    public static void networkBack() {
        // Only connections opened afterwards use the restored factory. Calls already waiting still
        // fail.
        HttpsURLConnection.setDefaultSSLSocketFactory(HTTPS);
    }

    /** From Home, opens the screen behind the tile, then runs more (such as a tab pick), while each call waits;
     *  returns the latch that lets the calls fail. */
    public CountDownLatch openWhileTheNetworkDrops(String tile, Class<? extends Activity> screen, Runnable more) {
        if (!runUntil(10000, () -> top() instanceof HomeActivity)) throw new AssertionError(screen());
        CountDownLatch drop = networkDrops();
        view(tile).performClick();
        if (!runUntil(10000, () -> screen.isInstance(top()))) throw new AssertionError(screen());
        more.run();
        return drop;
    }

    /** Opens that screen as above, leaves it while its calls wait, then lets them fail: they land after the
     *  screen is gone, and Home stays in front. */
    public void leaveBeforeTheCallsFail(String tile, Class<? extends Activity> screen, Runnable more) {
        CountDownLatch drop = openWhileTheNetworkDrops(tile, screen, more);
        // finish() only marks the screen. The step loop below destroys it and brings Home back.
        top().finish();
        if (!runUntil(10000, () -> top() instanceof HomeActivity)) throw new AssertionError(screen());
        drop.countDown();
        // Lets the failed calls deliver their errors on the main looper after their screen is
        // gone.
        settle(3000);
        if (!(top() instanceof HomeActivity)) throw new AssertionError(screen());
    }

    public Activity open(Intent intent) {
        ActivityController<? extends Activity> top = stack.peek();
        // A finishing top is left for step() to destroy instead of being paused here.
        if (top != null && !top.get().isFinishing()) top.pause().stop();
        try {
            Class<? extends Activity> c = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            // setup() runs create, start, post-create, resume and visible, so the new activity is
            // in front before this returns.
            stack.push(Robolectric.buildActivity(c, intent).setup());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        return top();
    }

    public Activity top() {
        return stack.isEmpty() ? null : stack.peek().get();
    }

    /** One turn of the host: the looper runs, new activities start, finished ones are destroyed. */
    public void step() {
        // Advances the paused main looper by 50 ms, running the replies and delayed work that fall
        // due by then.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        Intent next;
        // Drains every start the app requested since the last turn, in order. An implicit intent
        // without a component is only logged.
        while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            if (next.getComponent() == null) System.out.println("(leaves the app: " + next + ")");
            else open(next);
        }
        boolean topGone = false;
        // Iterates over a copy because finished controllers are removed from the stack inside the
        // loop.
        for (ActivityController<? extends Activity> c : new ArrayList<>(stack)) {
            if (c.get().isFinishing()) {
                topGone |= c == stack.peek();
                // Only the top activity was resumed. Lower ones were already paused and stopped
                // when something opened above them.
                if (c == stack.peek()) c.pause();
                c.stop().destroy();
                stack.remove(c);
            }
        }
        // The activity uncovered by a finished top comes back through restart and resume, as on a
        // device.
        if (topGone && !stack.isEmpty()) stack.peek().restart().resume();
    }

    /** Runs the host until the condition holds, for at most ms; returns whether it holds. */
    public boolean runUntil(long ms, BooleanSupplier until) {
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            step();
            if (until.getAsBoolean()) return true;
            // The sleep lets the Volley and OkHttp worker threads make progress between turns.
            try { Thread.sleep(20); } catch (InterruptedException e) { return false; }
        }
        // Checked once more at the deadline, so a condition met during the last sleep still
        // counts.
        return until.getAsBoolean();
    }

    /** Runs the host until no directory or leave list call (one Retrofit serves both) is in flight and their replies are delivered:
     *  OkHttp runs calls side by side, so the reply to an earlier call may land after a later one's. */
    public void replies() {
        // Retrofit builds a plain OkHttpClient when no call factory is given, so this cast holds.
        OkHttpClient client = (OkHttpClient) PersonnelApiClient.getApiClient().callFactory();
        runUntil(10000, () -> client.dispatcher().runningCallsCount() == 0);
        // One more turn delivers the replies that the finished calls posted to the main looper.
        step();
    }

    /** Runs the host until the screen has stayed the same for a second (at most ms). */
    public String settle(long ms) {
        // One-element arrays let the lambda below update these values.
        String[] last = {""};
        long[] since = {System.currentTimeMillis()};
        runUntil(ms, () -> {
            String s = screen();
            if (!s.equals(last[0])) { last[0] = s; since[0] = System.currentTimeMillis(); }
            // Any change on the screen restarts the one-second wait.
            return System.currentTimeMillis() - since[0] > 1000;
        });
        return last[0];
    }

    public <T extends View> T view(String idName) {
        // Looks up ids by name in the app's resources. An unknown name gives id 0.
        return top().findViewById(app.getResources().getIdentifier(idName, "id", app.getPackageName()));
    }

    /** A pull to refresh on that SwipeRefreshLayout: its own listener, called as the end of the gesture
     *  calls it (the spinner animation that ends a pull is not drawn here). */
    public void pull(String swipeId) {
        SwipeRefreshLayout swipe = view(swipeId);
        try {
            Field f = SwipeRefreshLayout.class.getDeclaredField("mListener");
            f.setAccessible(true);
            // Set first, as the gesture would do, so the screen already sees refreshing while its
            // listener runs.
            swipe.setRefreshing(true);
            ((SwipeRefreshLayout.OnRefreshListener) f.get(swipe)).onRefresh();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A call to the stand-in server itself (form fields in name, value pairs); returns its reply. */
    public static String call(String path, String... fields) throws IOException {
        StringBuilder form = new StringBuilder();
        // Fields alternate name and value, and an odd count throws at the last name. Only the
        // values are URL-encoded.
        for (int i = 0; i < fields.length; i += 2) {
            form.append(i == 0 ? "" : "&").append(fields[i]).append('=').append(URLEncoder.encode(fields[i + 1], StandardCharsets.UTF_8));
        }
        HttpURLConnection c = (HttpURLConnection) new URL(ClientApi.BASE_URL + path).openConnection();
        c.setDoOutput(true);
        c.getOutputStream().write(form.toString().getBytes(StandardCharsets.UTF_8));
        // A status of 400 or above makes getInputStream() throw an IOException.
        return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }

    public String text(String idName) {
        return ((TextView) view(idName)).getText().toString();
    }

    /** The screen in front: its activity, the texts it shows, and the latest toast. */
    public String screen() {
        if (top() == null) return "(no screen)";
        StringBuilder out = new StringBuilder("== " + top().getClass().getSimpleName() + " ==\n");
        texts(top().getWindow().getDecorView(), out);
        // The latest toast stays in the output until a newer toast replaces it.
        if (ShadowToast.getLatestToast() != null) out.append("(toast) ").append(ShadowToast.getTextOfLatestToast()).append('\n');
        return out.toString();
    }

    private void texts(View v, StringBuilder out) {
        // Hidden views, and everything under them, are left out.
        if (!v.isShown()) return;
        if (v instanceof TextView) {
            TextView t = (TextView) v;
            // An empty field shows its hint instead. A view with neither text nor hint adds
            // nothing.
            CharSequence shown = t.getText().length() > 0 ? t.getText() : t.getHint();
            String id = v.getId() > 0 ? app.getResources().getResourceEntryName(v.getId()) : "";
            if (shown != null && shown.length() > 0) out.append('[').append(id).append("] ").append(shown).append('\n');
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), out);
        }
    }
}
