/*
 * Robolectric tests that drive the association screens through real clicks against the test server
 * and check both the rows shown and the relation records the server keeps. Each test creates
 * accounts directly in the server state, builds relations by sending HTTP calls as a given user,
 * and only then logs in as ME through the login screen. Results arrive asynchronously, so every
 * check after a click polls with waitFor. Several tests stop the server partway through to check
 * how the screens behave when calls fail, which is why those steps come last in each test.
 */
package com.jx.sleepzuoyou;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.jx.sleepzuoyou.ui.AddAssociatedActivity;
import com.jx.sleepzuoyou.ui.AssociatedActivity;
import com.jx.sleepzuoyou.ui.FdSleepActivity;
import com.jx.sleepzuoyou.ui.UserInfoActivity;
import com.jx.sleepzuoyou.utils.PreferenceUtils;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.io.StringReader;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The friends' jobs: logged in through the login screen, from the user centre's "My association". */
@RunWith(RobolectricTestRunner.class)
public class FriendsTest extends AppTestSupport {
    /**
     * ME is the user logged in in every test; the other numbers are accounts a test creates only
     * when it needs them.
     */
    private static final String ME = "13900000001";
    private static final String MING = "13900000002";
    private static final String HONG = "13900000003";
    private static final String GANG = "13900000004";
    private static final String QIANG = "13900000005";

    /**
     * Runs before each test, so ME's account exists, with the password "secret" that
     * openAssociation logs in with.
     */
    @Before
    public void me() {
        user(ME, "小智");
    }

    @Test
    public void searchesAUserAndAsksToFollow() {
        // MING must exist on the server, or the search below yields the "user does not exist"
        // toast instead of a row.
        user(MING, "阿明");
        AssociatedActivity associated = openAssociation();
        associated.findViewById(R.id.tv_add_associated).performClick();
        AddAssociatedActivity add = next(AddAssociatedActivity.class);
        TextView button = add.findViewById(R.id.tv_fd_search);
        EditText field = add.findViewById(R.id.et_fd_search);

        // With the full number in the field the button reads "搜索"; a short input turns it into
        // "取消", as the end of this test shows.
        field.setText(MING);
        assertEquals("搜索", button.getText().toString());
        button.performClick();
        RecyclerView results = add.findViewById(R.id.rv_search_fd);
        // The search reply fills the list asynchronously, so the row count is polled rather than
        // read at once.
        waitFor(() -> rows(results).size() == 1);
        View row = rows(results).get(0);
        assertEquals("阿明", text(row, R.id.tv_se_nickname));
        row.findViewById(R.id.tv_se_add).performClick();
        waitFor(() -> "关注申请已发送".equals(ShadowToast.getTextOfLatestToast()));
        // The request is recorded on MING's side with ME as initiator and status 0, the status
        // before any answer; answersTheRequestsToFollowMe shows 1 after agreeing and 2 after
        // refusing.
        JsonObject request = relations(MING).get(0).getAsJsonObject();
        assertEquals(ME, request.get("contact_initiator").getAsString());
        assertEquals(0, request.get("contact_status").getAsInt());

        // An unknown number toasts and also clears the row left from the previous search.
        field.setText("13900009999");
        button.performClick();
        waitFor(() -> "该用户不存在".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, rows(results).size());

        // With the server gone, a request to follow and a search each stop the spinner and say so.
        field.setText(MING);
        button.performClick();
        // Searches again while the server is up, so that a row exists to tap once the server is
        // stopped.
        waitFor(() -> rows(results).size() == 1);
        server.stop();
        SwipeRefreshLayout spinner = add.findViewById(R.id.srl_search_fd);
        // The failure text is not pinned down; instead, each failed call must add exactly one
        // toast to the count taken here.
        int toasts = ShadowToast.shownToastCount();
        rows(results).get(0).findViewById(R.id.tv_se_add).performClick();
        waitFor(() -> !spinner.isRefreshing() && ShadowToast.shownToastCount() == toasts + 1);
        button.performClick();
        // The second failure is the search itself, so the count must reach toasts + 2 and the
        // spinner must be stopped again.
        waitFor(() -> !spinner.isRefreshing() && ShadowToast.shownToastCount() == toasts + 2);

        field.setText("139");
        assertEquals("取消", button.getText().toString());
        button.performClick();
        // Tapping while the button reads "取消" closes the screen.
        assertTrue(add.isFinishing());
    }

