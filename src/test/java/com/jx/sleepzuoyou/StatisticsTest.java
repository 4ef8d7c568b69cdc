/*
 * Tests the sleep statistics screen opened from the home sleep page. openStatistics loads
 * comma-separated records into the server, logs in with a saved token and taps the "more" icon. It
 * then waits until both sides show a total and lets the animated scores settle. Each record holds
 * phone, side, night, start time, minutes, stage, heart rate, breath rate and snore count. The
 * night field is -1 or 0 in LAST_NIGHT and a yyyy-MM-dd date in the calendar test. Later steps
 * pick a side by tab, a night in a popup calendar, or the right side's share card, and compare the
 * screen with values computed from those records.
 */
package com.jx.sleepzuoyou;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.flyco.tablayout.CommonTabLayout;
import com.jx.sleepzuoyou.ui.MainActivity;
import com.jx.sleepzuoyou.ui.RightShareActivity;
import com.jx.sleepzuoyou.ui.StatisticsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.StringReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import cn.sharesdk.onekeyshare.OnekeyShare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Sleep statistics, from the home sleep page's "more" icon: each side's night, a night picked in
 * the calendar, and the right side's share card.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StatisticsTest extends AppTestSupport {
    private static final String PHONE = "13900000021";
    /**
     * Last night. Left: out of bed 30, awake 40, deep 120, light 200 min (in bed from 23:10).
     * Right: awake 150, deep 30, light 125, out of bed 15 min (in bed from 01:00).
     */
    private static final String LAST_NIGHT = ""
            + PHONE + ",L,-1,22:30,30,outBed,0,0,0\n"
            + PHONE + ",L,-1,23:10,40,sober,70,16,0\n"
            + PHONE + ",L,0,00:00,120,deep,56,13,2\n"
            + PHONE + ",L,0,02:00,200,light,60,14,5\n"
            + PHONE + ",R,0,01:00,150,sober,75,17,0\n"
            + PHONE + ",R,0,03:30,30,deep,60,14,0\n"
            + PHONE + ",R,0,04:00,125,light,64,15,8\n"
            + PHONE + ",R,0,06:05,15,outBed,0,0,0\n";

    @Test
    public void showsEachSidesLastNight() throws Exception {
        StatisticsActivity stats = openStatistics(LAST_NIGHT);

        // left: score (120 + 0.8 × 200) / 360 → 78; heart 21520 / 360 → 59; breath 5000 / 360 → 13
        assertEquals("78", text(stats, R.id.tv_sleep_score_fl));
        // Total sleep is deep plus light: 120 + 200 = 320 min = 5:20, so awake and out-of-bed
        // minutes are left out.
        assertEquals(hm(stats, 5, 20), text(stats, R.id.tv_statistic_total_l));
        assertEquals(hm(stats, 2, 0), text(stats, R.id.tv_statistic_deepSleep_l));
        assertEquals(hm(stats, 3, 20), text(stats, R.id.tv_statistic_lightSleep_l));
        assertEquals(hm(stats, 0, 40), text(stats, R.id.tv_statistic_awake_l));
        // The in-bed time is the awake record's 23:10, not the out-of-bed record's 22:30.
        assertEquals("23:10", text(stats, R.id.tv_statistic_inBed_l));
        assertEquals("59", text(stats, R.id.tv_xinlv_left_fl));
        assertEquals("13", text(stats, R.id.tv_huxi_left_fl));
        // Snore counts are summed over the records: 0 + 0 + 2 + 5 = 7.
        assertEquals(stats.getString(R.string.frequency, 7), text(stats, R.id.tv_statistic_snore_l));
        // of 390 min: awake 10 (the rest), light 51, deep 31, out of bed 8 per cent
        assertEquals(Arrays.asList(10f, 51f, 31f, 8f), bars(stats.findViewById(R.id.bar_chat_fl)));

        // right: score (30 + 0.8 × 125) / 305 → 43; heart 21050 / 305 → 69; breath 4845 / 305 → 15
        assertEquals("43", text(stats, R.id.tv_sleep_score_fr));
        // 30 deep + 125 light = 155 min = 2:35.
        assertEquals(hm(stats, 2, 35), text(stats, R.id.tv_statistic_total_r));
        assertEquals(hm(stats, 0, 30), text(stats, R.id.tv_statistic_deepSleep_r));
        assertEquals(hm(stats, 2, 5), text(stats, R.id.tv_statistic_lightSleep_r));
        assertEquals(hm(stats, 2, 30), text(stats, R.id.tv_statistic_awake_r));
        // The right side's first record starts at 01:00 and is already in bed.
        assertEquals("01:00", text(stats, R.id.tv_statistic_inBed_r));
        assertEquals("69", text(stats, R.id.tv_xinlv_right_fr));
        assertEquals("15", text(stats, R.id.tv_huxi_right_fr));
        // 0 + 0 + 8 = 8 snores.
        assertEquals(stats.getString(R.string.frequency, 8), text(stats, R.id.tv_statistic_snore_r));
        // of 320 min: awake 47 (the rest), light 39, deep 9, out of bed 5 per cent
        assertEquals(Arrays.asList(47f, 39f, 9f, 5f), bars(stats.findViewById(R.id.bar_chat_fr)));
    }

    @Test
    public void aDatePickedInTheCalendarShowsThatNightAndRefreshGoesBackToLastNight() throws Exception {
        // The night before the 1st of last month: it starts on the month before's last day.
        Calendar first = Calendar.getInstance();
        // The month is moved back before the day is set to 1, so the result is the first of last
        // month whatever today's day number is.
        first.add(Calendar.MONTH, -1);
        first.set(Calendar.DAY_OF_MONTH, 1);
        Calendar eve = (Calendar) first.clone();
        // One day back from the 1st gives the last day of the month before, where this night's
        // first record starts at 22:00.
        eve.add(Calendar.DATE, -1);
        StatisticsActivity stats = openStatistics(LAST_NIGHT
                + PHONE + ",L," + day(eve) + ",22:00,60,deep,50,12,0\n"
                + PHONE + ",L," + day(first) + ",00:00,180,light,58,14,4\n");
        // The left calendar button opens the calendar in a popup window, found through
        // Robolectric's latest popup.
        stats.findViewById(R.id.ibCalenderL).performClick();
        View pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        View calendar = pop.findViewById(R.id.cvSleep);
        // "‹" moves the calendar back one month, to the month that holds the night ending on the
        // 1st.
        tap(calendar, "‹");
        tap(calendar, "1");
        // The server answers asynchronously, so the test waits for the new total: 60 + 180 = 240
        // min = 4:00.
        waitFor(() -> text(stats, R.id.tv_statistic_total_l).equals(hm(stats, 4, 0)));
        settle();
        // (60 + 0.8 × 180) / 240 → 85
        assertEquals("85", text(stats, R.id.tv_sleep_score_fl));
        assertEquals(hm(stats, 1, 0), text(stats, R.id.tv_statistic_deepSleep_l));
        assertEquals("22:00", text(stats, R.id.tv_statistic_inBed_l));
        // Of 240 min: light 180 is 75 and deep 60 is 25 per cent, with no awake or out-of-bed
        // minutes.
        assertEquals(Arrays.asList(0f, 75f, 25f, 0f), bars(stats.findViewById(R.id.bar_chat_fl)));

        // Refresh goes back to last night, whose total is 5:20 again.
        stats.findViewById(R.id.ibRefreshL).performClick();
        waitFor(() -> text(stats, R.id.tv_statistic_total_l).equals(hm(stats, 5, 20)));
        settle();
        assertEquals("78", text(stats, R.id.tv_sleep_score_fl));
    }

    @Test
    public void sharesTheRightSidesCardToEachPlatform() throws Exception {
        StatisticsActivity stats = openStatistics(LAST_NIGHT);
        View share = stats.findViewById(R.id.iv_statistics_share);
        // The share icon stays hidden while the left side's tab is shown.
        assertEquals(View.GONE, share.getVisibility());
        CommonTabLayout tabs = stats.findViewById(R.id.ctl_statistics);
        // Tab 1 is the right side, and choosing it shows the share icon.
        tabs.getChildAt(1).performClick();
        settle();
        assertEquals(View.VISIBLE, share.getVisibility());
        share.performClick();
        RightShareActivity card = next(RightShareActivity.class);
        settle();
        assertEquals("43", text(card, R.id.tv_sleep_score_share_r));
        assertEquals(hm(card, 2, 35), text(card, R.id.tv_zongshui_value_r));
        // The right side's out-of-bed record lasts 15 minutes.
        assertEquals(hm(card, 0, 15), text(card, R.id.tv_lichuang_value_r));

        // Counting shares made before lets the check below look only at this test's shares.
        int before = OnekeyShare.shared().size();
        // The four buttons are clicked in the order of the platform names expected at the end.
        for (int id : new int[]{R.id.ivShareFreR, R.id.ivShareWqzR, R.id.ivQQR, R.id.ivCollectR}) {
            card.findViewById(id).performClick();
        }
        List<OnekeyShare.Shared> shared = OnekeyShare.shared();
        List<String> platforms = new ArrayList<>();
        for (OnekeyShare.Shared s : shared.subList(before, shared.size())) {
            platforms.add(s.platform);
            Bitmap picture = BitmapFactory.decodeFile(s.imagePath);
            assertNotNull(s.imagePath, picture);
            // Every share carries a picture file as wide as the card's window, so the whole card
            // is captured.
            assertEquals(card.getWindow().getDecorView().getWidth(), picture.getWidth());
        }
        assertEquals(Arrays.asList("Wechat", "WechatMoments", "QQ", "WechatFavorite"), platforms);
    }

    @Test
    public void aNightWithoutRecordsShowsZerosAndTheCardTakesThem() throws Exception {
        StatisticsActivity stats = openStatistics(LAST_NIGHT);
        ((CommonTabLayout) stats.findViewById(R.id.ctl_statistics)).getChildAt(1).performClick();
        stats.findViewById(R.id.ibCalenderR).performClick();
        View calendar = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.cvSleep);
        // "›" moves the calendar forward a month, where no record exists for day 15.
        tap(calendar, "›");
        tap(calendar, "15");
        // With no records the total reads 0:00, and the score, heart rate and bars read zero.
        waitFor(() -> text(stats, R.id.tv_statistic_total_r).equals(hm(stats, 0, 0)));
        settle();
        assertEquals("0", text(stats, R.id.tv_sleep_score_fr));
        assertEquals("0", text(stats, R.id.tv_xinlv_right_fr));
        assertEquals(Arrays.asList(0f, 0f, 0f, 0f), bars(stats.findViewById(R.id.bar_chat_fr)));

        // The right tab is still selected, so the share icon is showing.
        stats.findViewById(R.id.iv_statistics_share).performClick();
        RightShareActivity card = next(RightShareActivity.class);
        settle();
        assertEquals("0", text(card, R.id.tv_sleep_score_share_r));
        assertEquals(hm(card, 0, 0), text(card, R.id.tv_zongshui_value_r));
    }

    @Test
    public void leavingBeforeTheNightArrivesIsSafe() throws Exception {
        server.state().createAccount(PHONE, "secret");
        MainActivity main = savedLogin(PHONE, server.state().issueToken(PHONE));
        answered();
        // The user leaves the screen at once; the server's sleep records stay locked till then, so its replies come after.
        synchronized (server.state().sleepRecords()) {
            main.findViewById(R.id.iv_more).performClick();
            ShadowLooper.idleMainLooper();
            Robolectric.buildActivity(StatisticsActivity.class,
                    shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().pause().stop().destroy();
        }
        answered();
    }

    /** The app started with a saved login, then the home sleep page's "more" icon. */
    private StatisticsActivity openStatistics(String records) throws Exception {
        server.state().createAccount(PHONE, "secret");
        String token = server.state().issueToken(PHONE);
        // Records are loaded before login so the screen's first requests find them.
        server.state().sleepRecords().load(new StringReader(records));
        MainActivity main = savedLogin(PHONE, token);
        main.findViewById(R.id.iv_more).performClick();
        StatisticsActivity stats = next(StatisticsActivity.class);
        // Both sides load separately, so the test waits until each total has text.
        waitFor(() -> text(stats, R.id.tv_statistic_total_l).length() > 0
                && text(stats, R.id.tv_statistic_total_r).length() > 0);
        settle();
        return stats;
    }

    /** Lets the scores roll to their end. */
    private static void settle() {
        idle(2000);
    }

    /** Taps the clickable text in the view with that text. */
    private static void tap(View root, String label) {
        // A missing label fails with the label as the message.
        View found = find(root, label);
        assertNotNull(label, found);
        found.performClick();
    }

    /**
     * Depth-first in child order, returning the first match. Only clickable TextViews count, so
     * plain text with the same label is passed over. Returns null when nothing matches.
     */
    private static View find(View view, String label) {
        if (view instanceof TextView && view.isClickable() && label.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), label);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static String day(Calendar c) {
        // Locale.US keeps the date in ASCII digits whatever the default locale is.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(c.getTime());
    }
}
