package com.jx.sleepzuoyou;

import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;

import com.jx.sleepzuoyou.fragment.DeviseHardnessFragment;
import com.jx.sleepzuoyou.fragment.LeftSectionFragment;
import com.jx.sleepzuoyou.fragment.MainSectionFragment;
import com.jx.sleepzuoyou.fragment.MainTowFragment;
import com.jx.sleepzuoyou.fragment.RightSectionFragment;
import com.jx.sleepzuoyou.fragment.TowFragment;
import com.jx.sleepzuoyou.fragment.TowHardnessFragment;
import com.jx.sleepzuoyou.ui.DeviceNetConfigAcyivity;
import com.jx.sleepzuoyou.ui.MainActivity;
import com.jx.sleepzuoyou.ui.SearchActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The hardness pages of the home screen against a fake bed: whole-bed hardness, each sleeper's
 * zones, two-person hardness, back pat, and the pages' BLE and Wi-Fi icons.
 */
@RunWith(RobolectricTestRunner.class)
public class HardnessPagesTest extends AppTestSupport {
    private static final String MAC = "00:11:22:33:44:55";

    /** Opens a home tab; the view of the page of the given class (looked for under every page). */
    private static View tab(MainActivity main, int tab, Class<? extends Fragment> page) {
        main.findViewById(tab).performClick();
        ShadowLooper.idleMainLooper();
        return view(main, page);
    }

    private static View view(MainActivity main, Class<? extends Fragment> page) {
        Fragment fragment = fragment(main.getSupportFragmentManager(), page);
        assertTrue(page.getSimpleName() + " is not shown", fragment != null && fragment.isVisible());
        return fragment.getView();
    }

    private static void click(View page, int id) {
        page.findViewById(id).performClick();
        settle();
    }

    /**
     * sendHardness2 writes its second part 400 ms later and looks for the bed's acknowledgement
     * 1.5 s later (a press before that would have the previous frame resent).
     */
    private static void settle() {
        idle(1500);
    }

    /** A finger put on the bar at its left end, dragged to the fraction given of its width, lifted. */
    private static void drag(View page, int id, float to) {
        View bar = page.findViewById(id);
        if (bar.getWidth() == 0) {
            layout(bar.getRootView());
        }
        float y = bar.getHeight() / 2f;
        touch(bar, MotionEvent.ACTION_DOWN, 0, y);
        touch(bar, MotionEvent.ACTION_MOVE, bar.getWidth() * to, y);
        touch(bar, MotionEvent.ACTION_UP, bar.getWidth() * to, y);
        settle();
    }

    @Test
    public void wholeBedHardnessStepsAndDragsEachSideInTheBedsProtocol() {
        FakeBed bed = FakeBed.connect("BED-02-A1", MAC, true);
        MainActivity main = visitor();
        View page = tab(main, R.id.rb_main_hardness, DeviseHardnessFragment.class);
        // Set values L head 40, R head 50, L waist 30, R waist 35; current 42, 52, 31, 36.
        bed.reportHardness(40, 50, 30, 35, 42, 52, 31, 36);
        ShadowLooper.idleMainLooper();
        assertEquals(Arrays.asList("42", "52", "42", "52"), Arrays.asList(text(page, R.id.tv_lcur_hardless),
                text(page, R.id.tv_rcur_hardness), text(page, R.id.tv_cur_l), text(page, R.id.tv_cur_r)));

        // A v2 bed: the left head one step up from its set value 40, the right dragged to the top.
        click(page, R.id.iv_jia_l);
        assertEquals("45", text(page, R.id.tv_cur_l));
        assertEquals("070617" + "2d" + "32" + "1e" + "23", bed.lastPayload());
        drag(page, R.id.right_seekbar, 1f);
        assertEquals("100", text(page, R.id.tv_cur_r));
        assertEquals("070617" + "28" + "64" + "1e" + "23", bed.lastPayload());
        bed.reportHardness(45, 100, 30, 35, 44, 90, 31, 36);
        ShadowLooper.idleMainLooper();
        assertEquals("90", text(page, R.id.tv_rcur_hardness));

        // The waist tab shows the waist's set values.
        click(page, R.id.tv_section_right);
        assertEquals(Arrays.asList("30", "35"), Arrays.asList(text(page, R.id.tv_cur_l), text(page, R.id.tv_cur_r)));

        // A v1 bed gets the raw frame: left and right head, no waist.
        bed.disconnect();
        FakeBed one = FakeBed.connect("BED-01-B2", "00:11:22:33:44:66", false);
        click(page, R.id.iv_jian_r);
        assertEquals("aa08c5" + "2d" + "5f" + "0000", one.lastPayload());
    }

