/*
 * Profile editing screen: it pre-fills nickname, avatar, gender, age, height and weight from
 * PreferenceUtils, lets the user change each one through pickers, a popup or a crop tool, then
 * posts them as JSON to the "/update" endpoint. The avatar lives only in preferences as a Base64
 * string, written when a picture is picked and read back when saving. birthData carries the birth
 * date between the date picker, the stored value and the request. Only an "OK" reply writes the
 * edited values back to preferences, posts two EventBus events and closes the screen.
 */
package com.jx.sleepzuoyou.ui;

import android.Manifest;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.bigkoo.pickerview.view.TimePickerView;
import com.google.gson.Gson;
import com.jx.sleepzuoyou.Bean.UserEditBean;
import com.jx.sleepzuoyou.Bean.UserInfoBean;
import com.jx.sleepzuoyou.R;
import com.jx.sleepzuoyou.event.AvatarEvent;
import com.jx.sleepzuoyou.event.InfoEditEvent;
import com.jx.sleepzuoyou.utils.Api;
import com.jx.sleepzuoyou.utils.AvatarStudio;
import com.jx.sleepzuoyou.utils.Base64Utils;
import com.jx.sleepzuoyou.utils.LoadingUtil;
import com.jx.sleepzuoyou.utils.PreferenceUtils;
import com.jx.sleepzuoyou.utils.ToastUtil;
import com.jx.sleepzuoyou.view.RoundCheckBox;
import com.qw.soul.permission.SoulPermission;
import com.qw.soul.permission.bean.Permission;
import com.qw.soul.permission.callbcak.CheckRequestPermissionListener;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.Request;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;

/**
 * Handles every row click itself through onClick, switching on the view id; the toolbar's back
 * arrow has its own listener that only finishes.
 */
public class InfoEditActivity extends AppCompatActivity implements View.OnClickListener {

    private Toolbar toolbar;
    private TimePickerView pvAge;
    private OptionsPickerView pvHeightOptions;
    private OptionsPickerView pvWeightOptions;
    private PopupWindow genderPop;
    private PopupWindow avatarPop;
    private TextView tvSaveInfo;
    private TextView tvAge;
    private TextView tvHeight;
    private TextView tvWeight;
    private TextView tvGender;
    private EditText etNickName;
    private LinearLayout llGender;
    private LinearLayout llAvatar;
    private LinearLayout llHeight;
    private LinearLayout llWeight;
    private LinearLayout llAge;
    private ConstraintLayout containerEdit;
    private ImageView ivAvatar;
    /**
     * Starts true, so the male box is pre-checked when the popup opens until female is picked on
     * this screen; it is not read from the stored gender.
     */
    private boolean gender=true;
    /**
     * Picker column data filled by getData, one string per whole value; the index chosen in a
     * picker is used directly on these lists.
     */
    private ArrayList<String> heightList=new ArrayList<>();
    private ArrayList<String> weightList=new ArrayList<>();
    /**
     * Each title list holds one unit label, which becomes a second, single-entry picker column
     * beside the numbers.
     */
    private ArrayList<String> heightTitle=new ArrayList<>();
    private ArrayList<String> weightTitle=new ArrayList<>();
    /**
     * Birth date as "yyyy-MM-dd", taken from the stored "user_birth" or the date picker; stays
     * null if neither has supplied one, and is then sent and stored as null.
     */
    private String birthData;
    /**
     * Last age computed by getAge or getInitAge; both write it as a side effect.
     */
    private int age;
    //加载对话框
    private Dialog mLoadingDialog=null;

