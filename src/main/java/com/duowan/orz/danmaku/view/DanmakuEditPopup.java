/*
 * Full-screen popup for typing a danmaku, with a team icon, an input capped by a ByteLimitWatcher,
 * and send controls. The caller configures it through setup with a team type (1, 2, or anything
 * else for a neutral style), a hint and an original text. It then shows it with showAsDropDown,
 * which also opens the keyboard after a short delay. Typing keeps the send controls enabled only
 * while the trimmed text is non-empty, and marks the content edited once it differs from the
 * original, which decides whether a later setup may overwrite it. Taps on the send controls go to
 * SendListener, taps on the team icon flip between team 1 and 2 and report the new type to
 * TeamChoiceListener, and dismiss undoes the keyboard work.
 */
package com.duowan.orz.danmaku.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.duowan.bi.bibaselib.util.android.KeyboardUtil;
import com.duowan.orz.R;
import com.duowan.orz.danmaku.DanmakuColor;
import com.duowan.orz.danmaku.dialog.TeamChoiceListener;
import com.duowan.orz.utils.ByteLimitWatcher;

public class DanmakuEditPopup extends PopupWindow implements TextWatcher, View.OnClickListener {
    private Context context;

    private ImageView teamIcon;
    private EditText inputEdit;
    private TextView sendText;
    private ImageView sendIcon;
    private View cornDecorator;
    //1、蓝队（上） 2、黄队（下） 0、其他
    private int teamType;

    public interface SendListener {
        public void onSend();
    }

    private SendListener sendListener;

    private TeamChoiceListener teamListener;

