/*
 * Drives the devices-tab screens (curtain, TV stand, anti-snore, wake alarm) with FakeBed
 * answering over Robolectric's Bluetooth shadows, and checks the hex frames each device gets, the
 * views and the saved preferences. Tests open a screen through home(), act on it with clicks,
 * seek-bar releases, raw touches and tapSegment, then advance the looper's clock so that timed
 * sends and animations finish. commandBytes wraps the GATT callback of the newest connection to
 * record the command byte of every 20-byte write while passing each callback on to the app.
 * curtainSearch keeps the ActivityController so a test can close the search screen and check that
 * its scan ended.
 */
package com.jx.sleepzuoyou;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.jx.sleepzuoyou.fragment.CurTainFragment;
import com.jx.sleepzuoyou.fragment.OneCurFragment;
import com.jx.sleepzuoyou.ui.AwakenActivity;
import com.jx.sleepzuoyou.ui.CLSearchActivity;
import com.jx.sleepzuoyou.ui.CurTainActivity;
import com.jx.sleepzuoyou.ui.MainActivity;
import com.jx.sleepzuoyou.ui.StopSnoringActivity;
import com.jx.sleepzuoyou.ui.TvStandActivity;
import com.jx.sleepzuoyou.utils.PreferenceUtils;
import com.jx.sleepzuoyou.view.CurtainView;
import com.jx.sleepzuoyou.view.SegmentControl;
import com.wx.wheelview.widget.WheelView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothGatt;
import org.robolectric.shadows.ShadowBluetoothLeScanner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The curtain, TV stand, anti-snore and wake alarm screens, reached from the home screen's devices tab. */
@RunWith(RobolectricTestRunner.class)
public class DevicesTest extends AppTestSupport {
    /**
     * The bed and the curtain module have separate addresses, so the curtain search can list one
     * and leave out the other.
     */
    private static final String BED = "00:11:22:33:44:55";
    private static final String CURTAIN = "00:11:22:33:44:77";

    /** Visitor login, then the home screen's devices tab. */
    private static MainActivity home() {
        MainActivity main = visitor();
        main.findViewById(R.id.tab_devices).performClick();
        return main;
    }

    /** The user lets go of the bar at this value. */
    private static void release(SeekBar bar, int progress) {
        bar.setProgress(progress);
        // setProgress alone is not a let-go, so the listener's onStopTrackingTouch is called by
        // hand; the screens under test send only on release.
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
    }

