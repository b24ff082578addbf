/*
 * Lets a user fill in or edit their avatar, nickname, gender and remark, and saves them to the
 * server. On a fresh start loadData fetches the profile and fills the form. On recreation the
 * fields come from the saved bundle instead, and no fetch is made. Saving checks the nickname,
 * uploads a newly picked avatar first if there is one, then sends a SetUserInfoRequest that
 * carries only the edited fields. userBase mirrors the same edits, so that on success it is stored
 * in AppPrefs and an EmptyEvent is posted before the screen closes. Once a gender is set (1 or 2),
 * the other option is hidden and the group is locked.
 */
package com.duowan.orz.user;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.duowan.common.utils.DensityUtils;
import com.duowan.orz.Orz.Gender;
import com.duowan.orz.Orz.UserBase;
import com.duowan.orz.Orz.UserId;
import com.duowan.orz.Orz.UserInfoSetRsp;
import com.duowan.orz.Orz.UserProfile;
import com.duowan.orz.R;
import com.duowan.orz.event.EmptyEvent;
import com.duowan.orz.login.LoginClient;
import com.duowan.orz.main.BaseActivity;
import com.duowan.orz.proto.SetUserInfoRequest;
import com.duowan.orz.proto.UserInfoRequest;
import com.duowan.orz.utils.AppNavigator;
import com.duowan.orz.utils.AppPrefs;
import com.duowan.orz.utils.ByteLimitWatcher;
import com.duowan.orz.utils.FrescoLoader;
import com.duowan.orz.utils.ServerConfig;
import com.duowan.orz.utils.TextFormats;
import com.duowan.orz.view.AlertDialogHelper;
import com.duowan.orz.view.ToastHelper;
import com.duowan.simpleuploader.UploaderHelper;
import com.duowan.simpleuploader.entity.ImageUploadResult;
import com.facebook.drawee.view.SimpleDraweeView;
import com.funbox.lang.utils.AsyncUtils;
import com.funbox.lang.utils.NetUtils;
import com.funbox.lang.wup.CachePolicy;
import com.funbox.lang.wup.WupCallback;
import com.funbox.lang.wup.WupRequest;
import com.funbox.lang.wup.WupResponse;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.util.ArrayList;

/**
 * 完善编辑资料页面
 */
