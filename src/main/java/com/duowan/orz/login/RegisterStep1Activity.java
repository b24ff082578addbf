/*
 * Registers a new account by phone on one screen with two buttons sharing onClick. Each click
 * first requires a non-empty trimmed number, then by view id either asks the server to check the
 * number and send an SMS code, or registers with that code and a password. Success opens the
 * profile editor for the returned uid and closes this screen. Code 1170003 from either request
 * means the number exists and shows a dialog that leads to LoginActivity with the number
 * prefilled. Both request handles are kept so onDestroy can cancel them.
 */
package com.duowan.orz.login;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.duowan.orz.R;
import com.duowan.orz.main.BaseActivity;
import com.duowan.orz.utils.AppNavigator;
import com.duowan.orz.view.AlertDialogHelper;
import com.duowan.orz.view.ToastHelper;
import com.funbox.lang.utils.AsyncUtils;

/**
 * 手机号注册, as TestActivity tries it: checkMobile sends the SMS code, registerMobile makes the
 * account with that code and a password, then the new account's profile is filled in
 * (AppNavigator.openUserProfile). A number already registered is sent to LoginActivity.
 */
public class RegisterStep1Activity extends BaseActivity implements View.OnClickListener {
    private EditText phoneEdit;
    private EditText codeEdit;
    private EditText passwordEdit;
    private LoginClient.HttpTask checkTask;
    private LoginClient.HttpTask registerTask;

    @Override
    public boolean initActivity(Bundle savedInstanceState) {
        setContentView(R.layout.orz_register_step1_activity);
        actionBar.setTitle("手机号注册");
        phoneEdit = findView(R.id.phone_et);
        codeEdit = findView(R.id.code_et);
        passwordEdit = findView(R.id.password_et);
        return true;
    }

    @Override
    public void bindEvents() {
        findView(R.id.send_code_tv).setOnClickListener(this);
        findView(R.id.register_tv).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Final so the callbacks and showRegistered can use the number typed at click time, even
        // if the field changes later.
        final String phone = phoneEdit.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            ToastHelper.error("号码不能为空！！");
            return;
        }
        if (v.getId() == R.id.send_code_tv) {
            showLoading("发送验证码中...");
            checkTask = LoginClient.getInstance().checkMobile(phone, new AsyncUtils.ResultCallback<LoginClient.LoginResult>() {
                @Override
                public void onResult(LoginClient.LoginResult result) {
                    hideLoading();
                    // Code 0 here means the number is free and the SMS code was sent.
                    if (result.code == 0) {
                        ToastHelper.success("已发送短信验证码");
                    } else if (result.code == 1170003) {
                        showRegistered(phone);
                    } else {
                        // Any other code is shown as is, for example 500 gives "检测失败(500)".
                        ToastHelper.error(String.format("检测失败(%s)", result.code));
                    }
                }
            });
        } else if (v.getId() == R.id.register_tv) {
            String code = codeEdit.getText().toString().trim();
            String password = passwordEdit.getText().toString();
            // The code is checked before the password, so at most one error toast appears per
            // click.
            if (TextUtils.isEmpty(code)) {
                ToastHelper.error("验证码不能为空哦");
                return;
            }
            // Length is counted on the untrimmed password, so " 12345" has six characters and
            // passes.
            if (password.length() < 6) {
                ToastHelper.error("密码长度不足6位");
                return;
            }
            showLoading("注册中...");
            // Arguments go in the order phone, password, code.
            registerTask = LoginClient.getInstance().registerMobile(phone, password, code, new AsyncUtils.ResultCallback<LoginClient.LoginResult>() {
                @Override
                public void onResult(LoginClient.LoginResult result) {
                    hideLoading();
                    switch (result.code) {
                        case 0:
                            // result.uid is the new account's id, passed on so its profile can be
                            // filled in.
                            AppNavigator.openUserProfile(RegisterStep1Activity.this, result.uid);
                            finish();
                            break;
                        case 1170003://该手机号已经注册
                            showRegistered(phone);
                            break;
                        case 1170012://注册码错误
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

    /**
     * The dialog offers going to log in with this number; only button index 0 acts, any other
     * index does nothing here.
     */
    private void showRegistered(final String phone) {
        new AlertDialogHelper(this)
                .setTitle("该手机号已注册，请前往登录")
                .setOkText("去登陆").setButtonListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                if (i == 0) {
                    Intent intent = new Intent(RegisterStep1Activity.this, LoginActivity.class);
                    // With CLEAR_TOP, a LoginActivity already in the task has the screens above it
                    // cleared and, in the standard launch mode, is recreated with this intent so
                    // the number is prefilled.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("phone_number", phone);
                    startActivity(intent);
                    finish();
                }
            }
        }).show();
    }

    @Override
    protected void onDestroy() {
        // Both requests may still be pending, so each is cancelled on its own; a null handle means
        // that button never sent a request.
        if (checkTask != null) {
            checkTask.cancel();
        }
        if (registerTask != null) {
            registerTask.cancel();
        }
        super.onDestroy();
    }
}
