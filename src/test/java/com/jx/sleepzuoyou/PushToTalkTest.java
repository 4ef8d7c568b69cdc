/*
 * Tests voice control of the bed. Each test uses a saved login that opens the home sleep page with
 * a fake bed connected. It holds the voice button, hands a sentence to the speech library while
 * the button is down, then lets go. It checks the one reply the synthesiser speaks and the last
 * frame the bed received. Heights and hardness come from the bed's reports, so the replies and
 * limits follow those reported values. say clears the bed's frames on every call, so an empty
 * frame list afterwards means that sentence sent nothing.
 */
package com.jx.sleepzuoyou;

import android.view.MotionEvent;
import android.view.View;

import com.baidu.speech.EventManagerFactory;
import com.baidu.tts.client.SpeechSynthesizer;
import com.jx.sleepzuoyou.event.ChildModeEvent;
import com.jx.sleepzuoyou.ui.MainActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Push-to-talk on the sleep page: hold the wave button, say a command, release. */
@RunWith(RobolectricTestRunner.class)
public class PushToTalkTest extends AppTestSupport {
    private MainActivity main;
    private FakeBed bed;

    @Before
    public void onTheSleepPageWithABed() {
        // The account and its token exist on the server before savedLogin uses them.
        server.state().createAccount("13900000010", "secret");
        main = savedLogin("13900000010", server.state().issueToken("13900000010"));
        bed = FakeBed.connect("YZM01-1010", "AA:BB:CC:00:00:10", false);
        // Runs the queued connection callbacks so the page knows the bed before any sentence is
        // spoken.
        ShadowLooper.idleMainLooper();
    }

    /** Holds the button, says the sentence, lets go; returns the one reply spoken. */
    private String say(String sentence) {
        View button = main.findViewById(R.id.wV_btn_voice);
        // Cleared here so the frames checked afterwards come from this sentence alone.
        bed.frames().clear();
        // Counting earlier replies lets the assertion demand exactly one new reply, whatever was
        // spoken before.
        int before = SpeechSynthesizer.getInstance().spoken().size();
        touch(button, MotionEvent.ACTION_DOWN, 5, 5);
        // The sentence arrives between press and release, as when a user speaks while holding the
        // button.
        EventManagerFactory.say(sentence);
        touch(button, MotionEvent.ACTION_UP, 5, 5);
        List<String> spoken = SpeechSynthesizer.getInstance().spoken();
        assertEquals("replies to " + sentence, before + 1, spoken.size());
        return spoken.get(before);
    }

    /** The lift frame for (L-head, L-foot, R-head, R-foot). */
    private static String lift(int a, int b, int c, int d) {
        // Each level is two lower-case hex digits between a fixed head and tail; lift(8, 2, 10, 3)
        // gives "aa08c708020a031412".
        return String.format("aa08c7%02x%02x%02x%02x1412", a, b, c, d);
    }

    /** A page that locks its controls in child mode. */
    public static class ChildLock {
        /**
         * A Boolean rather than a boolean, so null means no ChildModeEvent has arrived.
         */
        Boolean opened;

        @Subscribe
        public void on(ChildModeEvent event) {
            opened = event.isChildModeOpened;
        }
    }

    @Test
    public void aCommandHeardMovesTheBedAndIsAnswered() {
        assertEquals("好的，执行电视模式", say("电视模式"));
        assertEquals(lift(20, 10, 20, 10), bed.lastPayload());
    }