    @Test
    public void eachSleepersZonesReachTheirSlots() {
        FakeBed bed = FakeBed.connect("BED-01-A1", MAC, false);
        MainActivity main = visitor();
        View left = tab(main, R.id.rb_main_section, LeftSectionFragment.class);
        // Set values L head 40, R head 50, L waist 30, R waist 35; current 42, 52, 31, 36.
        bed.reportHardness(40, 50, 30, 35, 42, 52, 31, 36);
        ShadowLooper.idleMainLooper();
        assertEquals(Arrays.asList("31", "42"), Arrays.asList(text(left, R.id.tv_sectionl_lcur_hardless), text(left, R.id.tv_sectionl_rcur_hardness)));

        // Left sleeper: waist (slot 3) one step up from 31 (step 7), head/foot (slot 1) one down from 42 (step 9).
        click(left, R.id.iv_sectionl_jia_l);
        assertEquals("40", text(left, R.id.tv_sectionl_cur_l));
        assertEquals("aa08c5" + "28" + "32" + "28" + "23", bed.lastPayload());
        click(left, R.id.iv_sectionl_jian_r);
        assertEquals("aa08c5" + "28" + "32" + "1e" + "23", bed.lastPayload());

        // Right sleeper: waist (slot 4) dragged to the top, head/foot (slot 2) one step up from 52 (step 11).
        View mainSection = view(main, MainSectionFragment.class);
        click(mainSection, R.id.tv_section_right);
        View right = view(main, RightSectionFragment.class);
        assertEquals(Arrays.asList("36", "52"), Arrays.asList(text(right, R.id.tv_sectionr_lcur_hardless), text(right, R.id.tv_sectionr_rcur_hardness)));
        drag(right, R.id.left_sectionr_seekbar, 1f);
        assertEquals("100", text(right, R.id.tv_sectionr_cur_l));
        assertEquals("aa08c5" + "28" + "32" + "1e" + "64", bed.lastPayload());
        click(right, R.id.iv_sectionr_jia_r);
        assertEquals("aa08c5" + "28" + "3c" + "1e" + "23", bed.lastPayload());
        // The right head/foot was changed elsewhere (now 80): the next step starts from there.
        bed.reportHardness(40, 80, 30, 35, 42, 80, 31, 36);
        ShadowLooper.idleMainLooper();
        click(right, R.id.iv_sectionr_jia_r);
        assertEquals("aa08c5" + "28" + "55" + "1e" + "23", bed.lastPayload());
    }

    @Test
    public void twoPersonHardnessStepsDragsAndShowsTheWaist() {
        FakeBed bed = FakeBed.connect("BED-02-A1", MAC, true);
        MainActivity main = visitor();
        bed.reportHardness(40, 50, 30, 35, 42, 52, 31, 36);
        ShadowLooper.idleMainLooper();
        View page = tab(main, R.id.rb_main_tow, TowHardnessFragment.class);
        assertEquals(Arrays.asList("42", "52"), Arrays.asList(text(page, R.id.tv_tow_lcur_hardless), text(page, R.id.tv_tow_rcur_hardness)));
        bed.frames().clear();

        // Left head one step up from its set value 40 (step 8); right dragged to the bottom step,
        // which is sent as 5.
        click(page, R.id.iv_tow_jia_l);
        assertEquals("45", text(page, R.id.tv_tow_cur_l));
        assertEquals("070617" + "2d" + "32" + "1e" + "23", bed.lastPayload());
        drag(page, R.id.right_tow_seekbar, 0f);
        assertEquals("15", text(page, R.id.tv_tow_cur_r));
        assertEquals("070617" + "28" + "05" + "1e" + "23", bed.lastPayload());
        // One step up from the bottom step.
        click(page, R.id.iv_tow_jia_r);
        assertEquals("20", text(page, R.id.tv_tow_cur_r));
        assertEquals("070617" + "28" + "14" + "1e" + "23", bed.lastPayload());
        // The right set value was changed elsewhere (now 70): the next step starts from there.
        bed.reportHardness(40, 70, 30, 35, 42, 52, 31, 36);
        ShadowLooper.idleMainLooper();
        click(page, R.id.iv_tow_jia_r);
        assertEquals("070617" + "28" + "4b" + "1e" + "23", bed.lastPayload());
        // The bed acknowledged each frame: nothing was resent.
        assertEquals(4, bed.frames().size());

        // The waist tab shows the waist's current values.
        click(page, R.id.tv_section_right);
        assertEquals(Arrays.asList("31", "36"), Arrays.asList(text(page, R.id.tv_tow_lcur_hardless), text(page, R.id.tv_tow_rcur_hardness)));
        bed.reportHardness(40, 50, 30, 35, 42, 52, 33, 38);
        ShadowLooper.idleMainLooper();
        assertEquals("38", text(page, R.id.tv_tow_rcur_hardness));
    }

