/*
 * Shows a dialog offering two teams, left and right, and reports the pick to a TeamChoiceListener
 * as 1 for left and 2 for right before closing itself. The constructor picks a vertical or
 * horizontal layout and routes clicks on both the icon and the label of each team to onClick. It
 * also builds two scale springs on the window's decor view. Each time the dialog is shown, onShow
 * runs the entry animation, which shrinks the decor view and then starts both springs.
 */
package com.duowan.orz.danmaku.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.a.c;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.duowan.orz.R;
import com.duowan.orz.utils.SpringAnimUtil;

public class ChooseTeamDialog extends Dialog implements DialogInterface.OnShowListener, View.OnClickListener {
    private TeamChoiceListener listener;

    private View closeView;
    private View leftIcon;
    private TextView leftText;
    private View rightIcon;
    private TextView rightText;

    /**
     * Both springs get the same 1.0 scale argument, damping 0.6 and stiffness 5000, so the X and Y
     * scale move in step.
     */
    private final float initialScale = 1.0f;
    private final float stiffness = 5000.0f;
    private final float damping = 0.6f;
    /**
     * Both springs stay null when the window was unavailable at construction, and
     * startEntryAnimation checks for that.
     */
    private c scaleXSpring;
    private c scaleYSpring;

    /**
     * 弹出【选择队伍】的对话框
     * 
     * @param listener
     *            选择队伍的监听器
     * @param leftLabel
     *            左边队伍名
     * @param rightLabel
     *            右边队伍名
     */
    public ChooseTeamDialog(@NonNull Context context, boolean vertical, TeamChoiceListener listener, String leftLabel,
            String rightLabel, boolean showArrow) {
        super(context);
        View rootView;
        if (vertical) {
            rootView = LayoutInflater.from(context).inflate(R.layout.orz_dialog_choose_danmaku_team_vertical_layout,
                    null);
            View arrow = rootView.findViewById(R.id.bottom_arrow_iv);
            if (arrow != null) {
                // Only the vertical layout is searched for the arrow, and it may lack one, hence
                // the null check; INVISIBLE keeps the arrow's space so the layout does not shift
                // when it is hidden.
                arrow.setVisibility(showArrow ? View.VISIBLE : View.INVISIBLE);
            }
        } else {
            rootView = LayoutInflater.from(context).inflate(R.layout.orz_dialog_choose_danmaku_team_horizontal_layout,
                    null);
        }
        setContentView(rootView);

        this.listener = listener;

        // These lookups go through the dialog's window, so they must follow setContentView or they
        // would find nothing.
        closeView = findViewById(R.id.close_iv);
        closeView.setOnClickListener(this);

        leftIcon = findViewById(R.id.team_left_iv);
        leftText = (TextView) findViewById(R.id.team_left_tv);
        rightIcon = findViewById(R.id.team_right_iv);
        rightText = (TextView) findViewById(R.id.team_right_tv);

        leftIcon.setOnClickListener(this);
        leftText.setOnClickListener(this);
        rightIcon.setOnClickListener(this);
        rightText.setOnClickListener(this);

        leftText.setText(leftLabel);
        rightText.setText(rightLabel);

        setCanceledOnTouchOutside(true);

        if (getWindow() != null) {
            //transparent window background
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }

        initSpringAnimations();

        setOnShowListener(this);
    }

    @Override
    public void onClick(View v) {
        // Closing dismisses without notifying. A tap on either the icon or the label of a team
        // reports that team first and then dismisses, so the listener runs while the dialog is
        // still showing.
        if (v == closeView) {
            dismiss();
        } else if (v == leftIcon || v == leftText) {
            notifyLeftChosen();
            dismiss();
        } else if (v == rightIcon || v == rightText) {
            notifyRightChosen();
            dismiss();
        }
    }

    private void notifyLeftChosen() {
        if (listener != null) {
            listener.onTeamChosen(1);
        }
    }

    private void notifyRightChosen() {
        if (listener != null) {
            listener.onTeamChosen(2);
        }
    }

    /**
     * 开始弹簧动画
     */
    private void startEntryAnimation() {
        // Only the X spring is checked because both are created together in initSpringAnimations.
        if (scaleXSpring == null || getWindow() == null) {
            return;
        }

        //初始状态突然变小至80%，然后弹簧回弹即可
        getWindow().getDecorView().setScaleX(0.8f);
        getWindow().getDecorView().setScaleY(0.8f);

        // Starting the springs right after the 0.8 scale is applied makes every show begin from
        // the shrunken size, including later re-shows of the same dialog.
        scaleXSpring.a();
        scaleYSpring.a();
    }

    /**
     * 初始化弹簧动画对象
     */
    private void initSpringAnimations() {
        Window window = getWindow();

        if (window == null) {
            return;
        }

        // Needs the window's decor view, so it runs in the constructor after setContentView and
        // the background setup.
        scaleXSpring = SpringAnimUtil.createSpringAnimation(window.getDecorView(), c.d, initialScale,
                damping, stiffness);
        scaleYSpring = SpringAnimUtil.createSpringAnimation(window.getDecorView(), c.e, initialScale,
                damping, stiffness);
    }

    @Override
    public void onShow(DialogInterface dialog) {
        startEntryAnimation();
    }
}
