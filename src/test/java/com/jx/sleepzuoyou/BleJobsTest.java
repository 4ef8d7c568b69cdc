/*
 * Drives the bed's Bluetooth jobs through the app's own screens, with FakeBed on the other end,
 * and checks the hex frames the bed receives and the preferences the app keeps. Each test enters
 * as a visitor or a logged-in user, follows the started screens with next(), and runs the main
 * looper's clock with idle() so that queued writes go out before bed.lastPayload() or bed.frames()
 * is read. The search test runs the app twice, with FakeBed.reset() in between, to show that the
 * stored address brings the bed back without a scan.
 */
package com.jx.sleepzuoyou;

import android.widget.EditText;
import android.widget.ListView;

import com.jx.sleepzuoyou.protocol.BleComUtils;
import com.jx.sleepzuoyou.ui.DeviceNetConfigAcyivity;
import com.jx.sleepzuoyou.ui.MainActivity;
import com.jx.sleepzuoyou.ui.SearchActivity;
import com.jx.sleepzuoyou.utils.PreferenceUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The bed's jobs from the app's screens: search and connect, time sync, Wi-Fi set-up. */
@RunWith(RobolectricTestRunner.class)
public class BleJobsTest extends AppTestSupport {
    private static final String MAC = "00:11:22:33:44:55";

    @Test
    public void searchFindsTheBedConnectsAndTheStoredMacBringsItBack() {
        // The bed is only advertised, not linked, so the only way to link it is the search
        // screen's scan and the tap on its row.
        FakeBed bed = FakeBed.advertise("BED-02-A1", MAC, true);
        FakeBed.service();
        visitor().findViewById(R.id.iv_ble).performClick();
        SearchActivity search = next(SearchActivity.class);
        // Before any bed is stored, the name field shows this placeholder.
        assertEquals("无", text(search, R.id.tvDeviceName));
        shadowOf(search).clickMenuItem(R.id.action_do);
        ListView list = search.findViewById(R.id.lv_le);
        assertEquals(1, list.getCount());
        // The row view comes from the list's own adapter, as a real tap would pass it.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        MainActivity home = next(MainActivity.class);
        ShadowLooper.idleMainLooper();
        // The connect finishes on the idled looper, and the home screen's Bluetooth icon then
        // shows the linked state.
        assertEquals(R.mipmap.ic_ble, icon(home, R.id.iv_ble));

        // Picking the bed stores its address, its name and the yzm_two flag, which the later steps
        // and the other tests read.
        assertEquals(MAC, PreferenceUtils.getString("Mac"));
        assertEquals("BED-02-A1", PreferenceUtils.getString("connectedDeviceName"));
        assertTrue(PreferenceUtils.getBoolean("yzm_two"));
        // The home screen synced the visitor's time (a v1 frame whatever the bed).
        assertTrue(bed.lastPayload(), bed.lastPayload().matches("aa10c3.{12}f10100000001.."));

        // Next run of the app: the search screen links to the stored bed by itself.
        FakeBed.reset();
        // After reset the service is set up again, and the old bed's frames are cleared, so
        // lastPayload below can only come from this second run.
        FakeBed.service();
        bed.frames().clear();
        visitor().findViewById(R.id.iv_ble).performClick();
        search = next(SearchActivity.class);
        // The stored name shows before any scan, and the home screen follows without a menu click,
        // which is the automatic link.
        assertEquals("BED-02-A1", text(search, R.id.tvDeviceName));
        next(MainActivity.class);
        assertTrue(bed.lastPayload().startsWith("aa10c3"));
    }

    @Test
    public void searchLinksABedWhoseNameIsShort() {
        // A short advertised name still links and still sets yzm_two.
        FakeBed.advertise("YZM02", MAC, true);
        FakeBed.service();
        visitor().findViewById(R.id.iv_ble).performClick();
        SearchActivity search = next(SearchActivity.class);
        shadowOf(search).clickMenuItem(R.id.action_do);
        ListView list = search.findViewById(R.id.lv_le);
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        next(MainActivity.class);
        assertTrue(PreferenceUtils.getBoolean("yzm_two"));
    }

    @Test
    public void theHomeScreenSendsTheTimeAndUserIdAfterLogin() {
        // The account must exist on StubServer for logIn to get past the login screen.
        server.state().createAccount("13800000001", "secret");
        FakeBed bed = FakeBed.connect("BED-02-A1", MAC, true);
        logIn("13800000001", "secret");
        idle(400);

        String payload = bed.lastPayload();
        assertTrue(payload, payload.matches("0f0612.{8}0813f103368b4a01"));
        // Characters 6 to 13 are the eight wildcard hex digits after the "0f0612" prefix: a
        // seconds count that must lie within a minute of the test's clock.
        long sent = Long.parseLong(payload.substring(6, 14), 16);
        assertTrue(Math.abs(System.currentTimeMillis() / 1000 - sent) < 60);
    }

    @Test
    public void wifiSetUpReachesTheBedAndTheIconFollowsItsReport() {
        FakeBed bed = FakeBed.connect("BED-02-A1", MAC, true);
        visitor().findViewById(R.id.iv_wifi).performClick();
        DeviceNetConfigAcyivity config = next(DeviceNetConfigAcyivity.class);
        ((EditText) config.findViewById(R.id.et_ssid)).setText("HomeNet");
        ((EditText) config.findViewById(R.id.et_wifi_pwd)).setText("pass1234");
        config.findViewById(R.id.btn_net_send).performClick();
        // 400 ms of looper time lets the queued write reach the bed.
        idle(400);
        assertEquals("140910486f6d654e65740a117061737331323334", bed.lastPayload());

        // The icon shows disconnected until the bed itself reports Wi-Fi.
        assertEquals(R.mipmap.ic_wifi_disconnect, icon(config, R.id.iv_net_wifi));
        bed.reportWifi(true);
        ShadowLooper.idleMainLooper();
        assertEquals(R.mipmap.ic_wifi, icon(config, R.id.iv_net_wifi));
        assertEquals(config.getString(R.string.wifi_linked), text(config, R.id.tv_net_wifi));

        // A v1 bed gets the four v1 packets, name then password.
        bed.disconnect();
        FakeBed one = FakeBed.connect("BED-01-B2", "00:11:22:33:44:66", false);
        config.findViewById(R.id.btn_net_send).performClick();
        // The v1 bed gets four separate writes, so the looper runs longer than the 400 ms used for
        // the single v2 frame.
        idle(1200);
        assertEquals(4, one.frames().size());
        // The first write matches the first packet of the name and the fourth matches the second
        // packet of the password, so the name and the password each go out as two packets.
        assertEquals(FakeBed.hex(BleComUtils.a2c_SendSSID("HomeNet").get(0)), one.frames().get(0));
        assertEquals(FakeBed.hex(BleComUtils.a2c_SendWiFiPwd("pass1234").get(1)), one.frames().get(3));
    }
}
