package com.jx.sleepzuoyou;

import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.MotionEvent;
import android.view.View;

import com.jx.sleepzuoyou.event.ChildModeEvent;
import com.jx.sleepzuoyou.fragment.DeviceLiftFragment;
import com.jx.sleepzuoyou.fragment.DeviceLiftMainFragment;
import com.jx.sleepzuoyou.fragment.DeviceLiftSplitFragment;
import com.jx.sleepzuoyou.fragment.DeviceLiftTrippleFragment;
import com.jx.sleepzuoyou.ui.LauncherActivity;
import com.jx.sleepzuoyou.ui.LoginActivity;
import com.jx.sleepzuoyou.ui.MainActivity;
import com.jx.sleepzuoyou.view.bar.VerticalSeekBar;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The lift tab's jobs, from the app's start as a visitor. */
@RunWith(RobolectricTestRunner.class)
public class LiftTest extends AppTestSupport {
    private MainActivity main;

    /** Enters as a visitor and opens the lift tab of the home screen. */
    private DeviceLiftMainFragment openLiftTab() {
        launch(LauncherActivity.class);
        LoginActivity login = next(LoginActivity.class);
        login.findViewById(R.id.tv_visitor).performClick();
        main = next(MainActivity.class);
        main.findViewById(R.id.tab_lift).performClick();
        ShadowLooper.idleMainLooper();
        return find(main.getSupportFragmentManager(), DeviceLiftMainFragment.class);
    }

    private <T extends Fragment> T page(Class<T> cls) {
        return find(main.getSupportFragmentManager(), cls);
    }

    private static <T extends Fragment> T find(FragmentManager fm, Class<T> cls) {
        for (Fragment f : fm.getFragments()) {
            if (cls.isInstance(f)) {
                return cls.cast(f);
            }
            T inner = find(f.getChildFragmentManager(), cls);
            if (inner != null) {
                return inner;
            }
        }
        return null;
    }

    private static void choose(DeviceLiftMainFragment lift, int radio) {
        lift.getView().findViewById(radio).performClick();
        lift.getView().findViewById(R.id.btn_ok).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** A finger pressed and lifted at the middle of the view, delivered through the window. */
    private void tapThroughWindow(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        View decor = main.getWindow().getDecorView();
        decor.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        decor.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void choosingAVariantShowsItsPage() {
        DeviceLiftMainFragment lift = openLiftTab();
        assertTrue(page(DeviceLiftFragment.class).getView().isShown());
        assertFalse(page(DeviceLiftTrippleFragment.class).getView().isShown());

        choose(lift, R.id.lift_sel2);
        assertTrue(page(DeviceLiftTrippleFragment.class).getView().findViewById(R.id.sc_change).isShown());
        assertFalse(page(DeviceLiftFragment.class).getView().isShown());

        choose(lift, R.id.lift_sel3);
        assertTrue(page(DeviceLiftSplitFragment.class).getView().findViewById(R.id.sc_change_split).isShown());
        assertFalse(page(DeviceLiftTrippleFragment.class).getView().isShown());
    }

    @Test
    public void childLockCoversTheControlsUntilItIsOff() {
        openLiftTab();
        View root = page(DeviceLiftFragment.class).getView();
        View overlay = root.findViewById(R.id.childMode_layout);
        VerticalSeekBar head = root.findViewById(R.id.seeb_left_tou);

        // The home sleep page switches the lock with a plain post.
        EventBus.getDefault().post(new ChildModeEvent(true));
        ShadowLooper.idleMainLooper();
        assertTrue(overlay.isShown());
        tapThroughWindow(root.findViewById(R.id.iv_tou_jia));
        assertEquals(0, head.getProgress());

        EventBus.getDefault().post(new ChildModeEvent(false));
        ShadowLooper.idleMainLooper();
        assertFalse(overlay.isShown());
        tapThroughWindow(root.findViewById(R.id.iv_tou_jia));
        assertEquals(1, head.getProgress());
    }
}
