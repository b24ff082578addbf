/*
 * Runs a full-screen dialog where the user pastes an http link, sends it to the server to be
 * parsed into a video, and reports the outcome. The constructor sizes the views from the screen
 * width, prefills the field from a clipboard URL, and wires the input watcher that enables the OK
 * button only for http URLs. Pressing OK validates again, calls submitUrl, which goes through
 * sendRequest, and plays the loading and fade animations while the request runs. The response
 * dismisses the dialog, posts a VideoFlagEvent on success and hands a VideoUploadResult2 to the
 * callback. Cancel dismisses and cancels the stored WupClient.
 */
package com.duowan.orz.upload;

import android.animation.IntEvaluator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.duowan.common.utils.ScreenUtils;
import com.duowan.orz.Orz.CrackResourceRsp;
import com.duowan.orz.R;
import com.duowan.orz.event.VideoFlagEvent;
import com.duowan.orz.proto.CrackResourceRequest;
import com.duowan.orz.utils.AppNavigator;
import com.duowan.orz.utils.ClipboardHelper;
import com.duowan.orz.utils.UrlUtils;
import com.duowan.orz.view.InputHelper;
import com.duowan.orz.view.ToastHelper;
import com.funbox.lang.utils.AsyncUtils;
import com.funbox.lang.wup.CachePolicy;
import com.funbox.lang.wup.ResponseCode;
import com.funbox.lang.wup.WupCallback;
import com.funbox.lang.wup.WupClient;
import com.funbox.lang.wup.WupRequest;
import com.funbox.lang.wup.WupResponse;

public class ProcLinkDialog extends Dialog implements View.OnClickListener, View.OnTouchListener
{
    /**
     * Log tag taken from the class's simple name, used by the width animation and the response
     * handler.
     */
    private static final String logTag = ProcLinkDialog.class.getSimpleName();

    private RelativeLayout dialogContainer;
    private TextView tipText;
    private TextView ingText;
    private ImageView animImage;
    private EditText urlInput;
    private Button okButton;
    private Button cancelButton;
    /**
     * Returned by onTouch and checked by cancel; nothing in this class sets it to false, so both
     * stay active.
     */
    private boolean dismissable = true;
    private InputHelper inputHelper;
    private int screenWidth;
    private int screenHeight;
    /**
     * Optional receiver of the parse outcome; every use checks it for null, so leaving it unset
     * only skips the report.
     */
    private UploadResultCallback callback;
    /**
     * Last client built by sendRequest, kept so cancelRequest can stop it when the user cancels.
     */
    private WupClient uploadRequest;
    /**
     * Width of the dialog box in pixels: the screen width minus 30 dp on each side. Both the
     * button widths and the cancel-button growth are derived from it.
     */
    private int contentWidth;
    /**
     * Set only when the constructor's context is an Activity. The tip-text link passes it to the
     * navigator, so it is null otherwise.
     */
    private Activity activity;

