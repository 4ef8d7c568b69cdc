package com.jx.sleepzuoyou;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.data.BarDataSet;
import com.jx.sleepzuoyou.server.StubServer;
import com.jx.sleepzuoyou.ui.LauncherActivity;
import com.jx.sleepzuoyou.ui.LoginActivity;
import com.jx.sleepzuoyou.ui.MainActivity;
import com.jx.sleepzuoyou.utils.PreferenceUtils;
import com.squareup.okhttp.Dispatcher;
import com.squareup.okhttp.OkHttpClient;
import com.zhy.http.okhttp.OkHttpUtils;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the app's tests share: the stand-in server on this machine with the app pointed at it,
 * following the screens the app starts, and waiting for replies that arrive on other threads;
 * the ways in from the app's start (visitor, login, saved login), and reading and touching views.
 */
public abstract class AppTestSupport {
    protected StubServer server;
    private final Locale locale = Locale.getDefault();

    @Before
    public void startServer() {
        server = new StubServer().start(0);
        System.setProperty("sleep.server", server.baseUrl());
    }

    @After
    public void stopServer() {
        server.stop();
        System.clearProperty("sleep.server");
        Locale.setDefault(locale);
        FakeBed.reset();
    }

    /** Starts a screen as the launcher would. */
    protected static <T extends Activity> T launch(Class<T> cls) {
        return Robolectric.buildActivity(cls, new Intent(RuntimeEnvironment.getApplication(), cls)).setup().get();
    }

    /** The next screen the app started, which must be of the given class, brought up. */
    protected static <T extends Activity> T next(Class<T> cls) {
        ShadowLooper.idleMainLooper();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("no screen was started", intent);
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** Runs the main looper until the condition holds (HTTP replies come from other threads). */
    protected static void waitFor(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 10000;
        try {
            while (true) {
                ShadowLooper.idleMainLooper();
                if (condition.call()) {
                    return;
                }
                if (System.currentTimeMillis() > end) {
                    fail("timed out");
                }
                Thread.sleep(10);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Waits until the app's requests are answered and what they posted has run. */
    protected static void answered() throws Exception {
        Method client = OkHttpUtils.class.getDeclaredMethod("client");
        client.setAccessible(true);
        Dispatcher requests = ((OkHttpClient) client.invoke(null)).getDispatcher();
        waitFor(() -> requests.getRunningCallCount() == 0);
        ShadowLooper.idleMainLooper();
    }

    /** Runs the main looper through the next millis of (the looper's own) time. */
    protected static void idle(long millis) {
        ShadowLooper.idleMainLooper(millis, TimeUnit.MILLISECONDS);
    }

    /** The visible text on a screen, top to bottom. */
    public static List<String> visibleText(View view) {
        List<String> texts = new ArrayList<>();
        collect(view, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text.length() == 0) {
                text = ((TextView) view).getHint();
            }
            if (text != null && text.length() > 0) {
                texts.add(text.toString());
            }
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }

    /** The app from its start: the launcher routes to the login screen. */
    protected static LoginActivity loginScreen() {
        launch(LauncherActivity.class);
        return next(LoginActivity.class);
    }

    /** In from the start as a visitor: the home screen. */
    protected static MainActivity visitor() {
        loginScreen().findViewById(R.id.tv_visitor).performClick();
        return next(MainActivity.class);
    }

    /** In from the start through the login screen (terms accepted): the home screen. */
    protected static MainActivity logIn(String phone, String password) {
        LoginActivity login = loginScreen();
        ((EditText) login.findViewById(R.id.et_phone)).setText(phone);
        ((EditText) login.findViewById(R.id.et_password)).setText(password);
        ((CheckBox) login.findViewById(R.id.checkboxAgree)).setChecked(true);
        login.findViewById(R.id.btn_login).performClick();
        waitFor(login::isFinishing);
        return next(MainActivity.class);
    }

    /**
     * The app started with a saved login (auto-login) and the permissions the home screen asks for
     * granted: the home screen, on its first tab.
     */
    protected static MainActivity savedLogin(String phone, String token) {
        PreferenceUtils.putString("username", phone);
        PreferenceUtils.putString("user_token", token);
        PreferenceUtils.putBoolean("autoLogin", true);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        loginScreen();
        return next(MainActivity.class);
    }

    /** The fragment of that class under the manager, looked for in every page's child fragments too; or null. */
    protected static <T extends Fragment> T fragment(FragmentManager manager, Class<T> cls) {
        for (Fragment f : manager.getFragments()) {
            if (cls.isInstance(f)) {
                return cls.cast(f);
            }
            T inner = fragment(f.getChildFragmentManager(), cls);
            if (inner != null) {
                return inner;
            }
        }
        return null;
    }

    protected static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The image resource an ImageView shows. */
    protected static int icon(Activity a, int id) {
        return shadowOf(((ImageView) a.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    protected static int icon(View root, int id) {
        return shadowOf(((ImageView) root.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /** A duration as the sleep pages show it. */
    protected static String hm(Context context, int hours, int minutes) {
        return context.getString(R.string.f_data_sleep, hours, minutes);
    }

    /** The heights of the bars a chart shows. */
    protected static List<Float> bars(BarChart chart) {
        List<Float> bars = new ArrayList<>();
        BarDataSet set = chart.getData().getDataSetByIndex(0);
        for (int i = 0; i < set.getEntryCount(); i++) {
            bars.add(set.getEntryForIndex(i).getY());
        }
        return bars;
    }

    /** Lays the screen out on a phone-sized window, so touches land where they would. */
    protected static void layout(View root) {
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
    }

    /** The rows a list shows, laid out. */
    protected static List<View> rows(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(10000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, 10000);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(list.getChildAt(i));
        }
        return rows;
    }

    /** A touch event at (x, y) in the view, now; the main looper then runs. */
    protected static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
        ShadowLooper.idleMainLooper();
    }

    /** A tap on a segment of a two-segment control. */
    protected static void tapSegment(View control, int index) {
        float x = control.getWidth() * (index + 0.5f) / 2;
        touch(control, MotionEvent.ACTION_DOWN, x, 5);
        touch(control, MotionEvent.ACTION_UP, x, 5);
    }
}
