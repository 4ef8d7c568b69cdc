package com.jx.sleepzuoyou;

import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;

import com.jx.sleepzuoyou.event.ChildModeEvent;
import com.jx.sleepzuoyou.fragment.DeviceLiftFragment;
import com.jx.sleepzuoyou.fragment.DeviceLiftMainFragment;
import com.jx.sleepzuoyou.fragment.DeviceLiftSplitFragment;
import com.jx.sleepzuoyou.fragment.DeviceLiftTrippleFragment;
import com.jx.sleepzuoyou.ui.MainActivity;
import com.jx.sleepzuoyou.view.Ruler;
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
    private static final String MAC = "00:11:22:33:44:77";
    private MainActivity main;

    /** Enters as a visitor and opens the lift tab of the home screen. */
    private DeviceLiftMainFragment openLiftTab() {
        main = visitor();
        main.findViewById(R.id.tab_lift).performClick();
        ShadowLooper.idleMainLooper();
        return page(DeviceLiftMainFragment.class);
    }

    private <T extends Fragment> T page(Class<T> cls) {
        return fragment(main.getSupportFragmentManager(), cls);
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
        View decor = main.getWindow().getDecorView();
        touch(decor, MotionEvent.ACTION_DOWN, x, y);
        touch(decor, MotionEvent.ACTION_UP, x, y);
    }

    /** A bed of that protocol linked, lying flat, what it got so far forgotten. */
    private static FakeBed bed(boolean two) {
        FakeBed bed = FakeBed.connect(two ? "BED-02-L1" : "BED-01-L1", MAC, two);
        bed.reportHeights(0, 0, 0, 0);
        ShadowLooper.idleMainLooper();
        bed.frames().clear();
        return bed;
    }

    /** Lets a v2 frame's second part go out and its resend check pass. */
    private static void settle() {
        idle(2000);
    }

    /** A finger drawn up or down a bar from one height to another. */
    private static void drag(View bar, float fromY, float toY) {
        float x = bar.getWidth() / 2f;
        touch(bar, MotionEvent.ACTION_DOWN, x, fromY);
        touch(bar, MotionEvent.ACTION_MOVE, x, toY);
        touch(bar, MotionEvent.ACTION_UP, x, toY);
    }

    /** A finger held on the view for a while. */
    private static void hold(View view, long millis) {
        touch(view, MotionEvent.ACTION_DOWN, 1, 1);
        idle(millis);
        touch(view, MotionEvent.ACTION_UP, 1, 1);
    }

    private static int bar(View root, int id) {
        return ((VerticalSeekBar) root.findViewById(id)).getProgress();
    }

    private static int ruler(View root, int id) {
        return ((Ruler) root.findViewById(id)).getCurrentValue();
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

        // A tap on a variant alone shows it too.
        lift.getView().findViewById(R.id.lift_sel1).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(page(DeviceLiftFragment.class).getView().isShown());
    }

    @Test
    public void childLockCoversTheControlsUntilItIsOff() {
        openLiftTab();
        View root = page(DeviceLiftFragment.class).getView();
        View overlay = root.findViewById(R.id.childMode_layout);
        VerticalSeekBar head = root.findViewById(R.id.seeb_left_tou);
        int before = head.getProgress();

        // The home sleep page switches the lock with a plain post.
        EventBus.getDefault().post(new ChildModeEvent(true));
        ShadowLooper.idleMainLooper();
        assertTrue(overlay.isShown());
        tapThroughWindow(root.findViewById(R.id.iv_tou_jia));
        assertEquals(before, head.getProgress());

        EventBus.getDefault().post(new ChildModeEvent(false));
        ShadowLooper.idleMainLooper();
        assertFalse(overlay.isShown());
        tapThroughWindow(root.findViewById(R.id.iv_tou_jia));
        assertEquals(before + 1, head.getProgress());
    }

    @Test
    public void barsAndHeldArrowsSendTheLiftFrame() {
        openLiftTab();
        FakeBed bed = bed(false);
        View root = page(DeviceLiftFragment.class).getView();
        View head = root.findViewById(R.id.seeb_left_tou);

        drag(head, head.getHeight(), 0);
        // Levels (head, foot) for both sides: head 100 / 5 = 20.
        assertEquals("aa08c7" + "14001400" + "1412", bed.lastPayload());

        // Held for 1.35 s: one step at once and one every 300 ms, sent on release.
        hold(root.findViewById(R.id.iv_jiao_jia), 1350);
        assertEquals(5, bar(root, R.id.seeb_left_jiao));
        assertEquals("aa08c7" + "14011401" + "1412", bed.lastPayload());
    }

    @Test
    public void twoArrowsHeldAtOnceBothStopOnRelease() {
        DeviceLiftMainFragment lift = openLiftTab();
        holdHeadAndFootUp(page(DeviceLiftFragment.class).getView());
        choose(lift, R.id.lift_sel2);
        holdHeadAndFootUp(page(DeviceLiftTrippleFragment.class).getView());
    }

    private static void holdHeadAndFootUp(View root) {
        View head = root.findViewById(R.id.iv_tou_jia);
        View foot = root.findViewById(R.id.iv_jiao_jia);
        touch(head, MotionEvent.ACTION_DOWN, 1, 1);
        touch(foot, MotionEvent.ACTION_DOWN, 1, 1);
        idle(650);
        touch(head, MotionEvent.ACTION_UP, 1, 1);
        touch(foot, MotionEvent.ACTION_UP, 1, 1);
        int level = bar(root, R.id.seeb_left_tou);
        idle(900);
        assertEquals(level, bar(root, R.id.seeb_left_tou));
    }

    @Test
    public void presetsMoveTheChosenSideAndTheFoot() {
        DeviceLiftMainFragment lift = openLiftTab();
        FakeBed bed = bed(true);
        bed.reportHeights(2, 6, 3, 4);
        ShadowLooper.idleMainLooper();
        choose(lift, R.id.lift_sel2);
        View root = page(DeviceLiftTrippleFragment.class).getView();

        // Left side: TV puts the left head up and the foot at 45; the right head stays where the
        // bed reports it (level 6).
        root.findViewById(R.id.btn_tv_mode).performClick();
        settle();
        assertEquals("090818" + "14090609" + "1412", bed.lastPayload());

        tapSegment(root.findViewById(R.id.sc_change), 1);
        assertTrue(root.findViewById(R.id.btn_recall_mut_mode_r).isShown());
        root.findViewById(R.id.btn_relax_mode).performClick();
        settle();
        assertEquals("090818" + "14090a09" + "1412", bed.lastPayload());

        root.findViewById(R.id.btn_sleep_mode).performClick();
        settle();
        assertEquals("090818" + "14000000" + "1412", bed.lastPayload());
    }

    @Test
    public void memoryStoresTheReportedPositionsAndATapRecallsThem() {
        DeviceLiftMainFragment lift = openLiftTab();
        choose(lift, R.id.lift_sel3);
        FakeBed bed = bed(false);
        View root = page(DeviceLiftSplitFragment.class).getView();
        View memory = root.findViewById(R.id.btn_recall_mut_mode_l_split);

        bed.reportHeights(4, 12, 2, 9);
        ShadowLooper.idleMainLooper();
        memory.performLongClick();
        bed.reportHeights(10, 6, 8, 3);
        ShadowLooper.idleMainLooper();

        memory.performClick();
        // The left side goes back to the stored 4 / 2; the right side stays where it is (6 / 3).
        assertEquals("aa08c7" + "04020603" + "1412", bed.lastPayload());
        assertEquals(20, bar(root, R.id.seeb_left_tou_split));
        assertEquals(10, bar(root, R.id.seeb_left_jiao_split));
    }

    @Test
    public void reportedPositionsMoveTheBarsAndRulers() {
        DeviceLiftMainFragment lift = openLiftTab();
        FakeBed bed = bed(false);
        bed.reportHeights(4, 12, 2, 9);
        ShadowLooper.idleMainLooper();

        // The single page follows the right side: head level 12, foot level 9.
        View single = page(DeviceLiftFragment.class).getView();
        assertEquals(60, ruler(single, R.id.ruler_tou));
        assertEquals(45, ruler(single, R.id.ruler_jiao));
        assertEquals(60, bar(single, R.id.seeb_left_tou));
        assertEquals(45, bar(single, R.id.seeb_left_jiao));

        // The split page shows the left side: head level 4, foot level 2.
        choose(lift, R.id.lift_sel3);
        View split = page(DeviceLiftSplitFragment.class).getView();
        assertEquals(20, bar(split, R.id.seeb_left_tou_split));
        assertEquals(10, bar(split, R.id.seeb_left_jiao_split));
    }
}