    public ProcLinkDialog(Context context)
    {
        super(context, R.style.orz_dialog);
        setContentView(R.layout.orz_dialog_proclink_layout);

        dialogContainer = (RelativeLayout) findViewById(R.id.dialog_comment_rl);
        okButton = (Button) findViewById(R.id.ok_btn);
        cancelButton = (Button) findViewById(R.id.cancel_btn);
        animImage = (ImageView) findViewById(R.id.proc_link_anim_iv);
        tipText = (TextView) findViewById(R.id.proc_link_tip_tv);
        ingText = (TextView) findViewById(R.id.proc_link_ing_tv);
        urlInput = (EditText) findViewById(R.id.proc_link_edit_et);

        // OK starts disabled. Only the input watcher's afterTextChanged enables it, and only for
        // an http URL.
        okButton.setEnabled(false);

        okButton.setOnClickListener(this);
        tipText.setOnClickListener(this);
        cancelButton.setOnClickListener(this);

        Window window = getWindow();
        View decorView = window.getDecorView();
        // The decor view covers the whole window because the window is set to MATCH_PARENT below.
        // Its touch listener therefore sees touches outside the dialog box.
        decorView.setOnTouchListener(this);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;

        screenHeight = getContext().getResources().getDisplayMetrics().heightPixels;
        screenWidth = getContext().getResources().getDisplayMetrics().widthPixels;
        // Leaves a 30 dp margin on each side. Example: a 1080 px screen at 3 px per dp gives 1080
        // - 90*2 = 900.
        contentWidth = screenWidth - ScreenUtils.dip2px(context, 30.0f)* 2;
        dialogContainer.getLayoutParams().width = contentWidth;

        // The two buttons split what remains after 55 dp of spacing. With the 900 px example that
        // is (900 - 165) / 2 = 367 px each, the same start width the cancel-button animation later
        // uses.
        int buttonWidth = (contentWidth - ScreenUtils.dip2px(getContext(), 55.0f)) / 2;
        ((LinearLayout.LayoutParams)cancelButton.getLayoutParams()).width = buttonWidth;
        ((LinearLayout.LayoutParams)okButton.getLayoutParams()).width = buttonWidth;

        // The input helper and its watcher are attached only for an Activity context. Without one,
        // the OK button is never enabled by typing.
        if (context instanceof Activity) {
            activity = (Activity)context;
            inputHelper = new InputHelper(activity);
            inputHelper.setEditText(urlInput);
            inputHelper.setDrawable((Drawable) null);
            inputHelper.setInputWatcher(inputWatcher);
        }

        String text = ClipboardHelper.getClipboardText(getContext());
        // Prefills the field only if the clipboard holds an http URL, and puts the cursor at the
        // end of the text.
        if (UrlUtils.isHttpUrl(text)) {
            urlInput.setText(text);
            urlInput.setSelection(text.length());
        }
    }

    public void setCallback(UploadResultCallback callback) {
        this.callback = callback;
    }

    /**
     * Returning true consumes the touch on the decor view, so the event goes no further while
     * dismissable holds.
     */
    public boolean onTouch(View v, MotionEvent event)
    {
        return dismissable;
    }

    public void onClick(View view)
    {
        // Dismisses first and then cancels the pending request, so a response arriving later finds
        // no running request to deliver.
        if (view == cancelButton) {
            if (dismissable) {
                dismiss();
                cancelRequest();
            }
        } else if (view == tipText) {
            AppNavigator.openWebView(activity, "http://wp.host.example/GuileOutLink", "");
        } else if (view == okButton) {
            // Validation is repeated here because the button's enabled state only follows the
            // watcher. This path also shows a toast for an empty or non-http field.
            if(validateInput()) {
                // Disabling OK before sending blocks a second submit while the first request is in
                // flight.
                okButton.setEnabled(false);
                submitUrl();
                startLoadingAnimation();
                // The URL field fades over 300 ms, and the tip and OK button over 200 ms. The
                // end-of-fade hooks in animateAlpha swap the tip for the in-progress text and
                // widen cancel.
                animateAlpha(urlInput, 1f, 0f, 300, View.INVISIBLE);
                animateAlpha(tipText, 1f, 0f, 200, View.GONE);
                animateAlpha(okButton, 1f, 0f, 200, View.INVISIBLE);
            }
        }
    }

    /***
     * animation
     */