    /**
     * getData must run before initHeightOptions and initWeightOptions, because they hand the lists
     * to setNPicker and select indices 100 and 40, which need the lists already filled.
     */
    @Override
    protected void onCreate( @Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_info_edit);
        initView();
        getData();
        initAgePickerView();
        initHeightOptions();
        initWeightOptions();
    }
    //初始化选择体重选项
    private void initWeightOptions() {
        // Picker index maps back through weightList, so index i shows i + 10 kg, e.g. index 40
        // gives "50".
        pvWeightOptions = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                tvWeight.setText(weightList.get(options1));
            }
        })
                .setCyclic(true,false,false)
                .setTitleBgColor(getResources().getColor(R.color.textAccentColor))
                .setBgColor(getResources().getColor(R.color.colorPrimary))
                .setSubmitColor(Color.WHITE)
                .setCancelColor(Color.WHITE)
                .setDividerColor(getResources().getColor(R.color.textAccentColor))
                .setTextColorCenter(getResources().getColor(R.color.textAccentColor))
                .setTextColorOut(getResources().getColor(R.color.textGrayColor))
                .setContentTextSize(26)
                .build();
        pvWeightOptions.setNPicker(weightList,weightTitle,null);
        // Index 40 in weightList is "50", so the wheel opens on 50 kg; tvWeight is not changed
        // until the user confirms.
        pvWeightOptions.setSelectOptions(40,0);
    }

    //初始化选择身高选项
    private void initHeightOptions() {
        // Picker index i maps to heightList entry i, which is i + 50 cm.
        pvHeightOptions = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                tvHeight.setText(heightList.get(options1));
            }
        })
                .setCyclic(true,false,false)
                .setTitleBgColor(getResources().getColor(R.color.textAccentColor))
                .setBgColor(getResources().getColor(R.color.colorPrimary))
                .setSubmitColor(Color.WHITE)
                .setCancelColor(Color.WHITE)
                .setDividerColor(getResources().getColor(R.color.textAccentColor))
                .setTextColorCenter(getResources().getColor(R.color.textAccentColor))
                .setTextColorOut(getResources().getColor(R.color.textGrayColor))
                .setContentTextSize(26)
                .build();
        pvHeightOptions.setNPicker(heightList,heightTitle,null);
        // Index 100 in heightList is "150", the initial wheel position in centimetres.
        pvHeightOptions.setSelectOptions(100,0);

    }

    private void getData(){
        // Bounds are inclusive of 50 and exclusive of 261, giving 211 entries from "50" to "260"
        // cm.
        for (int i=50;i<261;i++){
            heightList.add(String.valueOf(i));
        }
        heightTitle.add(getString(R.string.cm));
        // Gives 91 entries from "10" to "100" kg.
        for (int i=10;i<101;i++){
            weightList.add(String.valueOf(i));
        }
        weightTitle.add(getString(R.string.kg));
    }

    /**
     * Date picker limited to roughly the last hundred years up to the end of the current year;
     * confirming a date updates both the age text and birthData.
     */
    private void initAgePickerView(){
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        Calendar startDate = Calendar.getInstance();
        Calendar endDate = Calendar.getInstance();
        Calendar selectCal = Calendar.getInstance();

        // Calendar months are zero-based, so month 1 is February and 11 is December; the range
        // starts on February 1 a hundred years back.
        startDate.set(year-100,1,1);
        endDate.set(year,11,31);
        selectCal.set(year,month,day);


        pvAge= new TimePickerBuilder(this, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                // The age text and birthData both come from the same chosen date, so they stay
                // consistent.
                tvAge.setText(""+getAge(date));
                birthData=getTime(date);
            }
        })
                .setBgColor(getResources().getColor(R.color.colorPrimary))
                .setTitleBgColor(getResources().getColor(R.color.textAccentColor))
                .setDividerColor(getResources().getColor(R.color.textAccentColor))
                .setSubmitColor(Color.WHITE)
                .setCancelColor(Color.WHITE)
                .setTextColorCenter(getResources().getColor(R.color.textAccentColor))
                .setTextColorOut(getResources().getColor(R.color.textGrayColor))
                .setContentTextSize(26)
                .isCyclic(true)
                .setRangDate(startDate,endDate)
                .setDate(calendar)
                .setLabel("","","",null,null,null)
                .build();
    }
    //计算出年龄
    private int getAge(Date date){
        // Counts only whole calendar years: birth year Y gives currentYear - Y whatever the month
        // and day, so a birthday later this year still counts as already reached.
        age=Calendar.getInstance().get(Calendar.YEAR)-Integer.parseInt(getTime(date).substring(0,4));
        return age;
    }

    /**
     * Age for a stored birth string; a string shorter than four characters or without a numeric
     * first four gives 0 instead of letting parseInt throw.
     */
    private int getInitAge(String time){
        if (time.length() < 4 || !isNumeric(time.substring(0, 4))){
            return 0;
        }
        age=Calendar.getInstance().get(Calendar.YEAR)-Integer.parseInt(time.substring(0,4));
        return age;
    }

    public  boolean isNumeric(String str){
        // The pattern also matches the empty string; getInitAge never passes one, since it checks
        // for four characters first.
        Pattern pattern = Pattern.compile("[0-9]*");
        java.util.regex.Matcher isNum = pattern.matcher(str);
        if( !isNum.matches() ){
            return false;
        }
        return true;
    }

    /**
     * Formats with the default locale and time zone; getAge depends on the year being the first
     * four characters.
     */
    private String getTime(Date date) {//可根据需要自行截取数据显示
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        return format.format(date);
    }

    private void initView(){
        // The loading dialog is created once here and reused by showLoading and hideLoading.
        mLoadingDialog=LoadingUtil.getLoadingDialog(this);
        llAge=findViewById(R.id.ll_age);
        llHeight=findViewById(R.id.ll_height);
        llWeight=findViewById(R.id.ll_weight);
        llGender=findViewById(R.id.ll_sex);
        llAvatar=findViewById(R.id.ll_avatar);
        containerEdit=findViewById(R.id.container_info_edit);
        ivAvatar=findViewById(R.id.iv_per_avatar);


        llAvatar.setOnClickListener(this);
        llGender.setOnClickListener(this);
        llAge.setOnClickListener(this);
        llHeight.setOnClickListener(this);
        llWeight.setOnClickListener(this);
        tvAge=findViewById(R.id.tv_per_age);
        toolbar=findViewById(R.id.tb_personal);
        tvHeight=findViewById(R.id.tv_per_height);
        tvWeight=findViewById(R.id.tv_per_weight);
        tvGender=findViewById(R.id.tv_per_sex);
        tvSaveInfo=findViewById(R.id.tv_save_info);
        etNickName=findViewById(R.id.et_per_nickname);
        etNickName.setOnClickListener(this);
        // The cursor stays hidden until the nickname field is tapped, which turns it on in
        // onClick.
        etNickName.setCursorVisible(false);//设置光标不可见
        tvSaveInfo.setOnClickListener(this);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


        //显示base64图片
        if (PreferenceUtils.getString("user_avatar")!=null){
            ivAvatar.setImageBitmap(Base64Utils.base64ToBitmap(PreferenceUtils.getString("user_avatar")));
        }
        if (PreferenceUtils.getString("user_nick")!=null){
            etNickName.setText(PreferenceUtils.getString("user_nick"));
        }
        if (PreferenceUtils.getString("user_gender")!=null){
            tvGender.setText(PreferenceUtils.getString("user_gender"));
        }
        if (PreferenceUtils.getString("user_birth")!=null){
            // The age shown is derived from the stored date, while the full date is kept in
            // birthData so it can be sent back unchanged.
            tvAge.setText(String.valueOf(getInitAge(PreferenceUtils.getString("user_birth"))));
            birthData=PreferenceUtils.getString("user_birth");
        }
        if (PreferenceUtils.getString("user_height")!=null){
            tvHeight.setText(PreferenceUtils.getString("user_height"));
        }
        if (PreferenceUtils.getString("user_weight")!=null){
            tvWeight.setText(PreferenceUtils.getString("user_weight"));
        }

    }
    //显示对话框
    private void showLoading(){
        // Null-guarded because the dialog comes from LoadingUtil.
        if (mLoadingDialog!=null){
            mLoadingDialog.show();
        }
    }
    //隐藏对话框
    private void hideLoading(){
        // Dismisses only when showing, so calling it from both network callbacks is harmless.
        if (mLoadingDialog!=null&&mLoadingDialog.isShowing()){
            mLoadingDialog.dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_save_info://保存信息
                // A blank or whitespace-only nickname stops the save with a toast; otherwise the
                // loading dialog is shown before the request starts and is hidden in either
                // callback.
                if (etNickName.getText().toString().trim().equals("")){
                    ToastUtil.showMessage("昵称不能为空~");
                }else{
                    showLoading();
                    saveInfo();
                }

                break;
            case R.id.ll_sex://选择性别
                showPopWindowGender();
                break;
            case R.id.ll_age://选择年龄
                if (pvAge!=null){
                    // Picker fields are null-checked even though onCreate builds all three before
                    // any click can arrive.
                    pvAge.show();
                }
                break;
            case R.id.ll_height://选择身高
                if (pvHeightOptions!=null){
                    pvHeightOptions.show();
                }
                break;
            case R.id.ll_weight://选择体重
                if (pvWeightOptions!=null){
                    pvWeightOptions.show();
                }
                break;
            case R.id.et_per_nickname:
                // Shows the cursor that initView hid, once the user taps into the field.
                etNickName.setCursorVisible(true);
                break;
            case R.id.ll_avatar://选择头像
                // The avatar flow starts only once camera permission is granted.
                getCameraPermission();
                break;

            default:
                break;
        }
    }

    private void saveInfo(){
        // The avatar sent is whatever Base64 string is stored in preferences; showAvatar writes it
        // there as soon as a picture is chosen, before any save.
        String url=Api.url("/update");
        final String token=PreferenceUtils.getString("user_token");
        UserEditBean userEditBean=new UserEditBean(etNickName.getText().toString(),
                PreferenceUtils.getString("user_avatar"),
                tvHeight.getText().toString(),
                tvWeight.getText().toString(),
                birthData,
                tvGender.getText().toString());
        String json=new Gson().toJson(userEditBean);
        OkHttpUtils
                .postString()
                .url(url)
                .addHeader("token",token)
                .content(json)
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Exception e) {
                        // On failure the dialog is hidden and the error logged; the user sees no
                        // message and the screen stays open.
                        Log.i("更新",e.toString());
                        hideLoading();
                    }
                    @Override
                    public void onResponse(String response) {
                       Log.i("更新",response);
                        hideLoading();
                        Gson gson=new Gson();
                        // Only a code of "OK" updates preferences and closes the screen; any other
                        // code just hides the dialog.
                        UserInfoBean userInfoBean=gson.fromJson(response,UserInfoBean.class);
                        if (userInfoBean.getCode().equals("OK")){
                            // Carries the stored avatar, already updated when the picture was
                            // chosen, so listeners get the current image.
                            EventBus.getDefault().post(new AvatarEvent(PreferenceUtils.getString("user_avatar")));
                            // The nickname is stored trimmed, matching the check done before
                            // saving.
                            PreferenceUtils.putString("user_nick",etNickName.getText().toString().trim());
                            PreferenceUtils.putString("user_height",tvHeight.getText().toString());
                            PreferenceUtils.putString("user_weight",tvWeight.getText().toString());
                            PreferenceUtils.putString("user_birth",birthData);
                            PreferenceUtils.putString("user_gender",tvGender.getText().toString());
                            // Posted after all preferences are written, carrying the trimmed
                            // nickname.
                            EventBus.getDefault().post(new InfoEditEvent(etNickName.getText().toString().trim()));
                            finish();
                        }
                    }
                });
    }

    /**
     * Requests CAMERA and opens the avatar picker when granted; a denial shows one of two dialogs
     * depending on whether a rationale should be shown.
     */
    private void getCameraPermission(){
        SoulPermission.getInstance().checkAndRequestPermission(Manifest.permission.CAMERA, new CheckRequestPermissionListener() {
            @Override
            public void onPermissionOk(Permission permission) {
                showAvatar();
            }

            @Override
            public void onPermissionDenied(Permission permission) {
                // When a rationale applies, the dialog's button calls this method again, repeating
                // the request.
                if (permission.shouldRationale()){
                    AlertDialog alertDialog1 = new AlertDialog.Builder(InfoEditActivity.this)
                            .setTitle(getResources().getString(R.string.permission_notice))
                            .setMessage(getResources().getString(R.string.msg_camera_per))
                            .setPositiveButton(getResources().getString(R.string.per_grant), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // The dialog can be clicked after the activity is destroyed,
                                    // so the handler returns early instead of acting on a dead
                                    // activity.
                                    if (isDestroyed()){
                                        return;
                                    }
                                    getCameraPermission();
                                }
                            }).create();
                    alertDialog1.show();
                }else{
                    // Without a rationale, asking again would not show the system prompt, so the
                    // dialog sends the user to the app settings instead.
                    String permissionInfo=permission.getPermissionNameDesc();
                    AlertDialog alertDialog2=new AlertDialog.Builder(InfoEditActivity.this)
                            .setTitle(getResources().getString(R.string.permission_notice))
                            .setMessage(permissionInfo+getResources().getString(R.string.msg_normal_per)+permissionInfo+getResources().getString(R.string.msg_end))
                            .setPositiveButton(getResources().getString(R.string.per_go_setting), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    if (isDestroyed()){
                                        return;
                                    }
                                    SoulPermission.getInstance().goApplicationSettings();
                                }
                            }).create();
                    alertDialog2.show();
                }
            }
        });
    }

    //设置头像
    private void showAvatar(){
        // Crops to a 200 by 200 output and gets back a file path; the result is used only if that
        // file exists.
        new AvatarStudio.Builder(this)
                .needCrop(true)
                .setTextColor(getResources().getColor(R.color.textAccentColor))
                .dimEnabled(true)
                .setOutput(200, 200)
                .show(new AvatarStudio.CallBack() {
                    @Override
                    public void callback(String uri) {
                        Log.i("头像",""+uri);
                        File fileAvatar=new File(uri);
                        if (fileAvatar.exists()){
                            Bitmap bitmap= BitmapFactory.decodeFile(uri);
                            // The bitmap is stored in preferences as Base64, the same form
                            // initView decodes at start-up and saveInfo sends.
                            PreferenceUtils.putString("user_avatar",Base64Utils.bitmapToBase64(bitmap));
                            ivAvatar.setImageBitmap(bitmap);
                        }


                    }
                });
    }

    //选择性别
    private void showPopWindowGender() {
        // Builds the popup only when none is open; the dismiss listener sets genderPop back to
        // null, so each opening creates a new popup whose check box reflects the current gender
        // flag.
        if (genderPop == null) {
            View view = LayoutInflater.from(this).inflate(R.layout.layout_pop_gender, null, false);
            RoundCheckBox rcbMale=view.findViewById(R.id.rcb_male);
            RoundCheckBox rcbFemale=view.findViewById(R.id.rcb_female);
            if (gender){
                rcbMale.setChecked(true);
            }else{
                rcbFemale.setChecked(true);
            }
            view.findViewById(R.id.ll_pop_male).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismissing first triggers the dismiss listener, which clears genderPop
                    // before the flag and text change.
                    if (genderPop!=null){
                        genderPop.dismiss();
                    }
                    gender=true;
                    // The localized text set here is what saveInfo sends and stores as the gender.
                    tvGender.setText(getResources().getString(R.string.male1));
                }
            });
            view.findViewById(R.id.ll_pop_female).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (genderPop!=null){
                        genderPop.dismiss();
                    }
                    gender=false;
                    tvGender.setText(getResources().getString(R.string.female1));
                }
            });
            view.findViewById(R.id.tv_cancel_sex).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (genderPop!=null){
                        genderPop.dismiss();
                    }
                }
            });
            // Focusable (last argument true), so the popup takes touch and back-key events while
            // open.
            genderPop = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            DisplayMetrics outMetrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
            int width = outMetrics.widthPixels;
            // Width is 90% of the screen in integer pixels, e.g. 1080 becomes 972.
            genderPop.setWidth(width * 9 / 10);
            // Anchored at the bottom centre of the window that holds containerEdit.
            genderPop.showAtLocation(containerEdit, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            genderPop.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    // Clearing the reference lets the next tap on the gender row build and show a
                    // fresh popup.
                    genderPop = null;
                }
            });
        }
    }

}
