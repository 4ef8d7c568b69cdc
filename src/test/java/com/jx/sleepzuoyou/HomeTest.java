/*
 * Robolectric tests of the home screen's sleep page, driven by the test server and a fake bed.
 * Report tests put CSV sleep records into the server state, create an account with an issued
 * token, and open the screen through savedLogin, which bypasses the login screen. A token the
 * server refuses sends the user back to login, while visitors must never ask for a report. The
 * live values and the icons follow what the fake bed reports over BLE. The navigation tests check
 * which screen each icon starts.
 */
package com.jx.sleepzuoyou;

import android.view.MotionEvent;
import android.view.View;

import com.jx.sleepzuoyou.ui.DeviceNetConfigAcyivity;
import com.jx.sleepzuoyou.ui.LoginActivity;
import com.jx.sleepzuoyou.ui.MainActivity;
import com.jx.sleepzuoyou.ui.SearchActivity;
import com.jx.sleepzuoyou.ui.StatisticsActivity;
import com.jx.sleepzuoyou.ui.UserInfoActivity;
import com.jx.sleepzuoyou.ui.VoiceActivity;
import com.jx.sleepzuoyou.utils.PreferenceUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.StringReader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home screen's first tab, the sleep page: last night's report and the ways off the page. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest extends AppTestSupport {

    /**
     * Creates the account and issues its token directly, so savedLogin can open the home screen as
     * if the user were already logged in.
     */
    private String loggedIn(String phone) {
        server.state().createAccount(phone, "secret");
        return server.state().issueToken(phone);
    }

    @Test
    public void showsLastNightsReportForBothSides() throws Exception {
        String token = loggedIn("13900000001");
        server.state().sleepRecords().load(new StringReader(
                "13900000001,L,-1,22:00,30,outBed,0,0,0\n"
                        + "13900000001,L,-1,23:00,40,sober,70,16,0\n"
                        + "13900000001,L,0,00:00,120,deep,56,13,2\n"
                        + "13900000001,L,0,02:00,200,light,60,14,5\n"
                        + "13900000001,R,0,01:00,150,sober,75,17,0\n"
                        + "13900000001,R,0,03:30,30,deep,60,14,0\n"
                        + "13900000001,R,0,04:00,125,light,64,15,8\n"
                        // the night before last and tonight are not last night
                        + "13900000001,L,-2,23:00,300,deep,50,12,0\n"
                        + "13900000001,R,0,21:30,300,deep,50,12,0\n"));
        // The right side's quality label is filled with the rest of the report, so a non-empty
        // value means the reply has been shown.
        MainActivity main = savedLogin("13900000001", token);
        waitFor(() -> text(main, R.id.tv_right_sqs).length() > 0);
        idle(2000);

        // left: in bed 360 min, (120 + 0.8 × 200) / 360 → 78; right: (30 + 0.8 × 125) / 305 → 43
        assertEquals("78", text(main, R.id.tv_sleep_score));
        // The score of 78 is expected to show as data_good, and 43 below as data_bad.
        assertEquals(main.getString(R.string.data_good), text(main, R.id.tv_left_sqs));
        assertEquals(hm(main, 2, 0), text(main, R.id.tv_data_deep_sleep_l));
        assertEquals(hm(main, 3, 20), text(main, R.id.tv_data_light_sleep_l));
        // The left side's awake time is the 40-minute sober row; its 30 minutes out of bed are not
        // counted as awake.
        assertEquals(hm(main, 0, 40), text(main, R.id.tv_data_awake_l));
        assertEquals("43", text(main, R.id.tv_sleep_score_r));
        assertEquals(main.getString(R.string.data_bad), text(main, R.id.tv_right_sqs));
        assertEquals(hm(main, 0, 30), text(main, R.id.tv_data_deep_sleep_r));
        assertEquals(hm(main, 2, 5), text(main, R.id.tv_data_light_sleep_r));
        // The right side's awake time is its 150-minute sober row, shown as 2:30.
        assertEquals(hm(main, 2, 30), text(main, R.id.tv_data_awake_r));
    }

    @Test
    public void aRefusedTokenLeadsBackToLoginAndVisitorsSkipTheReport() {
        // The server has not issued "expired", so the report request is refused.
        MainActivity main = savedLogin("13900000002", "expired");
        waitFor(() -> main.isFinishing());
        assertEquals(main.getString(R.string.overdue_notice), ShadowToast.getTextOfLatestToast());
        // A refusal also clears automatic login, so the next start does not retry with the same
        // token.
        assertFalse(PreferenceUtils.getBoolean("autoLogin"));
        LoginActivity login = next(LoginActivity.class);

        // A visitor has no token: the page must not ask for a report (that would log out).
        login.findViewById(R.id.tv_visitor).performClick();
        MainActivity visitor = next(MainActivity.class);
        idle(2000);
        assertFalse(visitor.isFinishing());
        // The score stays at "0" because no report was fetched.
        assertEquals("0", text(visitor, R.id.tv_sleep_score));
        // No screen is started, which shows the visitor was not sent back to login.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void showsTheBedsLiveVitalsStateAndLinks() {
        // Until a bed connects, the BLE icon shows the disconnected state.
        MainActivity main = savedLogin("13900000004", loggedIn("13900000004"));
        assertEquals(R.mipmap.ic_ble_disconnect, icon(main, R.id.iv_ble));
        FakeBed bed = FakeBed.connect("YZM01-4455", "AA:BB:CC:00:00:04", false);
        ShadowLooper.idleMainLooper();
        assertEquals(R.mipmap.ic_ble, icon(main, R.id.iv_ble));

        // The arguments match the assertions: left and right heart rate, left and right breathing,
        // then two state codes, where 0 shows as in bed and 5 as snoring.
        bed.reportVitals(62, 70, 14, 16, 0, 5);
        ShadowLooper.idleMainLooper();
        assertEquals("62", text(main, R.id.tv_xinlv_left));
        assertEquals("70", text(main, R.id.tv_xinlv_right));
        assertEquals("14", text(main, R.id.tv_huxi_left));
        assertEquals("16", text(main, R.id.tv_huxi_right));
        assertEquals("左床状态：在床", text(main, R.id.tv_snore_l));
        assertEquals("右床状态：打鼾", text(main, R.id.tv_snore_r));
        bed.reportWifi(true);
        ShadowLooper.idleMainLooper();
        assertEquals(R.mipmap.ic_wifi, icon(main, R.id.iv_wifi));
        bed.reportWifi(false);
        ShadowLooper.idleMainLooper();
        assertEquals(R.mipmap.ic_wifi_disconnect, icon(main, R.id.iv_wifi));

        // A disconnect resets the live readings to "00" along with the BLE icon.
        bed.disconnect();
        ShadowLooper.idleMainLooper();
        assertEquals(R.mipmap.ic_ble_disconnect, icon(main, R.id.iv_ble));
        assertEquals("00", text(main, R.id.tv_xinlv_left));
        assertEquals("00", text(main, R.id.tv_huxi_right));
    }

    @Test
    public void leadsToWifiSetUpStatisticsUserCentreVoiceAndBedSearch() {
        MainActivity main = savedLogin("13900000003", loggedIn("13900000003"));
        main.findViewById(R.id.iv_wifi).performClick();
        next(DeviceNetConfigAcyivity.class);
        main.findViewById(R.id.iv_more).performClick();
        next(StatisticsActivity.class);
        main.findViewById(R.id.iv_user_image).performClick();
        // The user centre is checked only by the class of the intent, not built as an activity.
        assertEquals(UserInfoActivity.class.getName(), nextStartedClass());

        // The floating voice button opens the voice screen on a tap, but not when dragged.
        View voice = main.findViewById(R.id.btn_voice);
        // A move of over 100 px between down and up counts as a drag, so no screen is opened.
        touch(voice, MotionEvent.ACTION_DOWN, 10, 10);
        touch(voice, MotionEvent.ACTION_MOVE, 120, 160);
        touch(voice, MotionEvent.ACTION_UP, 120, 160);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        // A down and up at the same point counts as a tap and opens the voice screen.
        touch(voice, MotionEvent.ACTION_DOWN, 10, 10);
        touch(voice, MotionEvent.ACTION_UP, 10, 10);
        next(VoiceActivity.class);

        main.findViewById(R.id.iv_ble).performClick();
        assertEquals(SearchActivity.class.getName(), nextStartedClass());
        // Going to bed search also finishes the home screen.
        assertTrue(main.isFinishing());
    }

    /**
     * Runs pending main-thread work before reading the next started intent; if none was started,
     * the call throws a NullPointerException.
     */
    private static String nextStartedClass() {
        ShadowLooper.idleMainLooper();
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName();
    }
}
