/*
 * Tests the user centre. openUserCentre stores an account with a profile on the server and grants
 * storage and location permissions. It logs in through the login screen, taps the home page's
 * avatar icon and waits until the nickname shows. Each test then does one job and checks the
 * result on screen, in the server's account for PHONE, or in the saved preferences. Screens a
 * click starts are taken as the next started activity. Server writes are awaited with waitFor
 * because the replies arrive asynchronously.
 */
package com.jx.sleepzuoyou;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.jx.sleepzuoyou.server.StubState;
import com.jx.sleepzuoyou.ui.AboutActivity;
import com.jx.sleepzuoyou.ui.AssociatedActivity;
import com.jx.sleepzuoyou.ui.BindEmailActivity;
import com.jx.sleepzuoyou.ui.BindPhoneActivity;
import com.jx.sleepzuoyou.ui.ConsumeSleepScoreActivity;
import com.jx.sleepzuoyou.ui.FeedBackActivity;
import com.jx.sleepzuoyou.ui.GetSleepScoreActivity;
import com.jx.sleepzuoyou.ui.InfoEditActivity;
import com.jx.sleepzuoyou.ui.LoginActivity;
import com.jx.sleepzuoyou.ui.SecurityActivity;
import com.jx.sleepzuoyou.ui.UserInfoActivity;
import com.jx.sleepzuoyou.utils.Base64Utils;
import com.jx.sleepzuoyou.utils.PreferenceUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The user centre's jobs: logged in through the login screen, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UserCentreTest extends AppTestSupport {
    private static final String PHONE = "13900000001";

    @Test
    public void showsTheProfileFromTheServerAndLogsOut() {
        UserInfoActivity centre = openUserCentre();
        List<String> texts = visibleText(centre.getWindow().getDecorView());
        // The email and height come from the server's account; the height is also saved to
        // preferences as "170".
        assertTrue(texts.contains(centre.getString(R.string.userinfo_email, "ming@mail.example")));
        assertEquals("170", PreferenceUtils.getString("user_height"));

        centre.findViewById(R.id.btn_exit).performClick();
        next(LoginActivity.class);
        // Logging out opens the login screen, turns off auto-login and finishes the user centre.
        assertFalse(PreferenceUtils.getBoolean("autoLogin"));
        assertTrue(centre.isFinishing());
    }

    @Test
    public void changesTheAvatarWithTheCamera() throws Exception {
        UserInfoActivity centre = openUserCentre();
        centre.findViewById(R.id.riv_avatar).performClick();
        // The system's permission dialog: the user allows the camera.
        ShadowActivity.PermissionsRequest asked = shadowOf(centre).getLastRequestedPermission();
        assertEquals(Manifest.permission.CAMERA, asked.requestedPermissions[0]);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        centre.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});

        // The avatar dialog's camera option starts the image-capture intent for a result.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_avatar_camera).performClick();
        ShadowActivity.IntentForResult camera = shadowOf(centre).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // The camera writes a 400x300 photo where it was asked to (the provider's avatar/ is the
        // cache's avatar/).
        Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("content://com.jx.sleepzuoyou.fileprovider/avatar/capture.jpg", output.toString());
        Bitmap photo = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.RED);
        // The photo goes into the cache's avatar folder, the file the content URI above points to.
        try (OutputStream out = new FileOutputStream(new File(centre.getCacheDir(), "avatar/capture.jpg"))) {
            photo.compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
        // The result has no data, so the app must read the photo from the output location it
        // named.
        shadowOf(centre).receiveResult(camera.intent, Activity.RESULT_OK, null);

        StubState.Account account = server.state().account(PHONE);
        // The upload happens asynchronously, so the test waits until the server account holds an
        // avatar.
        waitFor(() -> account.avatar != null);
        // The same Base64 text is saved in preferences and on the server.
        assertEquals(PreferenceUtils.getString("user_avatar"), account.avatar);
        Bitmap avatar = Base64Utils.base64ToBitmap(account.avatar);
        // The 400 by 300 photo is uploaded as 200 by 200.
        assertEquals(200, avatar.getWidth());
        assertEquals(200, avatar.getHeight());
    }

    @Test
    public void editsTheProfileAndRefusesAnEmptyNickname() {
        UserInfoActivity centre = openUserCentre();
        centre.findViewById(R.id.tv_info_detail).performClick();
        InfoEditActivity edit = next(InfoEditActivity.class);
        EditText nick = edit.findViewById(R.id.et_per_nickname);
        assertEquals("阿明", nick.getText().toString());
        // The age from the stored birthday, as the app writes it ("yyyy-MM-dd").
        int year = Calendar.getInstance().get(Calendar.YEAR);
        // The stored birthday is 1991-03-07, so the expected age is the current year minus 1991.
        assertEquals(String.valueOf(year - 1991), text(edit, R.id.tv_per_age));

        nick.setText(" ");
        edit.findViewById(R.id.tv_save_info).performClick();
        ShadowLooper.idleMainLooper();
        // A nickname of a single space is refused with a toast, and the edit screen stays open.
        assertEquals("昵称不能为空~", ShadowToast.getTextOfLatestToast());
        assertFalse(edit.isFinishing());

        nick.setText("小红");
        edit.findViewById(R.id.ll_sex).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.ll_pop_female).performClick();
        edit.findViewById(R.id.ll_age).performClick();
        // The date picker's wheels take year, month and day in layout order; month 6 and day 15
        // are saved as "-06-15".
        pick(year - 30, 6, 15);
        edit.findViewById(R.id.ll_height).performClick();
        // The height wheel is given 175 - 50 and the saved height is "175"; the weight wheel is
        // given 65 - 10 and the saved weight is "65".
        pick(175 - 50, 0);
        edit.findViewById(R.id.ll_weight).performClick();
        pick(65 - 10, 0);
        assertEquals("30", text(edit, R.id.tv_per_age));

        edit.findViewById(R.id.tv_save_info).performClick();
        // Saving waits for the server, and the screen finishes once the write is done.
        waitFor(edit::isFinishing);
        StubState.Account account = server.state().account(PHONE);
        assertEquals("小红", account.nickname);
        assertEquals(edit.getString(R.string.female1), account.gender);
        assertEquals((year - 30) + "-06-15", account.birthDate);
        assertEquals("175", account.height);
        assertEquals("65", account.weight);
        // Back on the user centre, the new nickname is shown.
        assertTrue(visibleText(centre.getWindow().getDecorView()).contains(centre.getString(R.string.userinfo_nick, "小红")));
    }

    @Test
    public void opensTheScreensOfTheUserCentre() {
        UserInfoActivity centre = openUserCentre();
        centre.findViewById(R.id.btn_get_sleepscore).performClick();
        next(GetSleepScoreActivity.class);
        centre.findViewById(R.id.tv_consume_score).performClick();
        next(ConsumeSleepScoreActivity.class);
        centre.findViewById(R.id.tv_My_Association).performClick();
        next(AssociatedActivity.class);
        centre.findViewById(R.id.tv_about).performClick();
        AboutActivity about = next(AboutActivity.class);
        // The about screen shows the build's version name.
        assertTrue(visibleText(about.getWindow().getDecorView()).contains(about.getString(R.string.uc_version, BuildConfig.VERSION_NAME)));

        centre.findViewById(R.id.tv_userInfo_security).performClick();
        SecurityActivity security = next(SecurityActivity.class);
        security.findViewById(R.id.tv_security_phone).performClick();
        countsDown(BindPhoneActivity.class, R.id.et_bindPhone, "13900000002", R.id.tv_bindVer);
        security.findViewById(R.id.tv_security_email).performClick();
        countsDown(BindEmailActivity.class, R.id.et_bindEmail, "ming@mail.example", R.id.tv_bindVer_email);

        centre.findViewById(R.id.tv_feedback).performClick();
        FeedBackActivity feedback = next(FeedBackActivity.class);
        feedback.findViewById(R.id.btn_feedback_send).performClick();
        // Sending empty feedback puts an error on the field and sends nothing.
        assertEquals(feedback.getString(R.string.normal_input_null), ((EditText) feedback.findViewById(R.id.et_feedback)).getError().toString());
        ((EditText) feedback.findViewById(R.id.et_feedback)).setText("床头升起太慢");
        feedback.findViewById(R.id.btn_feedback_send).performClick();
        waitFor(feedback::isFinishing);
        // Only the second, non-empty send reaches the server.
        assertEquals(Collections.singletonList("床头升起太慢"), server.state().feedbackOf(PHONE));
    }

    /** Logs in through the login screen with an account the server keeps, then opens the user centre from the home page. */
    private UserInfoActivity openUserCentre() {
        StubState.Account account = server.state().createAccount(PHONE, "secret");
        account.nickname = "阿明";
        account.email = "ming@mail.example";
        account.height = "170";
        account.birthDate = "1991-03-07";
        // Granted before, so the home screen asks for nothing and only the camera is asked here.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        // The home sleep page's avatar icon opens the user centre.
        logIn(PHONE, "secret").findViewById(R.id.iv_user_image).performClick();
        UserInfoActivity centre = next(UserInfoActivity.class);
        String nick = centre.getString(R.string.userinfo_nick, "阿明");
        // The profile loads from the server asynchronously, so the test waits until the nickname
        // shows.
        waitFor(() -> visibleText(centre.getWindow().getDecorView()).contains(nick));
        return centre;
    }

    /** The bind screen started: with the field filled, its code label starts the countdown. */
    private static void countsDown(Class<? extends Activity> cls, int field, String value, int label) {
        ShadowLooper.idleMainLooper();
        // The bind screen isn't started by Robolectric, so the test builds it from the intent the
        // click started.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent).setup();
        Activity bind = controller.get();
        TextView code = bind.findViewById(label);
        code.performClick();
        // The first tap, with the field empty, only sets an error on it.
        assertEquals(bind.getString(R.string.normal_input_null), ((EditText) bind.findViewById(field)).getError().toString());
        ((EditText) bind.findViewById(field)).setText(value);
        code.performClick();
        // With the field filled, the label starts counting down, shows "-(59)" and is disabled.
        waitFor(() -> "-(59)".equals(code.getText().toString()));
        assertFalse(code.isEnabled());
        // The bind screen is taken through destroy before the next one is opened.
        controller.pause().stop().destroy();
    }

    /** Turns the open picker's wheels to the values and confirms. */
    private static void pick(int... values) {
        // The picker is the latest dialog; its whole view tree is collected.
        View root = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        List<View> views = new ArrayList<>();
        all(root, views);
        // NumberPickers get the values in tree order, so values must be at least as many as the
        // wheels.
        int wheel = 0;
        for (View v : views) {
            if (v instanceof NumberPicker) {
                ((NumberPicker) v).setValue(values[wheel++]);
            }
        }
        for (View v : views) {
            // Every TextView in the dialog whose text is "确定" is clicked, which confirms the
            // picked values.
            if (v instanceof TextView && "确定".equals(((TextView) v).getText().toString())) {
                v.performClick();
            }
        }
    }

    private static void all(View view, List<View> out) {
        out.add(view);
        // A NumberPicker is added but its inner views are not, so its own text fields are never
        // listed.
        if (view instanceof ViewGroup && !(view instanceof NumberPicker)) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                all(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