    @Test
    public void answersTheRequestsToFollowMe() {
        // GANG has an empty nickname; the list is expected to show his phone number instead, as
        // the names check below requires.
        for (String[] other : new String[][]{{MING, "阿明"}, {HONG, "小红"}, {GANG, ""}}) {
            user(other[0], other[1]);
            call(other[0], "/contact/sendAddMsg", "{\"target\":\"" + ME + "\"}");
        }
        // 阿强 followed me and ended it: his request no longer shows.
        user(QIANG, "阿强");
        // Request, agreement by ME, then deletion by QIANG, in that order; his record stays in
        // ME's relations (checked below) but is not listed.
        call(QIANG, "/contact/sendAddMsg", "{\"target\":\"" + ME + "\"}");
        call(ME, "/contact/add", "{\"target\":\"" + QIANG + "\"}");
        call(QIANG, "/contact/delFriend", "{\"target\":\"" + ME + "\"}");
        AssociatedActivity associated = openAssociation();
        RecyclerView list = associated.findViewById(R.id.rv_msg);
        // Three rows, not four: the ended relation with QIANG is filtered out of the list.
        waitFor(() -> rows(list).size() == 3);
        assertEquals(Arrays.asList("阿明", "小红", GANG), names(list, R.id.tv_msg_nickname));

        rows(list).get(0).findViewById(R.id.tv_msg_agree).performClick();
        // Agreeing keeps the row in place, relabels its agree button "已通过", and hides the refuse
        // button.
        waitFor(() -> rows(list).size() == 3 && "已通过".equals(text(rows(list).get(0), R.id.tv_msg_agree)));
        assertEquals(View.GONE, rows(list).get(0).findViewById(R.id.tv_msg_refuse).getVisibility());
        rows(list).get(1).findViewById(R.id.tv_msg_refuse).performClick();
        waitFor(() -> rows(list).size() == 3 && "已拒绝".equals(text(rows(list).get(1), R.id.tv_msg_refuse)));
        assertEquals(View.GONE, rows(list).get(1).findViewById(R.id.tv_msg_agree).getVisibility());
        // Deleting GANG's pending request removes the row, and his record is also absent from the
        // server's relations below.
        rows(list).get(2).findViewById(R.id.iv_msg_delete).performClick();
        waitFor(() -> rows(list).size() == 2);
        // Of the three records left: MING's is agreed (1), HONG's is refused (2), and the third is
        // QIANG's ended relation.
        JsonArray kept = relations(ME);
        assertEquals(3, kept.size());
        assertEquals(1, kept.get(0).getAsJsonObject().get("contact_status").getAsInt());
        assertEquals(2, kept.get(1).getAsJsonObject().get("contact_status").getAsInt());
        assertEquals(QIANG, kept.get(2).getAsJsonObject().get("contact_initiator").getAsString());

        // A new request shows after a pull.
        call(GANG, "/contact/sendAddMsg", "{\"target\":\"" + ME + "\"}");
        // The list does not refresh on its own; only the pull fetches GANG's new request, which
        // appears last with the unanswered "同意" label.
        pull(associated.findViewById(R.id.srl_fd_request));
        waitFor(() -> rows(list).size() == 3);
        assertEquals("同意", text(rows(list).get(2), R.id.tv_msg_agree));

        // With the server gone, a pull stops the spinner and says so; a row shown before it acts no more.
        View shown = rows(list).get(0);
        // The row is captured before the server stops, so that it can still be tapped after the
        // failed refresh.
        server.stop();
        SwipeRefreshLayout spinner = associated.findViewById(R.id.srl_fd_request);
        int toasts = ShadowToast.shownToastCount();
        pull(spinner);
        waitFor(() -> !spinner.isRefreshing() && ShadowToast.shownToastCount() == toasts + 1);
        // No assertion follows; the test relies on this tap completing without an exception after
        // the failed refresh.
        shown.findViewById(R.id.iv_msg_delete).performClick();
    }

    @Test
    public void shieldsAndDeletesThePeopleIFollow() {
        // follow leaves each relation agreed, so both users appear in the list of people ME
        // follows.
        follow(MING, "阿明");
        follow(HONG, "小红");
        AssociatedActivity associated = openAssociation();
        ViewGroup tabs = associated.findViewById(R.id.ctl_associated);
        // The second tab switches the pager to page 1, which holds the followed list.
        tabs.getChildAt(1).performClick();
        assertEquals(1, ((ViewPager) associated.findViewById(R.id.vp_associated)).getCurrentItem());
        RecyclerView list = associated.findViewById(R.id.rv_fre);
        waitFor(() -> rows(list).size() == 2);
        assertEquals(Arrays.asList("阿明", "小红"), names(list, R.id.tv_fre_nickname));

        rows(list).get(0).findViewById(R.id.iv_fre_shield).performClick();
        waitFor(() -> names(list, R.id.tv_fre_nickname).equals(Arrays.asList("小红")));
        // Shielded, not ended: 阿明 still sees the follow as agreed.
        assertEquals(1, relations(MING).get(0).getAsJsonObject().get("contact_status").getAsInt());

        // After the shield, 小红 is the only row left, so index 0 is now her row.
        rows(list).get(0).findViewById(R.id.iv_fre_delete).performClick();
        waitFor(() -> rows(list).isEmpty());
        // Deleting ends the relation on HONG's side with status -1, unlike shielding, which leaves
        // it at 1.
        assertEquals(-1, relations(HONG).get(0).getAsJsonObject().get("contact_status").getAsInt());
    }