    /** The curtain search screen just opened, brought up by a controller that can close it. */
    private static ActivityController<CLSearchActivity> curtainSearch() {
        // Idling first records the pending start. Unlike next(), no class is checked, and the
        // controller is returned so that pause, stop and destroy can be driven.
        ShadowLooper.idleMainLooper();
        return Robolectric.buildActivity(CLSearchActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
    }

    /** From now on, the command byte (byte 1) of each v2 frame the app starts writing to this device. */
    private static List<Integer> commandBytes(String mac) {
        final List<Integer> commands = new ArrayList<>();
        // Robolectric's shadow of the remote device holds every GATT the app opened to it.
        ShadowBluetoothDevice device = Shadow.extract(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(mac));
        List<BluetoothGatt> gatts = device.getBluetoothGatts();
        // The last GATT is the newest connection, so the device must already be linked; an empty
        // list makes get throw.
        ShadowBluetoothGatt gatt = Shadow.extract(gatts.get(gatts.size() - 1));
        // The app's own callback is kept so each event can still reach it.
        final BluetoothGattCallback bed = gatt.getGattCallback();
        gatt.setGattCallback(new BluetoothGattCallback() {
            @Override
            public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
                // Only 20-byte writes are counted, so writes of any other length never show up in
                // the list.
                if (c.getValue().length == 20) {
                    commands.add((int) c.getValue()[1]);
                }
                // Each write completion is still forwarded to the app.
                bed.onCharacteristicWrite(g, c, status);
            }

            @Override
            public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic c, byte[] value) {
                // Notifications are forwarded too, so the device's reports still reach the app
                // while writes are recorded.
                bed.onCharacteristicChanged(g, c, value);
            }
        });
        // The list is live: it fills as the screen writes after this call, so a test reads it only
        // at the end.
        return commands;
    }

    @Test
    public void curtainIsFoundLinkedAndDriven() {
        MainActivity main = home();
        // A fresh app, no bed ever linked: the curtain module still answers in v2 frames.
        FakeBed.service();
        FakeBed curtain = FakeBed.advertiseCurtain("CL-01", CURTAIN);
        main.findViewById(R.id.tv_dev_curtain).performClick();
        // No saved curtain yet, so the screen starts unlinked and the search below does the link.
        CurTainActivity screen = next(CurTainActivity.class);

        screen.findViewById(R.id.iv_temp_ble).performClick();
        ActivityController<CLSearchActivity> searchScreen = curtainSearch();
        CLSearchActivity search = searchScreen.get();
        shadowOf(search).clickMenuItem(R.id.action_do);
        ListView list = search.findViewById(R.id.deviceList);
        // Only the curtain module: the bed advertises another service.
        assertEquals(1, list.getAdapter().getCount());
        // The view argument is null; the position picks the single row.
        list.performItemClick(null, 0, 0);
        idle(500);
        // The search was opened from the double-curtain page, so the address is saved under that
        // page's key.
        assertEquals(CURTAIN, PreferenceUtils.getString("CL_DOUBLE"));
        assertEquals("CL-01", text(search, R.id.tv_connected_device_name));
        // isBleConnected is the screen's own flag, read directly once the 500 ms connect has run.
        assertTrue(screen.isBleConnected);
        // Left within the scan's five seconds: the scan ends with the screen.
        searchScreen.pause().stop().destroy();
        ShadowBluetoothLeScanner scanner = Shadow.extract(BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner());
        // No scan callback is left registered once the screen is destroyed.
        assertTrue(scanner.getScanCallbacks().isEmpty());

        // Double curtain: open, close, stop, then the bar at 30 (sent mirrored, as 70).
        View both = fragment(screen.getSupportFragmentManager(), CurTainFragment.class).getView();
        both.findViewById(R.id.ivCurTainOpen).performClick();
        // Each two-second idle lets one command go out before the next click, which keeps the four
        // frames in click order.
        idle(2000);
        both.findViewById(R.id.ivCurTainClose).performClick();
        idle(2000);
        both.findViewById(R.id.ivCurTainStart).performClick();
        idle(2000);
        release((SeekBar) both.findViewById(R.id.sbRight), 30);
        idle(2000);
        assertEquals(Arrays.asList("050425c800", "050425c900", "050425ca00", "0504254600"), curtain.frames());
        // Both panels show 0.3, the bar's own value, even though the frame carried the mirrored
        // value.
        assertEquals(0.3f, ((CurtainView) both.findViewById(R.id.cvLeft)).getProgress(), 0.001f);
        assertEquals(0.3f, ((CurtainView) both.findViewById(R.id.cvRight)).getProgress(), 0.001f);

        // Single curtain, right panel: open (its module takes 201), stop, the bar at 30.
        curtain.frames().clear();
        // This switches the screen to the single-curtain page, whose fragment is looked up again
        // below.
        screen.findViewById(R.id.tv_temp_off).performClick();
        ShadowLooper.idleMainLooper();
        // tapSegment works from the view's width, which stays zero until the decor view is
        // measured and laid out.
        layout(screen.getWindow().getDecorView());
        View one = fragment(screen.getSupportFragmentManager(), OneCurFragment.class).getView();
        // With two segments, index 1 puts the tap at 1.5 / 2 of the width, on the right half.
        tapSegment(one.findViewById(R.id.sc_change), 1);
        one.findViewById(R.id.ivCurTainOpen).performClick();
        idle(2000);
        one.findViewById(R.id.ivCurTainStart).performClick();
        idle(2000);
        release((SeekBar) one.findViewById(R.id.sbRight), 30);
        idle(2000);
        // On the single page the bar's 30 goes out as is (0x1e), not mirrored.
        assertEquals(Arrays.asList("050425c900", "050425ca00", "0504251e00"), curtain.frames());
        assertEquals(0.3f, ((CurtainView) one.findViewById(R.id.cvRight)).getProgress(), 0.001f);
        // Only the right panel moves; the left stays closed.
        assertEquals(0f, ((CurtainView) one.findViewById(R.id.cvLeft)).getProgress(), 0.001f);
        // The search for this panel's module saves it under its own key.
        screen.findViewById(R.id.iv_temp_ble).performClick();
        // The started Intent is only read, not launched; its TYPE extra names the key the search
        // would save under.
        assertEquals("CL_ONE_RIGHT", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getStringExtra("TYPE"));
    }

    @Test
    public void aStoppedCurtainGoesOnWhenStartedAgain() {
        MainActivity main = home();
        main.findViewById(R.id.tv_dev_curtain).performClick();
        CurTainActivity screen = next(CurTainActivity.class);
        View both = fragment(screen.getSupportFragmentManager(), CurTainFragment.class).getView();
        // No device is linked in this test: only the curtain views' own movement is checked, on
        // both pages.
        assertOpensAfterStopAndStart(both);
        screen.findViewById(R.id.tv_temp_off).performClick();
        ShadowLooper.idleMainLooper();
        assertOpensAfterStopAndStart(fragment(screen.getSupportFragmentManager(), OneCurFragment.class).getView());
    }

    /** Open and at once stop, then start again: the left panel's curtain goes on to fully open. */
    private static void assertOpensAfterStopAndStart(View curtain) {
        CurtainView left = curtain.findViewById(R.id.cvLeft);
        curtain.findViewById(R.id.ivCurTainOpen).performClick();
        curtain.findViewById(R.id.ivCurTainStart).performClick();
        // Twelve seconds of looper time lets any movement run out, so a still curtain at 0 shows
        // that the stop held.
        idle(12000);
        assertEquals(0f, left.getProgress(), 0.001f);
        curtain.findViewById(R.id.ivCurTainStart).performClick();
        idle(12000);
        // The second press of the same button starts it again, and it then opens fully.
        assertEquals(1f, left.getProgress(), 0.001f);
    }

    @Test
    public void theCurtainSearchOnAPhoneWithoutBluetoothScansNothingAndCloses() {
        MainActivity main = home();
        // Bluetooth is switched off for the whole phone before the screens start, so the search
        // screen finds no adapter to scan with.
        ShadowBluetoothAdapter.setIsBluetoothSupported(false);
        main.findViewById(R.id.tv_dev_curtain).performClick();
        next(CurTainActivity.class).findViewById(R.id.iv_temp_ble).performClick();
        ActivityController<CLSearchActivity> search = curtainSearch();
        shadowOf(search.get()).clickMenuItem(R.id.action_do);
        search.pause().stop().destroy();
        // The test passes only if the menu's scan and the close both run through without a crash.
        assertTrue(search.get().isDestroyed());
    }

    @Test
    public void theCurtainScreenBringsTheSavedCurtainBack() {
        MainActivity main = home();
        FakeBed.service();
        FakeBed curtain = FakeBed.advertiseCurtain("CL-01", CURTAIN);
        // The address is saved before the screen opens, so the screen links on its own with no
        // search.
        PreferenceUtils.putString("CL_DOUBLE", CURTAIN);
        main.findViewById(R.id.tv_dev_curtain).performClick();
        CurTainActivity screen = next(CurTainActivity.class);
        idle(500);
        assertTrue(screen.isBleConnected);
        // The link also writes the shared "Mac" and "device_name" keys.
        assertEquals(CURTAIN, PreferenceUtils.getString("Mac"));
        assertEquals("CL-01", PreferenceUtils.getString("device_name"));

        curtain.disconnect();
        // The flag drops at once on the disconnect callback, before the looper runs.
        assertFalse(screen.isBleConnected);
        ShadowLooper.idleMainLooper();
        // Running the looper lets the screen link to the saved curtain again.
        assertTrue(screen.isBleConnected);
    }

    @Test
    public void tvStandTiltsAndLiftsThroughItsSlot() {
        MainActivity main = home();
        FakeBed bed = FakeBed.connect("YZM02-A1", BED, true);
        bed.reportParts(1, 2, 4, 0, 0, 0, 0, 0);
        // The third level, 20, shows as 40 on the height bar.
        bed.reportTvLevels(0, 0, 20);
        ShadowLooper.idleMainLooper();
        main.findViewById(R.id.tv_dev_tv_stand).performClick();
        TvStandActivity screen = next(TvStandActivity.class);
        // Recording starts only after the screen is open, so every counted write comes from this
        // screen.
        List<Integer> slots = commandBytes(BED);
        SeekBar height = screen.findViewById(R.id.sbRight);
        assertEquals(40, height.getProgress());

        // A tap on the picture, with no drag, moves nothing.
        final View picture = screen.findViewById(R.id.riv_avatar);
        touch(picture, MotionEvent.ACTION_DOWN, 100, 100);
        touch(picture, MotionEvent.ACTION_UP, 100, 100);
        idle(2000);
        // A tap with no movement sends nothing, not even a zero move.
        assertTrue(slots.isEmpty());

        // Dragging the picture down ten steps tilts it to -10 degrees: gear 30 for motor 1.
        touch(picture, MotionEvent.ACTION_DOWN, 100, 100);
        for (int i = 0; i < 10; i++) {
            // Each move repeats the same point, 40 px below the press.
            touch(picture, MotionEvent.ACTION_MOVE, 100, 140);
        }
        touch(picture, MotionEvent.ACTION_UP, 100, 140);
        idle(2000);
        assertEquals("0403061e", bed.lastPayload());

        // Holding the right arrow turns it right: motor 2 above the middle gear (25).
        View right = screen.findViewById(R.id.iv_right);
        final Animation tilt = picture.getAnimation();
        touch(right, MotionEvent.ACTION_DOWN, 5, 5);
        // The arrow's hold is seen to take effect when it replaces the picture's animation; only
        // then is it let go.
        waitFor(() -> picture.getAnimation() != tilt);
        touch(right, MotionEvent.ACTION_UP, 5, 5);
        idle(2000);
        // On failure the message lists every frame the bed got.
        assertTrue(bed.frames().toString(), bed.lastPayload().startsWith("040308"));
        // The gear is the hex after the six-character prefix, parsed as a number.
        assertTrue(bed.lastPayload(), Integer.parseInt(bed.lastPayload().substring(6), 16) > 25);

        // Up and right held at once, then let go one after the other: each sends its motor.
        View up = screen.findViewById(R.id.iv_up);
        touch(up, MotionEvent.ACTION_DOWN, 5, 5);
        touch(right, MotionEvent.ACTION_DOWN, 5, 5);
        touch(up, MotionEvent.ACTION_UP, 5, 5);
        // Letting go of up sends up's motor while right is still held.
        idle(2000);
        assertTrue(bed.lastPayload().startsWith("040306"));
        touch(right, MotionEvent.ACTION_UP, 5, 5);
        idle(2000);
        assertTrue(bed.lastPayload().startsWith("040308"));
        // A held arrow whose press is cancelled stops and sends too.
        touch(up, MotionEvent.ACTION_DOWN, 5, 5);
        // ACTION_CANCEL ends the hold the same way ACTION_UP does.
        touch(up, MotionEvent.ACTION_CANCEL, 5, 5);
        idle(2000);
        assertTrue(bed.lastPayload().startsWith("040306"));

        // The bar sets the height: 61 gives gear 31 for motor 3.
        release(height, 61);
        idle(2000);
        assertEquals("04030a1f", bed.lastPayload());
        // Six frames were sent (tilt, right, up, right, cancelled up, height), and each used
        // command byte 2.
        assertEquals(Arrays.asList(2, 2, 2, 2, 2, 2), slots);
    }

    @Test
    public void snoreModeSendsTheWholeBedSwitchAndKeepsTheOthers() {
        MainActivity main = home();
        FakeBed bed = FakeBed.connect("YZM01-A1", BED, false);
        main.findViewById(R.id.tv_dev_snore).performClick();
        StopSnoringActivity screen = next(StopSnoringActivity.class);
        // The segment controls need real widths for tapSegment to hit the right half.
        layout(screen.getWindow().getDecorView());
        // Opening the screen sends the current switches to the bed at once.
        assertEquals("aa0ad8000000000000", bed.lastPayload());

        tapSegment(screen.findViewById(R.id.sc_bed_whole), 1);
        assertEquals("aa0ad8010000000000", bed.lastPayload());
        // While the whole-bed switch is on, the side switch is disabled.
        assertFalse(screen.findViewById(R.id.sc_bed_side_on).isEnabled());
        tapSegment(screen.findViewById(R.id.sc_bed_whole), 0);
        assertEquals("aa0ad8000000000000", bed.lastPayload());

        // The side switch sends nothing; it is kept and locks the others out.
        bed.frames().clear();
        tapSegment(screen.findViewById(R.id.sc_bed_side_on), 1);
        assertTrue(bed.frames().isEmpty());
        // The side switch is reopened on a fresh screen to show that its setting is kept.
        screen.finish();
        main.findViewById(R.id.tv_dev_snore).performClick();
        StopSnoringActivity again = next(StopSnoringActivity.class);
        assertEquals(1, ((SegmentControl) again.findViewById(R.id.sc_bed_side_on)).getSelectedIndex());
        assertEquals(0, ((SegmentControl) again.findViewById(R.id.sc_bed_whole)).getSelectedIndex());
        assertFalse(again.findViewById(R.id.sc_bed_whole).isEnabled());
        assertFalse(again.findViewById(R.id.sc_bed_end_on).isEnabled());
        assertTrue(again.findViewById(R.id.iv_bed_side).isActivated());
    }

    @Test
    public void wakeAlarmIsRestoredFromTheBedAndSet() {
        MainActivity main = home();
        FakeBed bed = FakeBed.connect("YZM02-A1", BED, true);
        main.findViewById(R.id.tv_dev_awaken).performClick();
        AwakenActivity screen = next(AwakenActivity.class);
        layout(screen.getWindow().getDecorView());

        // The bed's report: 06:45, medium strength.
        bed.reportAwake(6, 45, 5);
        ShadowLooper.idleMainLooper();
        // The reported strength selects the middle radio button.
        assertTrue(((RadioButton) screen.findViewById(R.id.rbAkMid)).isChecked());

        // Weekdays: Friday off, Saturday on.
        screen.findViewById(R.id.ll_weeks_wake).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // rows() measures and lays out the popup's list so its rows exist; the rows run Monday
        // first, so index 4 is Friday and 5 is Saturday.
        List<View> days = rows(popup.getContentView().findViewById(R.id.rv_weeks));
        ((CheckBox) days.get(4).findViewById(R.id.cb_week)).setChecked(false);
        ((CheckBox) days.get(5).findViewById(R.id.cb_week)).setChecked(true);
        popup.getContentView().findViewById(R.id.ok).performClick();
        assertEquals("Mon Tue Wed Thu Sat", text(screen, R.id.tv_weeks_wake));

        screen.findViewById(R.id.rbAkHigh).performClick();
        // The screen is laid out again so the wheel's rows have positions before pickRow searches
        // them.
        layout(screen.getWindow().getDecorView());
        pickRow(screen.findViewById(R.id.wv_minute_wake), "47");
        // Switching the alarm on sends it at once (gear doubled for the v2 bed).
        tapSegment(screen.findViewById(R.id.sc_on_off_wake), 0);
        idle(2000);
        assertEquals("0b0a1c062f2f0e062f2f0e", bed.lastPayload());

        bed.frames().clear();
        screen.findViewById(R.id.ok_wake).performClick();
        idle(2000);
        // OK sends the same single frame again and shows the success toast.
        assertEquals(Arrays.asList("0b0a1c062f2f0e062f2f0e"), bed.frames());
        assertEquals(screen.getString(R.string.set_success), ShadowToast.getTextOfLatestToast());
        // The hour and the minute are saved under separate keys, spelled as they stand.
        assertEquals(6, PreferenceUtils.getInt("com.yunzhimian_awaken_hour", 0));
        assertEquals(47, PreferenceUtils.getInt("com.yunzhimian.awaken_minute", 0));
    }

    @Test
    public void wakeAlarmOnAFirstGenerationBedGoesOutAsAV1Frame() {
        MainActivity main = home();
        FakeBed bed = FakeBed.connect("YZM01-A1", BED, false);
        main.findViewById(R.id.tv_dev_awaken).performClick();
        AwakenActivity screen = next(AwakenActivity.class);
        // Alarm off (the default), 09:00, low: the days go out as none.
        screen.findViewById(R.id.ok_wake).performClick();
        // A v1 bed gets a v1 frame, with its "aa" prefix, as soon as OK is pressed.
        assertEquals("aa08d109000003d3", bed.lastPayload());
    }

    /** A tap on the wheel's row showing this text. */
    private static void pickRow(View view, String text) {
        WheelView<?> wheel = (WheelView<?>) view;
        // Only the wheel's current child views are searched, so the row must be laid out and on
        // screen; otherwise the AssertionError below fires.
        for (int i = 0; i < wheel.getChildCount(); i++) {
            View row = wheel.getChildAt(i);
            if (text.equals(((TextView) row.findViewById(R.id.tv_title)).getText().toString())) {
                // The click carries the adapter position of the row view, not its child index.
                wheel.performItemClick(row, wheel.getPositionForView(row), 0);
                return;
            }
        }
        throw new AssertionError("no row " + text);
    }
}