    @Test
    public void tooLowAndTooHighStepTheNamedSideWithinItsLimits() {
        bed.reportHeights(6, 10, 2, 3);   // L-head, R-head, L-foot, R-foot
        ShadowLooper.idleMainLooper();
        assertEquals("帮你把床头升高一点", say("左边床头太低了"));
        // Left head 6 + 2 = 8. The reported right head 10 and the feet 2 and 3 go out unchanged,
        // in lift's order L-head, L-foot, R-head, R-foot.
        assertEquals(lift(8, 2, 10, 3), bed.lastPayload());
        assertEquals("帮你把床头升高一点", say("床头太低了"));   // both sides: the higher one + 2
        assertEquals(lift(12, 2, 12, 3), bed.lastPayload());
        assertEquals("帮你把床尾降低一点", say("床尾太高了"));
        // The heads go back to the reported 6 and 10, so each command starts from the bed's last
        // report, not from the frames sent before it.
        assertEquals(lift(6, 1, 10, 1), bed.lastPayload());

        bed.reportHeights(6, 20, 2, 2);
        ShadowLooper.idleMainLooper();
        assertEquals("现在右边床头的高度是20党，已经很高了，没办法再升高了", say("右边床头太低了"));
        assertEquals("不知道你说的是床头还是床尾太低了", say("太低了"));
        assertEquals("现在床尾的高度是2党，已经很低了，没办法再降低了", say("床尾太高了"));
        // say clears the frames on each call, so this checks only the last refused command.
        assertTrue(bed.frames().isEmpty());
    }

    @Test
    public void sectionCommandsMoveOnlyTheNamedSectionAndNoSideBelowZero() {
        bed.reportHeights(6, 10, 2, 3);
        ShadowLooper.idleMainLooper();
        assertEquals("好的，左边床头上升", say("左边床头上升一点"));
        assertEquals(lift(8, 2, 10, 3), bed.lastPayload());
        assertEquals("好的，床尾放平", say("床尾放平"));
        // Flattening the foot sends both feet as 0 and keeps the heads as reported.
        assertEquals(lift(6, 0, 10, 0), bed.lastPayload());

        bed.reportHeights(6, 1, 0, 4);   // the right head and the left foot near the bottom
        ShadowLooper.idleMainLooper();
        // Each sentence is checked on its own, because the next say clears the frames.
        for (String sentence : new String[]{"右边床头下降", "床头下降", "头部下降", "床尾下降"}) {
            say(sentence);
            assertTrue(sentence, bed.frames().isEmpty());
        }
        bed.reportHeights(6, 10, 4, 0);
        ShadowLooper.idleMainLooper();
        say("脚部下降");
        assertTrue(bed.frames().isEmpty());
    }

    @Test
    public void firmnessModesSleepAndUnknownSentences() {
        // set: L 50, R 60, L waist 30, R waist 40; current: L 50, R 60, L waist 30, R waist 40
        bed.reportHardness(50, 60, 30, 40, 50, 60, 30, 40);
        ShadowLooper.idleMainLooper();
        assertEquals("好的，帮你调硬看看", say("左边太软了"));
        assertEquals("aa08c53c3c1e28", bed.lastPayload());
        assertEquals("好的，帮你把腰部调软看看", say("右边腰部太硬了"));
        assertEquals("aa08c5323c1e1e", bed.lastPayload());
        assertEquals("不知道你说的是哪边太软了，没办法给你调节", say("太软了"));
        assertTrue(bed.frames().isEmpty());

        ChildLock lock = new ChildLock();
        EventBus.getDefault().register(lock);
        try {
            assertEquals("好的，打开儿童模式", say("儿童模式打开"));
            assertEquals("aa0ad8040000000000", bed.lastPayload());
            // The command also posts a ChildModeEvent on the default bus, which the registered
            // lock receives.
            assertEquals(Boolean.TRUE, lock.opened);
        } finally {
            // Unregistered in finally so this subscriber stays off the default bus for later
            // tests.
            EventBus.getDefault().unregister(lock);
        }

        // Only the start of this reply is fixed, so the test checks a prefix.
        assertTrue(say("睡觉").startsWith("现在是"));
        assertEquals(lift(0, 0, 0, 0), bed.lastPayload());
        assertEquals("你在说什么，我没听懂", say("今天天气怎么样"));
        assertTrue(bed.frames().isEmpty());
    }
}
