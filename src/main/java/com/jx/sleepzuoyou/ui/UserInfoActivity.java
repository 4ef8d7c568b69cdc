/*
 * Shows the signed-in user's profile page: the cached avatar first, then nickname, email and
 * avatar fetched from the server, with rows that open other screens and a logout button. bindView
 * wires the views and then calls getUserInfo, which copies every non-blank field of the reply into
 * PreferenceUtils so other screens can read it. Tapping the avatar runs getCameraPermission, then
 * showAvatar, then updateAvatar. That chain relies on showAvatar saving the Base64 image under
 * user_avatar before updateAvatar reads it back for the upload. EventBus events from other screens
 * refresh the avatar and nickname while this page is open.
 */
package com.jx.sleepzuoyou.ui;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.gson.Gson;
import com.jx.sleepzuoyou.Bean.UserEditBean;
import com.jx.sleepzuoyou.Bean.UserInfoBean;
import com.jx.sleepzuoyou.Bean.UserRegisterBean;
import com.jx.sleepzuoyou.MyApplication;
import com.jx.sleepzuoyou.R;
import com.jx.sleepzuoyou.base.BaseActivity;
import com.jx.sleepzuoyou.event.AvatarEvent;
import com.jx.sleepzuoyou.event.InfoEditEvent;
import com.jx.sleepzuoyou.utils.Api;
import com.jx.sleepzuoyou.utils.AvatarStudio;
import com.jx.sleepzuoyou.utils.Base64Utils;
import com.jx.sleepzuoyou.utils.PreferenceUtils;
import com.jx.sleepzuoyou.utils.StatusBarUtil;
import com.jx.sleepzuoyou.utils.ToastUtil;
import com.jx.sleepzuoyou.view.imageview.RoundedImageView;
import com.qw.soul.permission.SoulPermission;
import com.qw.soul.permission.bean.Permission;
import com.qw.soul.permission.callbcak.CheckRequestPermissionListener;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.Request;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class UserInfoActivity extends BaseActivity{
    private RoundedImageView rivAvatar;

    private TextView tvUserName,tvUserCoins,tvCoinsTrans,tvTitleCoinsMgr,tvGetSleepScre,tvConsumeSleepScore;
    private TextView tvMyAssociation,tvSecurity,tvUserEmail,tvInfoDetail,tvFeedback,tvAbout;
    private boolean isAutologin=false;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLayout(R.layout.activity_user_info);
        // Registration happens before bindView so that events posted while the page loads are
        // delivered; the isRegistered check stops a second register call from throwing if onCreate
        // runs on an already-registered instance.
        if (!EventBus.getDefault().isRegistered(this)){//加上判断
            EventBus.getDefault().register(this);
        }
        bindView();
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering here pairs with the register in onCreate, so a destroyed activity no
        // longer receives events or touches its released views.
        if (EventBus.getDefault().isRegistered(this)){//加上判断
            EventBus.getDefault().unregister(this);
        }
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void aVatar(AvatarEvent avatarEvent){
        if (avatarEvent.avatarBase64!=null){
            rivAvatar.setImageBitmap(Base64Utils.base64ToBitmap(avatarEvent.avatarBase64));
        }
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void setName(InfoEditEvent infoEditEvent){
        // A null or empty name leaves the current text unchanged; "".equals(null) is false, so a
        // null name fails the first test safely.
        if(!"".equals(infoEditEvent.userName)&&infoEditEvent.userName!=null)
        tvUserName.setText(String.format(getResources().getString(R.string.userinfo_nick),infoEditEvent.userName));
    }
//获取用户数据
    private void getUserInfo(){
        OkHttpUtils
                .get()

                .url(Api.url("/getUserInfo"))

                .addHeader("token",PreferenceUtils.getString("user_token"))

                .build()

                .execute(new StringCallback() {

                    @Override

                    public void onError(com.squareup.okhttp.Request request, Exception e) {
                        Log.i("信息",e.toString());
                    }

                    @Override

                    public void onResponse(String response) {
                        Log.i("信息",response);
                        // The raw JSON is parsed into UserInfoBean, and getData() supplies every
                        // field read below.
                        UserInfoBean userInfoBean=new Gson().fromJson(response,UserInfoBean.class);
                        if (userInfoBean.getCode().equals("OK")){
                            //这里是获取后对信息的修改
                            if (userInfoBean.getData().getUser_nikename()!=null&&!userInfoBean.getData().getUser_nikename().trim().equals("")){
                                tvUserName.setText(String.format(getResources().getString(R.string.userinfo_nick),userInfoBean.getData().getUser_nikename()));
                                //保存用户名
                                PreferenceUtils.putString("user_nick",userInfoBean.getData().getUser_nikename());

                            }
                            if (userInfoBean.getData().getUser_email()!=null&&!userInfoBean.getData().getUser_email().trim().equals("")){
                                tvUserEmail.setText(String.format(getResources().getString(R.string.userinfo_email),userInfoBean.getData().getUser_email()));
                                //保存用户邮箱
                                PreferenceUtils.putString("user_email",userInfoBean.getData().getUser_email());
                            }
                            if (userInfoBean.getData().getUser_img()!=null&&!userInfoBean.getData().getUser_img().trim().equals("")){
                                // The server sends the avatar as a Base64 string; the same string
                                // is cached under user_avatar, so bindView can draw it at once on
                                // the next visit.
                                rivAvatar.setImageBitmap(Base64Utils.base64ToBitmap(userInfoBean.getData().getUser_img()));
                                //保存头像
                                PreferenceUtils.putString("user_avatar",userInfoBean.getData().getUser_img());
                            }
                            if (userInfoBean.getData().getHeight()!=null&&!userInfoBean.getData().getHeight().trim().equals("")){
                                //身高，保存
                                PreferenceUtils.putString("user_height",userInfoBean.getData().getHeight());
                            }
                            // The getWidth value is stored under the key user_weight; readers of
                            // that key get this field.
                            if (userInfoBean.getData().getWidth()!=null&&!userInfoBean.getData().getWidth().trim().equals("")){
                                //体重，保存
                                PreferenceUtils.putString("user_weight",userInfoBean.getData().getWidth());
                            }
                            if (userInfoBean.getData().getGender()!=null&&!userInfoBean.getData().getGender().trim().equals("")){
                                //性别，保存
                                PreferenceUtils.putString("user_gender",userInfoBean.getData().getGender());
                            }
                            if (userInfoBean.getData().getBirthDate()!=null&&!userInfoBean.getData().getBirthDate().trim().equals("")){
                                //生日，保存
                                PreferenceUtils.putString("user_birth",userInfoBean.getData().getBirthDate());
                            }

                        }

                    }
                });
    }

    @Override
    public void bindView() {
        setToolbarTitle(R.string.user_info);
        //返回按钮覆盖为白色
        setTitleCol(Color.WHITE);
        //标题栏还原
        setToolbarBackColor(Color.parseColor("#262632"));
        //状态栏颜色
        StatusBarUtil.setColor(UserInfoActivity.this, Color.parseColor("#262632"), 255);
        Button btnExit=(Button)findViewById(R.id.btn_exit);
        // This activity is the click listener for every view below; onClick tells them apart by
        // view id.
        btnExit.setOnClickListener(this);
        tvUserName=(TextView)findViewById(R.id.tv_username);
        tvUserCoins=(TextView)findViewById(R.id.tv_user_coins_count);
        tvCoinsTrans=(TextView)findViewById(R.id.tv_coins_trans);
        tvTitleCoinsMgr=(TextView)findViewById(R.id.tv_coin_mgr);
        tvGetSleepScre=(TextView)findViewById(R.id.btn_get_sleepscore);
        tvConsumeSleepScore=(TextView)findViewById(R.id.tv_consume_score);
        tvMyAssociation=(TextView)findViewById(R.id.tv_My_Association);
        tvSecurity=(TextView)findViewById(R.id.tv_userInfo_security);
        tvInfoDetail=(TextView)findViewById(R.id.tv_info_detail);
        tvFeedback=(TextView)findViewById(R.id.tv_feedback);
        tvAbout=(TextView)findViewById(R.id.tv_about);

        tvUserEmail=(TextView)findViewById(R.id.tv_userEmail);
        rivAvatar=(RoundedImageView)findViewById(R.id.riv_avatar);

        rivAvatar.setOnClickListener(this);
        tvInfoDetail.setOnClickListener(this);
        tvFeedback.setOnClickListener(this);
        tvAbout.setOnClickListener(this);
        tvSecurity.setOnClickListener(this);
        tvConsumeSleepScore.setOnClickListener(this);
        tvGetSleepScre.setOnClickListener(this);
        tvMyAssociation.setOnClickListener(this);

        // These fixed defaults show until getUserInfo's reply replaces them with the real nickname
        // and email.
        tvUserName.setText(String.format(getResources().getString(R.string.userinfo_nick),"小智"));
        tvUserEmail.setText(String.format(getResources().getString(R.string.userinfo_email),"user@mail.example"));

        // A cached avatar is drawn before the network request, so the picture appears without
        // waiting; getUserInfo then replaces it if the server returns a non-blank one.
        if (PreferenceUtils.getString("user_avatar")!=null&&!PreferenceUtils.getString("user_avatar").trim().equals("")){
            rivAvatar.setImageBitmap(Base64Utils.base64ToBitmap(PreferenceUtils.getString("user_avatar")));
        }
        // The request runs asynchronously, so bindView returns before any server data arrives.
        getUserInfo();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        //跳转到其他页面
        Intent intent=new Intent();
        // This intent and its SINGLE_TOP flag are shared by every navigation case; with the flag,
        // a screen already on top of the task is reused rather than stacked again.
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        switch (v.getId()){
            case R.id.btn_exit:
                // Clearing autoLogin first means the next launch asks for credentials. This case
                // uses its own Intent, without the SINGLE_TOP flag.
                PreferenceUtils.putBoolean("autoLogin",false);
                startActivity(new Intent(UserInfoActivity.this,LoginActivity.class));
                MyApplication.getInstance().extiApp();
                break;
            case R.id.btn_get_sleepscore:
                intent.setClass(UserInfoActivity.this,GetSleepScoreActivity.class);
                startActivity(intent);
                break;

            case R.id.riv_avatar:
                // Opening the avatar picker waits until the camera permission is checked or
                // granted.
                getCameraPermission();
                break;
            case R.id.tv_My_Association:
                intent.setClass(UserInfoActivity.this,AssociatedActivity.class);
                startActivity(intent);
                break;
            case R.id.tv_about:
                intent.setClass(UserInfoActivity.this,AboutActivity.class);
                startActivity(intent);
                break;
            case R.id.tv_consume_score:
                intent.setClass(UserInfoActivity.this,ConsumeSleepScoreActivity.class);
                startActivity(intent);
                break;
            case R.id.tv_feedback:
                intent.setClass(UserInfoActivity.this,FeedBackActivity.class);
                startActivity(intent);
                break;
            case R.id.tv_info_detail:
                intent.setClass(UserInfoActivity.this,InfoEditActivity.class);
                startActivity(intent);
                break;
            case R.id.tv_userInfo_security:
                intent.setClass(UserInfoActivity.this,SecurityActivity.class);
                startActivity(intent);
                break;
        }
    }
    //下面为头像选择

    private void getCameraPermission(){
        // If the permission is already held or is granted, showAvatar runs. If the user denies it
        // while the system still allows a rationale, the dialog's button calls this method again
        // to ask once more. Otherwise only the app settings page can grant it.
        SoulPermission.getInstance().checkAndRequestPermission
                (Manifest.permission.CAMERA, new CheckRequestPermissionListener() {
                    @Override
                    public void onPermissionOk(Permission permission) {
                        showAvatar();
                    }

                    @Override
                    public void onPermissionDenied(Permission permission) {
                        if (permission.shouldRationale()){
                            new AlertDialog.Builder(UserInfoActivity.this)
                                    .setTitle(getResources().getString(R.string.permission_notice))
                                    .setMessage(getResources().getString(R.string.msg_camera_per))
                                    .setPositiveButton(getResources().getString(R.string.per_grant), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            getCameraPermission();
                                        }
                                    })
                                    .create()
                                    .show();

                        }else {
                            String permissionDesc=permission.getPermissionNameDesc();
                            new AlertDialog.Builder(UserInfoActivity.this)
                                    .setTitle(getResources().getString(R.string.permission_notice))
                                    .setMessage(permissionDesc+getResources().getString(R.string.msg_normal_per)+
                                            permissionDesc+getResources().getString(R.string.msg_end))
                                    .setPositiveButton(getResources().getString(R.string.per_go_setting), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            SoulPermission.getInstance().goApplicationSettings();
                                        }
                                    })
                                    .create()
                                    .show();

                        }
                    }
                });
    }
    private void showAvatar() {
        // The picker crops the chosen image and outputs it at 200 by 200 pixels, keeping the
        // Base64 string cached in preferences and sent to the server small.
        new AvatarStudio.Builder(this)
                .needCrop(true)
                .setTextColor(getResources().getColor(R.color.textAccentColor))
                .dimEnabled(true)
                .setOutput(200, 200)
                .show(new AvatarStudio.CallBack() {
                    @Override
                    public void callback(String uri) {Log.i("头像",""+uri);
                        // Nothing happens unless the returned path names an existing file, so a
                        // cancelled or failed pick leaves the current avatar unchanged.
                        if (new File(uri).exists()){
                            Bitmap bitmap= BitmapFactory.decodeFile(uri);
                            // The image must be saved before updateAvatar runs, because
                            // updateAvatar builds its request body from the user_avatar preference
                            // rather than from this bitmap.
                            PreferenceUtils.putString("user_avatar",Base64Utils.bitmapToBase64(bitmap));
                            updateAvatar();
                            rivAvatar.setImageBitmap(bitmap);
                        }

                    }
                });
    }
    //下面进行更新服务器头像的上传
    private void updateAvatar(){
        OkHttpUtils
                .postString()

                .url(Api.url("/update"))

                .addHeader("token",PreferenceUtils.getString("user_token"))

                .content(

                        new Gson().toJson(new UserEditBean(PreferenceUtils.getString("user_avatar"))))

                .mediaType(MediaType.parse("application/json; charset=utf-8"))

                .build()

                .execute(new StringCallback() {

                    @Override

                    public void onError(Request request, Exception e) {
                        Log.i("头像",e.toString());
                        ToastUtil.showMessage(e.toString());
                    }

                    @Override

                    public void onResponse(String response) {
                        Log.i("头像",response);
                        UserRegisterBean bean=new Gson().fromJson(response,UserRegisterBean.class);
                        // Comparing with "OK".equals means a null code also counts as failure, and
                        // the server's message is shown.
                        if (!"OK".equals(bean.getCode())){
                            ToastUtil.showMessage(bean.getMessage());
                        }
                    }

                });

    }
}
