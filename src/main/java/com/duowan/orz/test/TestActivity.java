/*
 * Drives a two-step phone registration screen. A button click reads the phone field and asks
 * LoginClient to check the number; on a zero result code it goes straight on to register(), which
 * submits the number with a fixed check code and password. Both steps run through asynchronous
 * callbacks that branch on the numeric result code to show toasts or a confirmation dialog, or to
 * open the user profile or the login screen. The trimmed phone text is kept in phoneNumber so the
 * later login dialog can pass it on.
 */
package com.duowan.orz.test;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.duowan.orz.R;
import com.duowan.orz.login.LoginActivity;
import com.duowan.orz.login.LoginClient;
import com.duowan.orz.main.BaseActivity;
import com.duowan.orz.utils.AppNavigator;
import com.duowan.orz.view.AlertDialogHelper;
import com.duowan.orz.view.ToastHelper;
import com.funbox.lang.utils.AsyncUtils;

public class TestActivity extends BaseActivity implements View.OnClickListener {
    EditText phoneEditText;
    /**
     * Each call assigns a new request handle here, replacing the earlier one.
     */
    private LoginClient.HttpTask sendCodeCall;
    private LoginClient.HttpTask registerCall;
    /**
     * Set by both sendVerificationCode and register from the trimmed field. The login dialog in
     * register's result handler reads it later, so it holds the value from the last call, not the
     * field's current text.
     */
    private String phoneNumber;

    @Override
    public boolean initActivity(Bundle savedInstanceState) {
        setupContentViewById(R.layout.orz_test_activity, false);
        findView(R.id.register_btn).setOnClickListener(this);
        phoneEditText = (EditText) findView(R.id.phone_et);
        return true;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.register_btn) {
            sendVerificationCode();
        }
    }


    /**
     * A null, empty or blank phone field is rejected before checkMobile is called.
     */
    private void sendVerificationCode() {

        if (phoneEditText.getText() == null || TextUtils.isEmpty(phoneEditText.getText().toString().trim())) {
            ToastHelper.error("号码不能为空！！");
            return;
        }


        phoneNumber = phoneEditText.getText().toString().trim();

        // 告诉服务器，去获取验证码
        sendCodeCall = LoginClient.getInstance().checkMobile(phoneNumber, new AsyncUtils.ResultCallback<LoginClient.LoginResult>() {
            @Override
            public void onResult(LoginClient.LoginResult result) {
                // Runs for every result code, before the switch picks a branch.
                hideLoading();
                switch (result.code) {
                    case 0:
                        ToastHelper.success("已发送短信验证码");
                        // A zero code goes straight on to registration inside the same callback,
                        // with no input step in between.
                        register();
                        break;
                    case 1170003://该手机号已经注册
                        new AlertDialogHelper(TestActivity.this)
                                .setTitle("该手机号已注册，请前往登录")
                                .setOkText("去登陆").setButtonListener(new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                // Only button index 0 goes on to register(); any other index just
                                // closes the dialog.
                                if (i == 0) {
                                    register();
                                }
                            }
                        }).show();
                        break;
                    default:
                        // Unknown codes are put into the message, so code 500 shows the text
                        // ending in "(500)".
                        ToastHelper.error(String.format("检测失败(%s)", result.code));
                        break;
                }

            }
        });
    }

    private void register() {
        // Unlike sendVerificationCode, this rejects only a null text. A blank field passes, is
        // trimmed to an empty string below, and is sent as the number.
        if (phoneEditText.getText() == null || phoneEditText.getText().toString() == null) {
            ToastHelper.error("号码不能为空！！");
            return;
        }

        phoneNumber = phoneEditText.getText().toString().trim();
        // The check code and password are fixed literals, so the emptiness and six-character
        // checks below pass while these values stay as written.
        String registerCheckCode = "1";
        if (TextUtils.isEmpty(registerCheckCode)) {
            ToastHelper.error("验证码不能为空哦");
            return;
        }

        String registerPassword = "abc123456";
        if (TextUtils.isEmpty(registerPassword)) {
            ToastHelper.error("密码不能为空哦");
            return;
        }

        if (registerPassword.length() < 6) {
            ToastHelper.error("密码长度不足6位");
            return;
        }
        registerCall = LoginClient.getInstance().registerMobile(phoneNumber, registerPassword, registerCheckCode, new AsyncUtils.ResultCallback<LoginClient.LoginResult>() {
            @Override
            public void onResult(LoginClient.LoginResult result) {
                switch (result.code) {
                    case 0:
                        // On success, the returned uid chooses which profile to open.
                        AppNavigator.openUserProfile(TestActivity.this, result.uid);
                        break;
                    case 1170003://该手机号已经注册
                        new AlertDialogHelper(TestActivity.this)
                                .setTitle("该手机号已注册，请前往登录")
                                .setOkText("去登陆").setButtonListener(new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                if (i == 0) {
                                    Intent intent = new Intent(TestActivity.this, LoginActivity.class);
                                    // CLEAR_TOP brings an existing LoginActivity to the top
                                    // instead of stacking a new one. The number goes along as the
                                    // phone_number extra.
                                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    intent.putExtra("phone_number", phoneNumber);
                                    startActivity(intent);
                                }
                            }
                        }).show();
                        break;
                    // Both codes share the same message.
                    case 1170012://注册码错误
                    case 1170099:
                        ToastHelper.error("验证码错误");
                        break;
                    case 1170023://验证码已经失效
                        ToastHelper.error("验证码已经失效");
                        break;

                    default:
                        ToastHelper.error(String.format("注册失败(%s)", result.code));
                        break;

                }
            }
        });
    }
}