    @Test
    public void showsAFriendsLastNightLeftAndRight() throws Exception {
        // The fields of each record are phone, side, day offset, start time, minutes, stage and
        // three readings; the night view is expected to use the offset -1 and 0 rows for each
        // side.
        follow(MING, "阿明");
        // 阿明's bed uploaded last night: the left side from 22:00, the right side from 23:30.
        server.state().sleepRecords().load(new StringReader(
                MING + ",L,-1,22:00,60,light,60,15,2\n"
                        + MING + ",L,-1,23:00,120,deep,56,14,0\n"
                        + MING + ",L,0,01:00,30,sober,65,16,1\n"
                        + MING + ",L,0,01:30,30,outBed,0,0,0\n"
                        + MING + ",R,-1,23:30,300,deep,50,12,5\n"));
        AssociatedActivity associated = openAssociation();
        ((ViewGroup) associated.findViewById(R.id.ctl_associated)).getChildAt(1).performClick();
        RecyclerView list = associated.findViewById(R.id.rv_fre);
        waitFor(() -> rows(list).size() == 1);
        rows(list).get(0).findViewById(R.id.tv_fre_see).performClick();
        // The tapped friend's phone is stored under "friend_account" before the night screen
        // opens.
        assertEquals(MING, PreferenceUtils.getString("friend_account"));

        FdSleepActivity sleep = next(FdSleepActivity.class);
        View page = sleep.getWindow().getDecorView();
        assertEquals(sleep.getString(R.string.fdsleep_tittle, MING), text(page, R.id.tv_tittle_fdsleep));
        // Both heart-rate fields being filled means that the replies for both sides have arrived.
        waitFor(() -> !text(page, R.id.tv_xinlv_left_fd).isEmpty() && !text(page, R.id.tv_xinlv_right_fd).isEmpty());
        // Runs the clock on by two seconds, so that work posted with delays has run before any
        // values are read.
        idle(2000);
        // Left: 120 min deep, 60 light, 30 awake, 30 out of bed; grade 100 × (120 + 0.8 × 60) / 210.
        assertEquals(Arrays.asList("80", sleep.getString(R.string.sleep_congress),
                sleep.getString(R.string.sleep_tim, "22:00"), hm(sleep, 2, 0), hm(sleep, 1, 0),
                hm(sleep, 0, 30), "58", "14", "3"),
                texts(page, R.id.tv_fd_score_fl, R.id.tv_fd_left_keep, R.id.tv_fd_inbedtime_l,
                        R.id.tv_fd_deepSleep_l, R.id.tv_fd_lightSleep_l, R.id.tv_fd_awake_l,
                        R.id.tv_xinlv_left_fd, R.id.tv_huxi_left_fd, R.id.tv_zhihan_left_fd));
        // The bars cover the 240 logged minutes: 60/240 = 25 and 120/240 = 50, and the two
        // 30-minute rows, at 12.5 each, show as 12 and 13, so the four sum to 100.
        assertEquals(Arrays.asList(12f, 25f, 50f, 13f), bars(page.findViewById(R.id.bar_fd_fl)));

        ((ViewGroup) sleep.findViewById(R.id.cTl_fdSleep)).getChildAt(1).performClick();
        // The tab click switches the pager to the right side's page.
        assertEquals(1, ((ViewPager) sleep.findViewById(R.id.vp_fdSleep)).getCurrentItem());
        assertEquals(Arrays.asList("100", sleep.getString(R.string.sleep_tim, "23:30"), hm(sleep, 5, 0),
                hm(sleep, 0, 0), "50", "12", "5"),
                texts(page, R.id.tv_fd_score_fr, R.id.tv_fd_inbedtime_r, R.id.tv_fd_deepSleep_r,
                        R.id.tv_fd_lightSleep_r, R.id.tv_xinlv_right_fd, R.id.tv_huxi_right_fd, R.id.tv_zhihan_right_fd));
        // The right side has only one 300-minute deep row, so it scores 100 and one bar takes the
        // whole 100.
        assertEquals(Arrays.asList(0f, 0f, 100f, 0f), bars(page.findViewById(R.id.bar_fd_fr)));
    }

