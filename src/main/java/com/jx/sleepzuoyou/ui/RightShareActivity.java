/*
 * Shows a panel of sleep results read from preferences under keys starting with right_, and lets
 * the user share a screenshot of it. bindView finds the views, wires the clicks and fills in the
 * values, showing minute counts as hours and minutes. Each share action captures the window as a
 * bitmap, saves it as a PNG under DCIM on external storage and opens OnekeyShare for one platform:
 * QQ, Wechat, Wechat moments or Wechat favorites. Tapping the background or pressing back closes
 * the panel with a fade.
 */
package com.jx.sleepzuoyou.ui;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.favorite.WechatFavorite;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.jx.sleepzuoyou.R;
import com.jx.sleepzuoyou.utils.PreferenceUtils;
import com.jx.sleepzuoyou.view.NumberRollingView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class RightShareActivity extends Activity implements View.OnClickListener {
    private NumberRollingView nrvScore;
    private TextView tvHearRate;
    private TextView tvBreath;
    private TextView tvSnore;
    private TextView tvSober;
    private TextView tvLightSleep;
    private TextView tvDeepSleep;
    private TextView tvOutBed;
    private TextView tvTotalSleep;
    private ImageView ivShareFre;
    private ImageView ivShareWqz;
    private ImageView ivQQ;
    private ImageView ivCollect;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_right);
        // Stretches the window to full width while its height follows the content.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        bindView();
    }

    private void bindView() {
        ConstraintLayout containerR = ((ConstraintLayout) findViewById(R.id.container_r));
        // A click on the container closes the panel, as handled in onClick.
        containerR.setOnClickListener(this);
        nrvScore = (NumberRollingView) findViewById(R.id.tv_sleep_score_share_r);
        tvHearRate = ((TextView) findViewById(R.id.tv_xinlv_value_r));
        tvBreath = ((TextView) findViewById(R.id.tv_huxi_value_r));
        tvSnore = ((TextView) findViewById(R.id.tv_zhihan_value_r));
        tvSober = ((TextView) findViewById(R.id.tv_qingxing_value_r));
        tvLightSleep = ((TextView) findViewById(R.id.tv_qianshui_value_r));
        tvDeepSleep = ((TextView) findViewById(R.id.tv_shenshui_value_r));
        tvOutBed = ((TextView) findViewById(R.id.tv_lichuang_value_r));
        tvTotalSleep = ((TextView) findViewById(R.id.tv_zongshui_value_r));
        ivShareFre = ((ImageView) findViewById(R.id.ivShareFreR));
        ivShareWqz = ((ImageView) findViewById(R.id.ivShareWqzR));
        ivQQ = ((ImageView) findViewById(R.id.ivQQR));
        ivCollect = ((ImageView) findViewById(R.id.ivCollectR));

        ivShareFre.setOnClickListener(this);
        ivShareWqz.setOnClickListener(this);
        ivQQ.setOnClickListener(this);
        ivCollect.setOnClickListener(this);
        // Values are filled in once, after every view has been found.
        showSleepData();
    }

    private void showSleepData() {
        int heartRate = PreferenceUtils.getInt("right_heart_rate");
        // Heart rate and breath share the rate format string, while snore uses the frequency
        // format.
        tvHearRate.setText(String.format(getResources().getString(R.string.rate), heartRate));
        int breath = PreferenceUtils.getInt("right_breath");
        tvBreath.setText(String.format(getResources().getString(R.string.rate), breath));
        int snore = PreferenceUtils.getInt("right_snore");
        tvSnore.setText(String.format(getResources().getString(R.string.frequency), snore));
        int sober = PreferenceUtils.getInt("right_sober");
        // Splits minutes into hours and minutes: 135 gives floor(135 / 60.0) = 2 and 135 % 60 =
        // 15.
        int soberHour = (int) Math.floor(sober / 60.0);
        int soberMinute = sober % 60;
        tvSober.setText(String.format(getResources().getString(R.string.f_data_sleep), soberHour, soberMinute));
        int light = PreferenceUtils.getInt("right_light");
        int lightHour = (int) Math.floor(light / 60.0);
        int lightMinute = light % 60;
        tvLightSleep.setText(String.format(getResources().getString(R.string.f_data_sleep), lightHour, lightMinute));
        int deep = PreferenceUtils.getInt("right_deep");
        int deepHour = (int) Math.floor(deep / 60.0);
        int deepMinute = deep % 60;
        tvDeepSleep.setText(String.format(getResources().getString(R.string.f_data_sleep), deepHour, deepMinute));
        int outBed = PreferenceUtils.getInt("right_outbed");
        int outBedHour = (int) Math.floor(outBed / 60.0);
        int outBedMinute = outBed % 60;
        tvOutBed.setText(String.format(getResources().getString(R.string.f_data_sleep), outBedHour, outBedMinute));
        // Total sleep counts only light and deep minutes, leaving out sober and out-of-bed time:
        // 200 + 100 = 300 shows as 5 hours and 0 minutes.
        int totalSleep = light + deep;
        int totalSleepHour = (int) Math.floor(totalSleep / 60.0);
        int totalSleepMinute = totalSleep % 60;
        tvTotalSleep.setText(String.format(getResources().getString(R.string.f_data_sleep), totalSleepHour, totalSleepMinute));
        // The score is read as a string and handed to the number view to show.
        String result = PreferenceUtils.getString("right_score");
        nrvScore.startNumAnim(result);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivShareFreR:
                shareForFre();
                break;
            case R.id.ivShareWqzR:
                shareForWqz();
                break;
            case R.id.ivQQR:
                shareForQQ();
                break;
            case R.id.container_r:
                finish();
                // Fade animations replace the default exit transition, so the call comes right
                // after finish.
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                break;
            case R.id.ivCollectR:
                shareForCollection();
                break;
        }
    }

    /**
     * Shares the screenshot to QQ. The decor view is drawn into its drawing cache, and a bitmap of
     * its measured size is made from the cache before the cache is turned off and destroyed.
     */
    private void shareForQQ() {

        View view = getWindow().getDecorView();
        view.setDrawingCacheEnabled(true);
        view.buildDrawingCache();
        Bitmap bitmap = Bitmap.createBitmap(view.getDrawingCache(), 0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        view.setDrawingCacheEnabled(false);
        view.destroyDrawingCache();

        // The image goes to DCIM under the external storage root; mkdir creates only that one
        // folder when it is missing.
        String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/DCIM";
        FileOutputStream fos = null;
        //图片地址
        try {
            File file = new File(path, "YZMShareRight.png");
            File fileParent = file.getParentFile();
            if (!fileParent.exists()) {
                fileParent.mkdir();
            }
            // FileOutputStream replaces any existing file, so each share overwrites the previous
            // image.
            fos = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.close();
        } catch (IOException e) {
            // A failed write is only logged, and the share below still uses the same path.
            e.printStackTrace();
        }
        OnekeyShare onekeyShare = new OnekeyShare();
        onekeyShare.setTitle(getString(R.string.share));
        onekeyShare.setText("智慧云");

        Log.i("分享", "路径为：" + path);
        // This path must match the file written above.
        onekeyShare.setImagePath(path + "/YZMShareRight.png");
        onekeyShare.setPlatform(QQ.NAME);
        // 启动分享
        onekeyShare.show(this);
    }

    /**
     * Same capture and save as shareForQQ, sent to Wechat instead.
     */
    private void shareForFre() {

        View view = getWindow().getDecorView();
        view.setDrawingCacheEnabled(true);
        view.buildDrawingCache();
        Bitmap bitmap = Bitmap.createBitmap(view.getDrawingCache(), 0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        view.setDrawingCacheEnabled(false);
        view.destroyDrawingCache();

        String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/DCIM";
        FileOutputStream fos = null;
        //图片地址
        try {
            File file = new File(path, "YZMShareRight.png");
            File fileParent = file.getParentFile();
            if (!fileParent.exists()) {
                fileParent.mkdir();
            }
            fos = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        OnekeyShare onekeyShare = new OnekeyShare();
        onekeyShare.setTitle(getString(R.string.share));
        onekeyShare.setText("智慧云");

        Log.i("分享", "路径为：" + path);
        onekeyShare.setImagePath(path + "/YZMShareRight.png");
        onekeyShare.setPlatform(Wechat.NAME);
        // 启动分享
        onekeyShare.show(this);
    }
    /**
     * Same capture and save as shareForQQ, sent to Wechat moments.
     */
    private void shareForWqz() {

        View view = getWindow().getDecorView();
        view.setDrawingCacheEnabled(true);
        view.buildDrawingCache();
        Bitmap bitmap = Bitmap.createBitmap(view.getDrawingCache(), 0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        view.setDrawingCacheEnabled(false);
        view.destroyDrawingCache();

        String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/DCIM";
        FileOutputStream fos = null;
        //图片地址
        try {
            File file = new File(path, "YZMShareRight.png");
            File fileParent = file.getParentFile();
            if (!fileParent.exists()) {
                fileParent.mkdir();
            }
            fos = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        OnekeyShare onekeyShare = new OnekeyShare();
        onekeyShare.setTitle(getString(R.string.share));
        onekeyShare.setText("智慧云");

        Log.i("分享", "路径为：" + path);
        onekeyShare.setImagePath(path + "/YZMShareRight.png");
        onekeyShare.setPlatform(WechatMoments.NAME);
        // 启动分享
        onekeyShare.show(this);
    }

    /**
     * Same steps as the other shares, sent to Wechat favorites. This one writes and shares
     * YZMShareLeft.png rather than YZMShareRight.png.
     */
    private void shareForCollection() {

        View view = getWindow().getDecorView();
        view.setDrawingCacheEnabled(true);
        view.buildDrawingCache();
        Bitmap bitmap = Bitmap.createBitmap(view.getDrawingCache(), 0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        view.setDrawingCacheEnabled(false);
        view.destroyDrawingCache();

        String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/DCIM";
        FileOutputStream fos = null;
        //图片地址
        try {
            File file = new File(path, "YZMShareLeft.png");
            File fileParent = file.getParentFile();
            if (!fileParent.exists()) {
                fileParent.mkdir();
            }
            fos = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        OnekeyShare onekeyShare = new OnekeyShare();
        onekeyShare.setTitle(getString(R.string.share));
        onekeyShare.setText("智慧云");
        Log.i("分享", "路径为：" + path);
        onekeyShare.setImagePath(path + "/YZMShareLeft.png");
        onekeyShare.setPlatform(WechatFavorite.NAME);
        // 启动分享
        onekeyShare.show(this);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Applies the same fade as the background tap once back has closed the panel.
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }
}
