package com.jx.sleepzuoyou;

import android.content.Intent;
import android.view.View;

import com.jx.sleepzuoyou.base.BaseMainFragment;
import com.jx.sleepzuoyou.protocol.BleComUtils;
import com.jx.sleepzuoyou.protocol.MSPProtocol;
import com.jx.sleepzuoyou.ui.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The link to the bed: commands out as the bed must read them, reports in to MSPProtocol and the pages. */
@RunWith(RobolectricTestRunner.class)
public class BleCoreTest extends AppTestSupport {

    @Test
    public void commandsFromBedPagesReachTheBedAsTheRightBytes() {
        // The search screen passes a cleared "Mac" ("") at times.
        assertFalse(FakeBed.service().connect(""));
        assertFalse(FakeBed.service().connect("not a mac"));
        FakeBed bed = FakeBed.connect("BED-02-A1", "00:11:22:33:44:55", true);
        BleComUtils.senddianji2("140a140a");
        idle(400);
        assertEquals("090818140a140a1412", bed.lastPayload());
        // The bed acknowledged it: no resend.
        idle(2000);
        assertEquals(1, bed.frames().size());
        // A bed that stays silent gets the command again.
        bed.autoAck = false;
        BleComUtils.sendHardness2("32372328");
        idle(2000);
        assertEquals("07061732372328", bed.frames().get(1));
        assertEquals(bed.frames().get(1), bed.frames().get(2));

        bed.disconnect();
        FakeBed one = FakeBed.connect("BED-01-B2", "00:11:22:33:44:66", false);
        BleComUtils.senddianji("140a140a");
        assertEquals("aa08c7140a140a1412", one.lastPayload());
        // The first bed is gone: it got nothing more.
        assertEquals(3, bed.frames().size());

        // The curtain module takes the same frames on its one characteristic.
        FakeBed.service().close();
        FakeBed curtain = FakeBed.advertiseCurtain("CL-0001", "00:11:22:33:44:77");
        assertTrue(FakeBed.service().connect("00:11:22:33:44:77"));
        ShadowLooper.idleMainLooper();
        BleComUtils.sendCurtain(50, 0);
        idle(400);
        assertEquals("0504253200", curtain.lastPayload());
    }

    @Test
    public void framesKeepBothCrcBytes() throws Exception {
        int crc = 0xffff;
        for (int v = 0; crc >= 0x100; v++) {
            String plain = String.format("070617%08x", v);
            byte[] frame = BleComUtils.encry(plain);
            assertEquals(plain, FakeBed.plaintext(frame));
            crc = FakeBed.crc16(frame, frame.length - 2);
        }
    }

    /** A page as the bed pages are built: it re-reads MSPProtocol on each report. */
    public static class Page extends BaseMainFragment {
        int reports;
        String seen;

        @Override
        protected int getLayoutId() {
            return R.layout.item_device;
        }

        @Override
        public void onBindView(View view) {
        }

        @Override
        protected void notifyBleDataChanged(Intent intent) {
            MSPProtocol p = MSPProtocol.getInstance();
            reports++;
            seen = p.getHigh1() + " " + p.getHigh2() + " " + p.getHigh3() + " " + p.getHigh4()
                    + " " + p.getrHeartBeat() + " " + p.getrSnoreSign() + " " + p.getrPresureSetVal() + " " + p.getlWaistCurVal();
        }
    }

    @Test
    public void theBedsReportUpdatesMSPProtocolAndThePage() {
        FakeBed bed = FakeBed.connect("BED-02-A1", "00:11:22:33:44:55", true);
        MainActivity main = visitor();
        Page page = new Page();
        main.getSupportFragmentManager().beginTransaction().add(R.id.content, page).commitNow();

        // Heights (L head, L foot, R head, R foot), vitals and hardness in one frame of two parts.
        byte[] plain = {25, 6, 0x18, 20, 18, 10, 9, 8, 0x20, 60, 62, 14, 15, 0, 5,
                10, 0x17, 50, 55, 30, 35, 48, 52, 28, 33};
        byte[] frame = FakeBed.v2(plain);
        assertEquals(37, frame.length);
        bed.notifyFrame(frame);
        ShadowLooper.idleMainLooper();
        assertEquals(1, page.reports);
        assertEquals("20 10 18 9 62 5 55 28", page.seen);

        // A frame with a wrong CRC is dropped.
        plain[3] = 5;
        frame = FakeBed.v2(plain);
        frame[frame.length - 1] ^= 1;
        bed.notifyFrame(frame);
        ShadowLooper.idleMainLooper();
        assertEquals(1, page.reports);
        assertEquals(20, MSPProtocol.getInstance().getHigh1());

        // A v1 bed reports in v1 frames.
        bed.disconnect();
        FakeBed one = FakeBed.connect("BED-01-B2", "00:11:22:33:44:66", false);
        one.reportHeights(7, 6, 5, 4);
        ShadowLooper.idleMainLooper();
        assertEquals(2, page.reports);
        assertTrue(page.seen.startsWith("7 6 5 4 "));
    }
}