    @Test
    public void leavingAFriendsNightBeforeItArrivesIsSafe() throws Exception {
        follow(MING, "阿明");
        AssociatedActivity associated = openAssociation();
        ((ViewGroup) associated.findViewById(R.id.ctl_associated)).getChildAt(1).performClick();
        RecyclerView list = associated.findViewById(R.id.rv_fre);
        waitFor(() -> rows(list).size() == 1);
        // The user leaves the screen at once; the server's sleep records stay locked till then, so its replies come after.
        synchronized (server.state().sleepRecords()) {
            // The tap starts FdSleepActivity, whose requests block on the held lock.
            rows(list).get(0).findViewById(R.id.tv_fre_see).performClick();
            ShadowLooper.idleMainLooper();
            // The started activity is built from the intent and taken through its whole lifecycle
            // to destroy while its replies are still held back.
            Robolectric.buildActivity(FdSleepActivity.class,
                    shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().pause().stop().destroy();
        }
        // This runs only after the lock is released, so any reply reaches a screen that is already
        // destroyed.
        answered();
    }

    /** Me logged in through the login screen, then the user centre's "My association". */
    private AssociatedActivity openAssociation() {
        // logIn returns the screen that carries the user image, which is the way into the user
        // centre.
        logIn(ME, "secret").findViewById(R.id.iv_user_image).performClick();
        UserInfoActivity centre = next(UserInfoActivity.class);
        centre.findViewById(R.id.tv_My_Association).performClick();
        return next(AssociatedActivity.class);
    }

    private void user(String phone, String nickname) {
        // The password "secret" matches the one openAssociation logs in with; the nickname is set
        // on the server's account object directly.
        server.state().createAccount(phone, "secret").nickname = nickname;
    }

    /** I follow the user: my request, agreed by them. */
    private void follow(String phone, String nickname) {
        user(phone, nickname);
        // The request must exist before the target's add call accepts it, so the order of the two
        // calls matters.
        call(ME, "/contact/sendAddMsg", "{\"target\":\"" + phone + "\"}");
        call(phone, "/contact/add", "{\"target\":\"" + ME + "\"}");
    }

    private static List<String> texts(View page, int... ids) {
        List<String> texts = new ArrayList<>();
        for (int id : ids) {
            texts.add(text(page, id));
        }
        return texts;
    }

    private static List<String> names(RecyclerView list, int id) {
        List<String> names = new ArrayList<>();
        for (View row : rows(list)) {
            names.add(text(row, id));
        }
        return names;
    }

    /** A finger pulls the list down from its top. */
    private static void pull(SwipeRefreshLayout layout) {
        // All events share one down time, and event times advance with y, giving a steady downward
        // drag.
        long t = SystemClock.uptimeMillis();
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, 50, 0));
        // Moves in steps of 100 from y = 100 to y = 1200, a distance far past the layout's
        // trigger.
        for (int y = 100; y <= 1200; y += 100) {
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 300, y, 0));
        }
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 1300, MotionEvent.ACTION_UP, 300, 1200, 0));
        // The spinner's animation runs frame by frame as the screen is drawn; the refresh starts
        // when it ends.
        Canvas canvas = new Canvas(Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888));
        try {
            // drawChild is protected in ViewGroup, so it is called by reflection to draw frames.
            Method drawChild = ViewGroup.class.getDeclaredMethod("drawChild", Canvas.class, View.class, long.class);
            drawChild.setAccessible(true);
            // Ten frames, each followed by 100 ms of idling, move the clock 1 s forward for the
            // spinner's animation.
            for (int i = 0; i < 10; i++) {
                for (int c = 0; c < layout.getChildCount(); c++) {
                    drawChild.invoke(layout, canvas, layout.getChildAt(c), SystemClock.uptimeMillis());
                }
                idle(100);
            }
        } catch (ReflectiveOperationException e) {
            // A failed reflective call fails the test instead of being ignored.
            throw new AssertionError(e);
        }
    }

    /** The requests to follow the phone's user, as the server keeps them. */
    private JsonArray relations(String phone) {
        // Reads the "data" array of the reply, called as that user.
        return call(phone, "/contact/getRelation", null).getAsJsonArray("data");
    }

    /** A request to the server as the phone's user (GET without a body, else POST of the JSON). */
    private JsonObject call(String phone, String path, String json) {
        // A token is issued on the server for the phone, so the call needs no login.
        Request.Builder request = new Request.Builder().url(server.baseUrl() + path)
                .header("token", server.state().issueToken(phone));
        // A null json sends a GET; any body makes the request a POST.
        if (json != null) {
            request.post(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json));
        }
        try {
            // The reply body is parsed as a JSON object; a network failure becomes an
            // AssertionError.
            return JsonParser.parseString(new OkHttpClient().newCall(request.build()).execute().body().string()).getAsJsonObject();
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }
}