    @Test
    public void backPatStartsAndStopsEachSide() {
        FakeBed bed = FakeBed.connect("BED-02-A1", MAC, true);
        MainActivity main = visitor();
        tab(main, R.id.rb_main_tow, TowHardnessFragment.class);
        click(view(main, MainTowFragment.class), R.id.tv_tow_tow);
        View page = view(main, TowFragment.class);
        bed.frames().clear();
        for (int id : new int[]{R.id.tv_left_tow_start, R.id.tv_left_tow_end, R.id.tv_right_tow_start, R.id.tv_right_tow_end}) {
            click(page, id);
        }
        assertEquals(Arrays.asList("07061700001400", "07061700000a00", "07061700000014", "0706170000000a"), bed.frames());

        // A v1 bed gets its waist slot set to 15 (start) or 5 (stop), the other slots as set.
        bed.disconnect();
        FakeBed one = FakeBed.connect("BED-01-B2", "00:11:22:33:44:66", false);
        one.reportHardness(40, 50, 30, 35, 42, 52, 31, 36);
        ShadowLooper.idleMainLooper();
        click(page, R.id.tv_right_tow_start);
        assertEquals("aa08c5" + "28" + "32" + "1e" + "0f", one.lastPayload());
        click(page, R.id.tv_left_tow_end);
        assertEquals("aa08c5" + "28" + "32" + "05" + "23", one.lastPayload());
    }

    @Test
    public void theIconsFollowTheLinksAndOpenSearchAndWifiSetUp() {
        int[][] pages = {
                {R.id.rb_main_hardness, R.id.iv_hardness_ble, R.id.iv_hardess_wifi},
                {R.id.rb_main_section, R.id.iv_section_ble, R.id.iv_section_wifi},
                {R.id.rb_main_tow, R.id.iv_tow_ble, R.id.iv_tow_wifi},
        };
        Class<?>[] classes = {DeviseHardnessFragment.class, MainSectionFragment.class, MainTowFragment.class};
        for (int i = 0; i < pages.length; i++) {
            MainActivity main = visitor();
            @SuppressWarnings("unchecked")
            View page = tab(main, pages[i][0], (Class<? extends Fragment>) classes[i]);
            FakeBed bed = FakeBed.connect("BED-02-A1", MAC, true);
            bed.reportWifi(true);
            ShadowLooper.idleMainLooper();
            assertEquals(R.mipmap.ic_ble, icon(page, pages[i][1]));
            assertEquals(R.mipmap.ic_wifi, icon(page, pages[i][2]));
            bed.disconnect();
            ShadowLooper.idleMainLooper();
            assertEquals(R.mipmap.ic_ble_disconnect, icon(page, pages[i][1]));
            assertEquals(R.mipmap.ic_wifi_disconnect, icon(page, pages[i][2]));

            page.findViewById(pages[i][2]).performClick();
            next(DeviceNetConfigAcyivity.class);
            page.findViewById(pages[i][1]).performClick();
            assertTrue(main.isFinishing());
            next(SearchActivity.class);
            FakeBed.reset();
        }
    }
}