    InputHelper.InputWatcher inputWatcher = new InputHelper.InputWatcher() {

        @Override
        public void onTextChanged(String s) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // An empty or null text and a non-http text both disable OK, so only a text that
            // UrlUtils accepts as http enables it.
            if (s == null || TextUtils.isEmpty(s.toString())) {
                okButton.setEnabled(false);
            } else if (UrlUtils.isHttpUrl(s.toString())){
                okButton.setEnabled(true);
            } else {
                okButton.setEnabled(false);
            }
        }
    };

    /**
     * Plays a five-frame intro (5 × 100 ms = 500 ms) and then a looping seven-frame animation. The
     * 500 ms delay below matches the intro's total length, so the switch lands as the intro's last
     * frame ends.
     */
    private void startLoadingAnimation()
    {
        AnimationDrawable animStp1 = new AnimationDrawable();
        animStp1.addFrame(getContext().getResources().getDrawable(R.mipmap.orz_anim_proclink_0), 100);
        animStp1.addFrame(getContext().getResources().getDrawable(R.mipmap.orz_anim_proclink_1), 100);
        animStp1.addFrame(getContext().getResources().getDrawable(R.mipmap.orz_anim_proclink_2), 100);
        animStp1.addFrame(getContext().getResources().getDrawable(R.mipmap.orz_anim_proclink_3), 100);
        animStp1.addFrame(getContext().getResources().getDrawable(R.mipmap.orz_anim_proclink_4), 100);
        animImage.setImageDrawable(animStp1);
        animStp1.start();
        final AnimationDrawable animStp2 = new AnimationDrawable();
        animStp2.addFrame(getContext().getResources().getDrawable(R.mipmap.orz_anim_proclink_stp2_0), 100);
        animStp2.addFrame(getContext().getResources().getDrawable(R.mipmap.orz_anim_proclink_stp2_1), 100);
        animStp2.addFrame(getContext().getResources().getDrawable(R.mipmap.orz_anim_proclink_stp2_2), 100);
        animStp2.addFrame(getContext().getResources().getDrawable(R.mipmap.orz_anim_proclink_stp2_3), 100);
        animStp2.addFrame(getContext().getResources().getDrawable(R.mipmap.orz_anim_proclink_stp2_4), 100);
        animStp2.addFrame(getContext().getResources().getDrawable(R.mipmap.orz_anim_proclink_stp2_5), 100);
        animStp2.addFrame(getContext().getResources().getDrawable(R.mipmap.orz_anim_proclink_stp2_6), 100);
        // The second stage loops until the dialog goes away; the first stage is stopped by the
        // delayed task.
        animStp2.setOneShot(false);
        AsyncUtils.getMainHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                AnimationDrawable drawable = (AnimationDrawable) animImage.getDrawable();
                if (drawable != null && drawable.isRunning())
                    drawable.stop();
                // The last intro frame is set as the background under the looping drawable, so it
                // stays visible behind the second stage.
                animImage.setBackgroundResource(R.mipmap.orz_anim_proclink_4);
                animImage.setImageDrawable(animStp2);
                animStp2.start();
            }
        }, 500);
    }

    /**
     * Tweens a view's layout width over 200 ms. The animator counts 1 to 100, and each value over
     * 100 is the fraction between start and end. Example: 367 → 690 at value 50 gives 367 + 0.5 ×
     * 323 ≈ 528.
     */
    private void animateWidth(final View view, final int startWidth, final int endWidth) {
        Log.d(logTag, "current start|end: " + startWidth + "|" + endWidth);
        ValueAnimator va = ValueAnimator.ofInt(1,100);
        va.setInterpolator(new LinearInterpolator());
        va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            private IntEvaluator intEvaluator = new IntEvaluator();
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int currentValue = (Integer) animation.getAnimatedValue();
                Log.d(logTag, "current value: " + currentValue);
                // IntEvaluator interpolates linearly and truncates to int. requestLayout is needed
                // because changing the LayoutParams width alone does not re-measure the view.
                view.getLayoutParams().width = intEvaluator.evaluate(currentValue / 100.0f, startWidth, endWidth);
                Log.d(logTag, "current width: " + view.getLayoutParams().width);
                view.requestLayout();
            }
        });
        va.setDuration(200).start();
    }

    /**
     * Fades a view's alpha linearly, then applies the given visibility once alpha reaches exactly
     * 0. With a fade to 0 that happens on the final frame.
     */
    private void animateAlpha(final View view, float startAlpha, float endAlpha, final int duration, final int visibility) {
        ObjectAnimator animatorFade = ObjectAnimator
                .ofPropertyValuesHolder(view, PropertyValuesHolder.ofFloat("alpha", startAlpha, endAlpha))
                .setDuration(duration);
        animatorFade.setInterpolator(new LinearInterpolator());
        animatorFade.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (Float) animation.getAnimatedValue("alpha");
                if (value == 0.0f) {
                    view.setVisibility(visibility);
                    // When OK has faded, it is removed with GONE and cancel grows from its
                    // half-width to the whole row. With the 900 px example (3 px per dp) that is
                    // from 367 to 900 - 135 - 75 = 690.
                    if (view == okButton) {
                        okButton.setVisibility(View.GONE);
                        animateWidth(cancelButton,
                                (contentWidth - ScreenUtils.dip2px(getContext(), 55.0f)) / 2,
                                contentWidth - ScreenUtils.dip2px(getContext(), 45.0f) - ScreenUtils.dip2px(getContext(), 25.0f)
                        );
                    } else if (view == tipText) {
                        // The in-progress text appears in place of the tip once the tip has faded.
                        ingText.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
        animatorFade.start();
    }
    /***
     * submit
     */

    private boolean validateInput() {
        // An empty field and a non-http field each show their own toast and return false; only an
        // http URL passes.
        if (isInputEmpty()) {
            ToastHelper.show("url不能为空！");
            return false;
        } else if (!UrlUtils.isHttpUrl(urlInput.getText().toString())) {
            ToastHelper.show("url不合法！");
            return false;
        }
        return true;
    }

    private boolean isInputEmpty() {
        return urlInput.getText() == null || TextUtils.isEmpty(urlInput.getText().toString());
    }

    /**
     * Sends the field's URL as a CrackResourceRequest. The URL is captured now so the callback
     * reports the exact text that was submitted.
     */
    private void submitUrl() {
        final String url = urlInput.getText().toString();
        CrackResourceRequest request = new CrackResourceRequest(url);
        sendRequest(new WupCallback() {
            @Override
            public void onResponse(WupResponse result) {
                // The dialog closes on every response, before the outcome is sorted.
                dismiss();

                VideoUploadResult2 videoUploadResult2 = new VideoUploadResult2();

                // Transport success is checked first. Then the request's own result code: 0 means
                // parsed, and any other code is a parse failure whose server message, if present,
                // is appended in brackets.
                if(result.getResponseCode() == ResponseCode.SUCCESS) {
                    int responseCode = result.getResultCode(CrackResourceRequest.class);
                    CrackResourceRsp rsp = (CrackResourceRsp) result.getData(CrackResourceRequest.class);
                    if(responseCode == 0) {
                        // A zero result code with no video data reports nothing: no event is
                        // posted and the callback is not called.
                        if (rsp != null && rsp.videoBase != null) {
                            Log.i(logTag, "processLink() sSourceUrl|" + rsp.videoBase.sourceUrl);                 //source url
                            org.greenrobot.eventbus.EventBus.getDefault().post(new VideoFlagEvent(true, rsp.videoBase));
                            if (callback != null) {
                                videoUploadResult2.video = rsp.videoBase;
                                videoUploadResult2.res = true;
                                callback.onResult(videoUploadResult2, url, true);
                            }
                        }
                    } else {
                        String errorMsg = "解析失败";
                        if (rsp != null && !TextUtils.isEmpty(rsp.msg)) {
                            errorMsg += "[" + rsp.msg + "]";
                        }
                        // 失败
                        ToastHelper.error(errorMsg);
                        if (callback != null) {
                            // On every failure branch the error text goes into the result's pic
                            // field, res is false, and the same text is shown as a toast.
                            videoUploadResult2.pic = errorMsg;
                            videoUploadResult2.res = false;
                            callback.onResult(videoUploadResult2, url, false);
                        }
                    }
                } else if(result.getResponseCode() == ResponseCode.ERR_NET_NULL) {
                    ToastHelper.error("没有网络");
                    if (callback != null) {
                        videoUploadResult2.pic = "没有网络";
                        videoUploadResult2.res = false;
                        callback.onResult(videoUploadResult2, url, false);
                    }
                } else {
                    ToastHelper.error("解析失败");
                    if (callback != null) {
                        videoUploadResult2.pic = "解析失败";
                        videoUploadResult2.res = false;
                        callback.onResult(videoUploadResult2, url, false);
                    }
                }
            }
        }, request);
    }

    /**
     * Builds a WupClient keyed by this dialog's hashCode, runs it network-only (no cache), and
     * forwards the response to the listener if one is given. The client is kept in uploadRequest
     * so cancelRequest can reach it.
     */
    public void sendRequest(final WupCallback listener, WupRequest... reqArray){
        uploadRequest = WupClient.create(hashCode(), reqArray);
        uploadRequest.execute(CachePolicy.ONLY_NET, new WupCallback() {
            @Override
            public void onResponse(WupResponse result) {
                if (listener != null) {
                    listener.onResponse(result);
                }
            }
        });
    }

    /**
     * Does nothing if no request was sent or it is already cancelled.
     */
    private void cancelRequest() {
        if (uploadRequest != null && !uploadRequest.isCanceled()) {
            uploadRequest.cancel();
        }
    }

}
