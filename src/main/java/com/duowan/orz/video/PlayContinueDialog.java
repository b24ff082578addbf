/*
 * Decides whether a video may start, based on the network type. Callers set the listener and
 * param, then call checkNetwork. On Wi-Fi it plays at once. On a mobile network it plays at once
 * only if the prompt has been turned off; otherwise it shows a stop/continue dialog. With no
 * network it shows a toast. The static showMobileDialog flag is shared by every instance, so one
 * tap on continue silences the prompt for all later dialogs in the process.
 */
package com.duowan.orz.video;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.duowan.orz.R;
import com.duowan.orz.video.curtain.VCurtainParam;
import com.duowan.orz.view.ToastHelper;
import com.funbox.lang.utils.NetUtils;

public class PlayContinueDialog implements View.OnClickListener {

    public interface PlayDialogListener {
        public void onStop();

        public void onPlay(VCurtainParam param);
    }

    private PlayDialogListener listener;
    private Dialog dialog;
    private TextView stopButton;
    private TextView continueButton;
    private Context context;
    private VCurtainParam param;
    /**
     * Static, so a continue tap on any instance turns the mobile prompt off process-wide; a stop
     * tap leaves it on.
     */
    private static boolean showMobileDialog = true;

    public PlayContinueDialog(Context context) {
        this.context = context;
        dialog = new Dialog(this.context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.video_play_dialog);
        dialog.setCanceledOnTouchOutside(true);

        stopButton = (TextView) dialog.findViewById(R.id.dialog_stop_play);
        continueButton = (TextView) dialog.findViewById(R.id.dialog_continue_play);
        stopButton.setOnClickListener(this);
        continueButton.setOnClickListener(this);
    }

    public void setListener(PlayDialogListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // The dialog is dismissed on every click, including one that ends in the throw below.
        dialog.dismiss();
        if (v == stopButton) {
            if (null != listener) {
                listener.onStop();
            }
        } else if (v == continueButton) {
            showMobileDialog = false; 
            if (null != listener) {
                listener.onPlay(param);
            }
        } else {
            // Only the two buttons are registered with this listener, so any other view reaching
            // here is treated as a programming error.
            throw new RuntimeException("unhandled click event");
        }
    }


    public void checkNetwork() {
    	NetUtils.NetType netType = NetUtils.getNetType();
    	if(netType == NetUtils.NetType.WIFI) { //wifi直接播放
    		if (null != listener) {
                listener.onPlay(param);
            }
    	} else if(netType == NetUtils.NetType.MOBILE){ //移动网络，询问是否需要播放
    		if (showMobileDialog) {
    			dialog.show();
    		} else {
    			if (null != listener) {
    	            listener.onPlay(param);
    	        }
    		}
    	} else { //没网络
    		ToastHelper.show("好像断网了...");
    	}
    }

    /**
     * Must be called before checkNetwork or a continue tap, otherwise onPlay receives null or a
     * stale param.
     */
    public void setParam(VCurtainParam param) {
        this.param = param;
    }
}
