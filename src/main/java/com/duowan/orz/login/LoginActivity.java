/*
 * Logs the user in with a phone number and password, then routes by the launching extras. onClick
 * checks that both fields are filled, shows the loading state and starts the login request. Its
 * callback hides the loading state and either redirects on code 0 or shows an error toast. The
 * request handle is kept so onDestroy can cancel it.
 */
package com.duowan.orz.login;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.duowan.orz.R;
import com.duowan.orz.main.BaseActivity;
import com.duowan.orz.utils.AppNavigator;
import com.duowan.orz.view.ToastHelper;
import com.funbox.lang.utils.AsyncUtils;

/**
 * 手机号登录: phone number and password through LoginClient.loginWithPassword. Extras, as
 * AppNavigator.openLogin and TestActivity send them: redirect_type ("source" returns RESULT_OK to
 * the caller, "destination" starts redirect_intent, anything else opens home), redirect_intent (an
 * Intent flattened by toUri(0)) and phone_number (filled in).
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {
    private EditText phoneEdit;
    private EditText passwordEdit;
    private LoginClient.HttpTask loginTask;

    @Override
    public boolean initActivity(Bundle savedInstanceState) {
        setContentView(R.layout.orz_login_activity);
        actionBar.setTitle("手机号登录");
        phoneEdit = findView(R.id.phone_et);
        passwordEdit = findView(R.id.password_et);
        // Prefills the number when one was passed, as RegisterStep1Activity does for a number that
        // is already registered.
        String phoneNumber = getIntent().getStringExtra("phone_number");
        if (!TextUtils.isEmpty(phoneNumber)) {
            phoneEdit.setText(phoneNumber);
        }
        return true;
    }

    @Override
    public void bindEvents() {
        findView(R.id.login_btn).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the phone is trimmed; spaces in the password are sent as typed.
        String phone = phoneEdit.getText().toString().trim();
        String password = passwordEdit.getText().toString();
        if (TextUtils.isEmpty(phone) || TextUtils.isEmpty(password)) {
            ToastHelper.error("请输入手机号和密码");
            return;
        }
        showLoading("登录中...");
        loginTask = LoginClient.getInstance().loginWithPassword(phone, password, new AsyncUtils.ResultCallback<LoginClient.LoginResult>() {
            @Override
            public void onResult(LoginClient.LoginResult result) {
                hideLoading();
                if (result.code == 0) {
                    redirect();
                } else if (TextUtils.isEmpty(result.msg)) {
                    ToastHelper.error(String.format("登录失败(%s)", result.code));
                } else {
                    ToastHelper.error(result.msg);
                }
            }
        });
    }

    private void redirect() {
        String redirectType = getIntent().getStringExtra("redirect_type");
        String redirectIntent = getIntent().getStringExtra("redirect_intent");
        // "source" returns RESULT_OK without data to the caller; the screen then closes through
        // the finish call below.
        if ("source".equals(redirectType)) {
            setResult(RESULT_OK);
        } else if ("destination".equals(redirectType) && redirectIntent != null) {
            try {
                // parseUri with flags 0 expects the string form made by toUri(0); any failure,
                // whether a malformed string or no matching activity, falls back to the home
                // screen.
                startActivity(Intent.parseUri(redirectIntent, 0));
            } catch (Exception e) {
                AppNavigator.openHome(this);
            }
        } else {
            AppNavigator.openHome(this);
        }
        // Every branch ends here, so after a successful login this screen always leaves the back
        // stack.
        finish();
    }

    @Override
    protected void onDestroy() {
        // loginTask is null when no click got past the field check; otherwise the last request
        // started is cancelled.
        if (loginTask != null) {
            loginTask.cancel();
        }
        super.onDestroy();
    }
}
