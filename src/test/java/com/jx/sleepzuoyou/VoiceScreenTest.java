/*
 * Tests the voice screen opened from the sleep page. Each test logs in, connects a bed and opens
 * the screen, then speaks sentences as text through EventManagerFactory.say. It checks the notice
 * text the screen shows and the last payload the bed received.
 */
package com.jx.sleepzuoyou;

import android.widget.TextView;

import com.baidu.speech.EventManagerFactory;
import com.jx.sleepzuoyou.ui.MainActivity;
import com.jx.sleepzuoyou.ui.VoiceActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The wake-word voice screen, opened from the sleep page's floating voice button. */
@RunWith(RobolectricTestRunner.class)
public class VoiceScreenTest extends AppTestSupport {
    private MainActivity main;
    private FakeBed bed;

    @Before
    public void onTheSleepPageWithABed() {
        server.state().createAccount("13900000020", "secret");
        // The token is issued for the account created just before, so the activity starts already
        // logged in.
        main = savedLogin("13900000020", server.state().issueToken("13900000020"));
        bed = FakeBed.connect("YZM01-2020", "AA:BB:CC:00:00:20", false);
        ShadowLooper.idleMainLooper();
    }

    /**
     * The start click makes the screen begin listening, and idling the looper delivers the events
     * the speech engine posts.
     */
    private VoiceActivity open() {
        main.findViewById(R.id.btn_voice).performClick();
        VoiceActivity voice = next(VoiceActivity.class);
        voice.findViewById(R.id.btn_voice_start).performClick();
        ShadowLooper.idleMainLooper();
        return voice;
    }

    /** Says the wake word and the command in one breath; returns what the screen shows. */
    private String command(VoiceActivity voice, String sentence) {
        // Cleared first so that a sentence which sends nothing leaves lastPayload null, as the
        // later assertions expect.
        bed.frames().clear();
        // The wake engine wakes on any sentence containing a wake word, so the command rides in
        // the same sentence.
        EventManagerFactory.say("智慧云" + sentence);
        ShadowLooper.idleMainLooper();
        return ((TextView) voice.findViewById(R.id.tv_voice_notice)).getText().toString();
    }

    @Test
    public void wakesAndCarriesOutCommands() {
        // Each command builds on these reported values, not on earlier commands. "床头到二十档" gives 14
        // 02 14 03: both head slots become 20 (0x14) and the reported 2 and 3 are kept. "床尾到二十档"
        // then gives 04 14 06 14, with the reported 4 and 6, not 20.
        bed.reportHeights(4, 6, 2, 3);
        bed.reportHardness(50, 60, 30, 40, 50, 60, 30, 40);
        ShadowLooper.idleMainLooper();
        VoiceActivity voice = open();
        assertEquals("电视模式~", command(voice, "电视模式"));
        assertEquals("aa08c7140a140a1412", bed.lastPayload());
        assertEquals("休闲模式~", command(voice, "休闲模式"));
        assertEquals("aa08c70a0a0a0a1412", bed.lastPayload());
        assertEquals("床头到五档~", command(voice, "床头到五档"));
        assertEquals("aa08c7050205031412", bed.lastPayload());
        assertEquals("床头到二十档~", command(voice, "床头到二十档"));
        assertEquals("aa08c7140214031412", bed.lastPayload());
        assertEquals("床尾到二十档~", command(voice, "床尾到二十档"));
        assertEquals("aa08c7041406141412", bed.lastPayload());
        assertEquals("左边调硬~", command(voice, "左边调硬"));
        assertEquals("aa08c53c3c0000", bed.lastPayload());
        assertEquals("儿童模式打开~", command(voice, "儿童模式打开"));
        assertEquals("aa0ad8040000000000", bed.lastPayload());
        // An unrecognised sentence only changes the notice and sends no frame.
        assertEquals("语音命令错误，请重新尝试~", command(voice, "今天天气怎么样"));
        assertNull(bed.lastPayload());

        // Without the wake word nothing is heard.
        EventManagerFactory.say("电视模式");
        ShadowLooper.idleMainLooper();
        assertNull(bed.lastPayload());
        // Stopped at the end so the screen does not keep listening into later tests.
        voice.findViewById(R.id.btn_voice_stop).performClick();
    }

    @Test
    public void stopClosesTheScreenAndReleasesTheRecogniser() {
        VoiceActivity voice = open();
        assertEquals("电视模式~", command(voice, "电视模式"));
        voice.findViewById(R.id.btn_voice_stop).performClick();
        assertTrue(voice.isFinishing());
        // Spoken after stop, a command reaches nothing.
        command(voice, "休闲模式");
        assertNull(bed.lastPayload());

        // Opened again, it shows the last message.
        VoiceActivity again = open();
        // The notice outlives the closed screen and is restored in the new instance.
        assertEquals("电视模式~", ((TextView) again.findViewById(R.id.tv_voice_notice)).getText().toString());
        again.findViewById(R.id.btn_voice_stop).performClick();
    }

    @Test
    public void leavingWithTheBackKeyStopsListening() {
        main.findViewById(R.id.btn_voice).performClick();
        ShadowLooper.idleMainLooper();
        // Built from the started intent so the test can drive back, pause, stop and destroy by
        // hand.
        ActivityController<VoiceActivity> screen = Robolectric.buildActivity(VoiceActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
        screen.get().findViewById(R.id.btn_voice_start).performClick();
        screen.get().onBackPressed();
        screen.pause().stop().destroy();
        // Spoken after destroy, a command sends nothing to the bed.
        command(screen.get(), "电视模式");
        assertNull(bed.lastPayload());
    }
}