public class EditUserProfileActivity extends BaseActivity implements View.OnClickListener,
        RadioGroup.OnCheckedChangeListener {

    private static final String TAG = "EditUserProfileActivity";

    /**
     * Stays null until a radio button is checked, so a save without a choice carries no gender.
     */
    private Gender gender;
    /**
     * Id of the profile being edited; initActivity sets it and sendProfile uses it both for the
     * request identity and as the uid field.
     */
    private long userId;
    // A new account has no profile to load, so the form starts from an empty one.
    private UserBase userBase = new UserBase();

    /**
     * URL returned by a successful avatar upload; while null, sendProfile leaves iconUrl unset in
     * the update.
     */
    private String iconUrl;
    /**
     * Local image picked in onActivityResult; when non-null, saveProfile uploads it before sending
     * the profile.
     */
    private File iconFile;
    /**
     * Kept so onDestroy can cancel an upload that is still running.
     */
    private UploaderHelper.UploadTask uploadTask;
    private boolean genderTipsShown = false; // 防止重复弹窗

    // 是否需要加载
    private boolean needsLoad = true;

    private SimpleDraweeView iconView;
    private EditText nicknameEdit;
    private TextView genderText;
    private EditText remarkEdit;
    private TextView saveText;
    private RadioGroup genderGroup;
    private RadioButton manRadio;
    private RadioButton womanRadio;

    private RelativeLayout iconLayout;

    /**
     * Writes the form state under the keys initActivity reads back; the gender key is written only
     * once a gender has been chosen.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putLong("mCurrId", userId);
        outState.putSerializable("mUserBase", userBase);
        outState.putSerializable("mUserIconFile", iconFile);
        outState.putString("mUserIconUrl", iconUrl);
        if (gender != null) {
            outState.putInt("mGender", gender.getValue());
        }
        outState.putBoolean("mGenderTipsFlag", genderTipsShown);
    }

    @Override
    public boolean initActivity(Bundle savedInstanceState) {

        // A restored instance takes its state from the bundle and clears needsLoad, so loadData
        // makes no request.
        if (savedInstanceState != null) {
            needsLoad = false;

            userId = savedInstanceState.getLong("mCurrId");
            userBase = (UserBase) savedInstanceState.getSerializable("mUserBase");
            iconFile = (File) savedInstanceState.getSerializable("mUserIconFile");
            iconUrl = savedInstanceState.getString("mUserIconUrl");
            gender = Gender.fromValue(savedInstanceState.getInt("mGender"));
            genderTipsShown = savedInstanceState.getBoolean("mGenderTipsFlag");
        } else {
            needsLoad = true;
        }

        setContentView(R.layout.orz_edit_user_profile_activity);
        actionBar.setTitle("个人资料");

        iconLayout = (RelativeLayout) findView(R.id.icon_rl);
        iconView = (SimpleDraweeView) findView(R.id.icon_sdv);

        nicknameEdit = (EditText) findView(R.id.nickname_et);
        genderText = (TextView) findView(R.id.gender_tv);
        remarkEdit = (EditText) findView(R.id.remark_et);
        saveText = (TextView) findView(R.id.save_tv);

        genderGroup = (RadioGroup) findView(R.id.choose_gender_rg);
        manRadio = (RadioButton) findView(R.id.man_rb);
        womanRadio = (RadioButton) findView(R.id.woman_rb);

        if (savedInstanceState != null) {
            // loadData does not run its gender branch on a restored instance, so the lock for an
            // already-set gender is reapplied here from the restored userBase.
            applyGenderLock(userBase.gender);
        }

        // Runs on every creation, so this id replaces the one restored from the bundle: the "uid"
        // extra when opened to fill in a new account's profile (AppNavigator.openUserProfile), else
        // the logged-in user.
        userId = getIntent().getLongExtra("uid", LoginClient.getInstance().getUid());
        return true;
    }

    /**
     * Wires the click, gender and text-limit listeners; both edit fields are capped by
     * ByteLimitWatcher, with 16 for the nickname and 100 for the remark.
     */
    @Override
    public void bindEvents() {
        iconLayout.setOnClickListener(this);
        saveText.setOnClickListener(this);
        genderGroup.setOnCheckedChangeListener(this);
        nicknameEdit.addTextChangedListener(new ByteLimitWatcher(16, nicknameEdit));
        remarkEdit.addTextChangedListener(new ByteLimitWatcher(100, remarkEdit));
    }

    @Override
    public void loadData() {
        if (needsLoad) {
            // Requested with CACHE_NET policy; only a response that has both a profile and its
            // userBase changes the form.
            UserInfoRequest req = new UserInfoRequest(this.userId);
            requestDataWithPolicy(new WupCallback() {

                @Override
                public void onResponse(WupResponse response) {
                    UserProfile profile = (UserProfile) response.getData(UserInfoRequest.class);
                    if (profile != null && profile.userBase != null) {
                        // Replacing the blank default with the loaded userBase means later edits
                        // are applied on top of the server copy, and that copy is what gets saved
                        // locally.
                        EditUserProfileActivity.this.userBase = profile.userBase;

                        /** icon */
                        FrescoLoader.getInstance().displayImage(iconView, Uri.parse(EditUserProfileActivity.this.userBase.iconUrl));

                        /** nickname */
                        nicknameEdit.setText(TextFormats.isEmptyText(EditUserProfileActivity.this.userBase.nickName) ? ""
                                : EditUserProfileActivity.this.userBase.nickName);
                        // The cursor-to-end listener is attached only after the loaded nickname
                        // has been set.
                        nicknameEdit.setOnFocusChangeListener(focusListener);

                        /** gender */
                        if (EditUserProfileActivity.this.userBase.gender == 2) {
                            // The flag is set before check() because check() can reach
                            // onCheckedChanged; with the flag already true, locking a loaded
                            // gender shows no "cannot change" dialog.
                            EditUserProfileActivity.this.genderTipsShown = true;
                            // 选中女
                            EditUserProfileActivity.this.manRadio.setVisibility(View.GONE);
                            EditUserProfileActivity.this.genderGroup.check(R.id.woman_rb);
                            EditUserProfileActivity.this.genderGroup.setClickable(false);
                            EditUserProfileActivity.this.womanRadio.setButtonDrawable(null);
                            EditUserProfileActivity.this.womanRadio.setCompoundDrawablePadding(DensityUtils.dipToPx(EditUserProfileActivity.this, 8.0F));
                            EditUserProfileActivity.this.genderText.setVisibility(View.GONE);
                        } else if (EditUserProfileActivity.this.userBase.gender == 1) {
                            EditUserProfileActivity.this.genderTipsShown = true;
                            // 选中男
                            EditUserProfileActivity.this.womanRadio.setVisibility(View.GONE);
                            EditUserProfileActivity.this.genderGroup.check(R.id.man_rb);
                            EditUserProfileActivity.this.genderGroup.setClickable(false);
                            EditUserProfileActivity.this.manRadio.setButtonDrawable(null);
                            EditUserProfileActivity.this.manRadio.setCompoundDrawablePadding(DensityUtils.dipToPx(EditUserProfileActivity.this, 8.0F));
                            EditUserProfileActivity.this.genderText.setVisibility(View.GONE);
                        }

                        /** remark */
                        remarkEdit.setText(TextFormats.isEmptyText(EditUserProfileActivity.this.userBase.remark) ? ""
                                : EditUserProfileActivity.this.userBase.remark);
                    }
                }
            }, CachePolicy.CACHE_NET, req);
        }
    }

    // 已设置性别时隐藏另一选项并锁定
    private void applyGenderLock(int genderValue) {
        // Values other than 1 and 2, such as an unset 0, leave both options open.
        if (genderValue == 2) {
            lockGender(manRadio, womanRadio);
        } else if (genderValue == 1) {
            lockGender(womanRadio, manRadio);
        }
    }

    /**
     * Hides one option, checks the other, makes the group unclickable, and strips the kept
     * button's radio drawable with an 8dp padding; this is the same steps loadData performs
     * inline.
     */
    private void lockGender(RadioButton hidden, RadioButton kept) {
        hidden.setVisibility(View.GONE);
        genderGroup.check(kept.getId());
        genderGroup.setClickable(false);
        kept.setButtonDrawable(null);
        kept.setCompoundDrawablePadding(DensityUtils.dipToPx(this, 8.0F));
        genderText.setVisibility(View.GONE);
    }

    // 获得焦点时，延后把光标移到文本末尾
    private View.OnFocusChangeListener focusListener = new View.OnFocusChangeListener() {

        @Override
        public void onFocusChange(final View view, boolean hasFocus) {
            // Posting to the main handler lets the selection run after the focus change has been
            // handled; for text "abc" the cursor ends at index 3. It runs on both gaining and
            // losing focus.
            AsyncUtils.getMainHandler().post(new Runnable() {

                @Override
                public void run() {
                    EditText et = (EditText) view;
                    et.setSelection(et.getText().toString().length());
                }

            });
        }
    };

    @Override
    public void onClick(View v) {
        if (v == saveText) {
            saveProfile();
        } else {
            switch (v.getId()) {
            // Opens the image picker; its result comes back through onActivityResult.
            case R.id.icon_rl:
                AppNavigator.openImageSelector(this, true);
                break;
            default:
                break;
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "onActivityResult requestCode:" + requestCode + " resultCode:" + resultCode);
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result with request code 1002 is handled; anything else is ignored.
        if (requestCode == 1002 && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                ArrayList<String> pathList = data.getStringArrayListExtra("select_result");
                if (pathList != null && pathList.size() > 0) {
                    Log.d(TAG, "onActivityResult pathList path:" + pathList.get(pathList.size() - 1));
                    // The last path in the list wins; with three selected paths, index 2 is used.
                    // Picking only previews the image, and the upload waits until save.
                    this.iconFile = new File(pathList.get(pathList.size() - 1));
                    FrescoLoader.getInstance().displayImage(iconView, Uri.fromFile(iconFile));
                }
            }
        }
    }

    private void saveProfile() {
        // Trimmed only for this check, so "   " is rejected; sendProfile reads the field again
        // untrimmed.
        String nickName = nicknameEdit.getText().toString().trim();
        if (TextUtils.isEmpty(nickName)) {
            ToastHelper.error("昵称不能为空");
            return;
        }
        // Every later path ends in hideLoading, either on upload failure here or in sendProfile's
        // response.
        showLoading("保存资料中...");

        if (iconFile != null) {
            // iconFile is not cleared after upload, so each save uploads the picked file again.
            uploadTask = UploaderHelper.upload(iconFile, ServerConfig.getCommonParams());
            uploadTask.setResultCallback(new AsyncUtils.ResultCallback<ImageUploadResult>() {

                @Override
                public void onResult(ImageUploadResult result) {
                    String resultUrl = result.get120Url();
                    // An empty 120 URL counts as a failed upload; the profile is not sent and the
                    // loading view is closed.
                    if (TextUtils.isEmpty(resultUrl)) {
                        ToastHelper.error("上传头像失败，请重试");
                        hideLoading();
                    } else {
                        iconUrl = resultUrl;
                        sendProfile();
                    }
                }
            });
        } else {
            sendProfile();
        }
    }

    /**
     * Builds two copies of the same edits: updateBase holds only the fields to change and goes to
     * the server, while userBase is the full local copy saved on success.
     */
    private void sendProfile() {

        // 当前用户的uid
        UserId userIdentity = LoginClient.getInstance().buildUserId(this.userId);
        UserBase updateBase = new UserBase();
        // uid
        updateBase.uid = this.userId;
        // userBase is changed before the server replies; on failure these edits stay in memory but
        // are not written to AppPrefs.
        userBase.uid = this.userId;
        // nickName
        updateBase.nickName = nicknameEdit.getText().toString();
        userBase.nickName = nicknameEdit.getText().toString();
        // iconUrl
        if (iconUrl != null) {
            updateBase.iconUrl = iconUrl;
            userBase.iconUrl = iconUrl;
        }
        // remark
        updateBase.remark = remarkEdit.getText().toString().trim();
        // The remark is trimmed, and both copies share the same trimmed string.
        userBase.remark = updateBase.remark;

        // Gender
        if (gender != null) {
            updateBase.gender = gender.getValue();
            userBase.gender = gender.getValue();
        }

        // Only updateBase is sent, so fields left unset (icon, gender) are not part of the
        // request.
        UserProfile profile = new UserProfile();
        profile.userBase = updateBase;

        SetUserInfoRequest setReq = new SetUserInfoRequest(userIdentity, profile);

        requestData(new WupCallback() {

            @Override
            public void onResponse(WupResponse response) {
                int code = response.getResultCode(SetUserInfoRequest.class);
                UserInfoSetRsp rsp = (UserInfoSetRsp) response.getData(SetUserInfoRequest.class);

                // The loading view closes before the result is checked, so every outcome clears
                // it.
                hideLoading();

                // Success needs both result code 0 and a non-null response body.
                if (code == 0 && rsp != null) {
                    UserProfile profileToSave = new UserProfile();
                    profileToSave.userBase = userBase;
                    // The full local userBase is saved, not the partial update, and the EmptyEvent
                    // then announces the change.
                    AppPrefs.saveUserProfile(profileToSave);

                    // 发送修改本地用户广播
                    EventBus.getDefault().post(new EmptyEvent());

                    ToastHelper.success(TextUtils.isEmpty(rsp.message) ? "已保存" : rsp.message);
                    finish();

                } else if (NetUtils.NetType.NULL == NetUtils.getNetType()) {
                    // With no network, a network-specific message replaces the generic error.
                    ToastHelper.error("没有网络，检查网络后重试");
                } else {
                    // A server message is shown when present; otherwise the fallback text is used.
                    ToastHelper.error("保存失败，" + ((rsp != null && !TextUtils.isEmpty(rsp.message)) ? rsp.message : "请重试(1)"));
                }
            }
        }, new WupRequest[]{setReq});
    }

    @Override
    protected void onDestroy() {
        // Stops an avatar upload still pending when the screen is destroyed.
        if (uploadTask != null) {
            uploadTask.cancel();
        }

        super.onDestroy();
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {

        // Maps the checked button to a Gender; sendProfile sends this value if it is non-null.
        if (checkedId == R.id.man_rb) {
            gender = Gender.MALE;
        } else if (checkedId == R.id.woman_rb) {
            gender = Gender.FEMALE;
        }

        // The warning dialog appears once; the flag is saved in the bundle, so recreation does not
        // show it again.
        if (!genderTipsShown) {
            genderTipsShown = true;
            AlertDialogHelper dialog = new AlertDialogHelper(EditUserProfileActivity.this);
            dialog.setTitle("性别选择后不可修改哦");
            dialog.setSingleButton(true);
            dialog.show();
        }
    }
}
