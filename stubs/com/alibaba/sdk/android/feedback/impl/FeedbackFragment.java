// Stands in for the Alibaba feedback SDK's feedback screen: a plain text field and a send button.
// There is no feedback service, so send tells the app's error callbacks so and keeps the text.
package com.alibaba.sdk.android.feedback.impl;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.sdk.android.feedback.util.ErrorCode;

import org.json.JSONObject;

public class FeedbackFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);

        EditText input = new EditText(getContext());
        input.setHint("请输入您的意见和建议");
        root.addView(input);

        JSONObject info = FeedbackAPI.getAppExtInfo();
        if (info != null) {
            TextView infoText = new TextView(getContext());
            infoText.setText("版本 " + info.optString("version") + "  设备 " + info.optString("deviceId"));
            root.addView(infoText);
        }

        Button send = new Button(getContext());
        send.setText("提交");
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FeedbackAPI.reportError(v.getContext(), "反馈服务不可用，内容未发送", ErrorCode.SERVICE_UNAVAILABLE);
            }
        });
        root.addView(send);
        return root;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        FeedbackAPI.leave();
    }
}