    /**
     * Posted on the input with a 100 ms delay from showAsDropDown and removed in dismiss, so a
     * popup closed within that delay does not bring the keyboard up.
     */
    private Runnable showKeyboardTask = new Runnable() {
        @Override
        public void run() {

            inputEdit.requestFocus();
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    };

    /**
     * originalText is the text setup last supplied. edited becomes true on the first change that
     * leaves the input different from it, and returns to false only when setup is called with
     * reset true.
     */
    private String originalText;
    private boolean edited;

    public DanmakuEditPopup(Context context) {
        super(context);
        this.context = context;

        View rootView = LayoutInflater.from(context).inflate(R.layout.danmaku_edit_layout, null);
        setContentView(rootView);

        teamIcon = (ImageView) rootView.findViewById(R.id.danmaku_edit_team_iv);

        inputEdit = (EditText) rootView.findViewById(R.id.danmaku_edit_et);
        inputEdit.addTextChangedListener(this);
        // Both watchers are attached to the same input, with this popup's own afterTextChanged
        // added first; the second is given the limit 60.
        inputEdit.addTextChangedListener(new ByteLimitWatcher(60, inputEdit));
        inputEdit.setImeOptions(EditorInfo.IME_ACTION_DONE | EditorInfo.IME_FLAG_NO_EXTRACT_UI);

        sendIcon = (ImageView) rootView.findViewById(R.id.danmaku_send_iv);
        sendText = (TextView) rootView.findViewById(R.id.danmaku_send_tv);

        cornDecorator = rootView.findViewById(R.id.corn_decorator_iv);

        sendText.setOnClickListener(this);
        sendIcon.setOnClickListener(this);

        teamIcon.setOnClickListener(this);

        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        setFocusable(true);
        setBackgroundDrawable(new BitmapDrawable());
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Whitespace-only input counts as empty, so "   " disables both send controls while " a "
        // enables them.
        if (TextUtils.isEmpty(s) || TextUtils.isEmpty(s.toString().trim())) {
            sendIcon.setEnabled(false);
            sendText.setEnabled(false);
        } else {
            sendIcon.setEnabled(true);
            sendText.setEnabled(true);
        }

        //记录是否编辑过
        if (!edited) {
            // The check is skipped once edited is true, so typing back to the original text keeps
            // the flag set.
            if (!(s.toString().equals(originalText))) {
                edited = true;
            }
        }
    }

    /**
     * On API 24 and above, shows the popup below the anchor with
     * {@link PopupWindow#showAtLocation(View, int, int, int)} instead.
     * 
     * @param anchor
     *            {@link View}
     */
    @Override
    public void showAsDropDown(View anchor) {
        // On API 24 (N) and above the popup is placed on the activity's decor view with a y offset
        // equal to the anchor's top in the window plus its height. For example, an anchor at y 300
        // that is 120 tall puts the popup at y 420. The context must be an Activity for this cast.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            int[] windowPos = new int[2];
            anchor.getLocationInWindow(windowPos);

            showAtLocation(((Activity) context).getWindow().getDecorView(), Gravity.NO_GRAVITY, 0,
                    windowPos[1] + anchor.getHeight());
        } else {
            super.showAsDropDown(anchor);
        }
        inputEdit.postDelayed(showKeyboardTask, 100);

        Editable contentText = inputEdit.getText();
        // Same rule as afterTextChanged, repeated here because that callback only runs on text
        // changes and the text may already be set when the popup opens.
        if (TextUtils.isEmpty(contentText) || TextUtils.isEmpty(contentText.toString().trim())) {
            sendText.setEnabled(false);
            sendIcon.setEnabled(false);
        } else {
            sendText.setEnabled(true);
            sendIcon.setEnabled(true);
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Removing the pending task keeps the keyboard from being requested after the popup is
        // gone. Clearing focus and hiding the keyboard undo what the task did if it already ran.
        inputEdit.removeCallbacks(showKeyboardTask);
        inputEdit.clearFocus();
        KeyboardUtil.hideSoftInput(context, inputEdit);
    }

    public String getText() {
        return inputEdit.getText().toString();
    }

    public void setText(String text) {
        inputEdit.setText(text);
    }

    /**
     * 设置队伍、提示文字和原始内容
     * 
     * @param teamType
     *            1、蓝队（上） 2、黄队（下） 0、其他
     * @param reset
     *            是否重置编辑状态，重置后可以自动填充原始内容
     */
    public void setup(int teamType, String hint, String originalText, boolean reset) {
        this.teamType = teamType;
        inputEdit.setHint(hint);

        // Assigned before any setText below, so the afterTextChanged that setText triggers
        // compares against the new original and does not mark the input edited.
        this.originalText = originalText;

        if (reset) {
            edited = false;
        }

        // Type 0 always replaces the input with the original text. Teams 1 and 2 refill it only
        // while not edited and only with a non-empty original, putting the cursor at the end.
        if (teamType == 0) {
            inputEdit.setText(originalText);
        } else {
            if (!edited) {
                if (!TextUtils.isEmpty(originalText)) {
                    inputEdit.setText(originalText);
                    inputEdit.setSelection(originalText.length());
                }
            }
        }

        // Teams 1 and 2 show the team icon and the text send button, and colour the input with the
        // matching DanmakuColor. Any other value hides the icon and uses the icon send button with
        // the decorator.
        switch (teamType) {
        case 1:
            cornDecorator.setVisibility(View.GONE);
            sendIcon.setVisibility(View.GONE);
            sendText.setVisibility(View.VISIBLE);

            teamIcon.setImageResource(R.mipmap.orz_danmaku_edit_team_blue_icon);
            teamIcon.setVisibility(View.VISIBLE);
            inputEdit.setTextColor((int) DanmakuColor.COLOR_PARTITION_UP.getValue());
            break;
        case 2:
            cornDecorator.setVisibility(View.GONE);
            sendIcon.setVisibility(View.GONE);
            sendText.setVisibility(View.VISIBLE);

            teamIcon.setImageResource(R.mipmap.orz_danmaku_edit_team_yellow_icon);
            teamIcon.setVisibility(View.VISIBLE);
            inputEdit.setTextColor((int) DanmakuColor.COLOR_PARTITION_DOWN.getValue());
            break;
        default:
            cornDecorator.setVisibility(View.VISIBLE);
            sendIcon.setVisibility(View.VISIBLE);
            sendText.setVisibility(View.GONE);

            teamIcon.setVisibility(View.GONE);
            inputEdit.setTextColor(getContentView().getResources().getColor(R.color.color_f8f8f8));
        }
    }

    public void setTeamListener(TeamChoiceListener listener) {
        this.teamListener = listener;
    }

    public void setSendListener(SendListener listener) {
        this.sendListener = listener;
    }

    @Override
    public void onClick(View v) {
        if (v == teamIcon) {
            toggleTeam();
        } else if (v == sendIcon || v == sendText) {
            if (sendListener != null) {
                sendListener.onSend();
            }
        }
    }

    /**
     * 切换队伍，并通知回调修改数据
     */
    private void toggleTeam() {
        // teamType is 0 until setup runs. Types other than 1 and 2 are left as they are and still
        // reported. The icon and text colour are not updated here; they change only through setup.
        if (teamType == 1) {
            teamType = 2;
        } else if (teamType == 2) {
            teamType = 1;
        }

        if (teamListener != null) {
            teamListener.onTeamChosen(teamType);
        }

    }
}
