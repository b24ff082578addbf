/*
 * Inflates the menu once, makes this class the click listener of both items, and wraps the content
 * in a focusable PopupWindow. A click goes to the OnItemClickListener with id 1 for the delete
 * view and 2 for any other view, and the caller runs the action. The popup neither acts nor closes
 * on a click itself. The visibility setters use GONE, so a hidden item takes no room in the size
 * that show measures.
 */
package com.duowan.orz.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.duowan.orz.R;

/**
 * Long-press menu of a comment, shown at its anchor: item 1 deletes, item 2 copies the text.
 */
public class OptionPopup implements View.OnClickListener {

    public interface OnDismissListener {
        void onDismiss();
    }

    public interface OnItemClickListener {
        void onClick(View v, int id);
    }

    private final PopupWindow window;
    private final View deleteView;
    private final View copyView;
    private OnItemClickListener itemClickListener;

    public OptionPopup(Context context) {
        View content = LayoutInflater.from(context).inflate(R.layout.orz_option_popup_layout, null);
        deleteView = content.findViewById(R.id.option_delete_tv);
        copyView = content.findViewById(R.id.option_copy_tv);
        deleteView.setOnClickListener(this);
        copyView.setOnClickListener(this);
        // The last argument makes the window focusable, so it takes touches and the back key while
        // it is shown.
        window = new PopupWindow(content, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // A background lets a touch outside close the menu.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setOutsideTouchable(true);
    }

    public void setOnDismissListener(final OnDismissListener listener) {
        window.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                listener.onDismiss();
            }
        });
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
    }

    public void setDeleteVisible(boolean visible) {
        deleteView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setCopyVisible(boolean visible) {
        copyView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /** Above the anchor, horizontally centred on it. */
    public void show(View anchor) {
        View content = window.getContentView();
        // The content is not laid out before the first show, so it is measured here to learn its
        // size.
        content.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        // For x, an anchor 200 px wide and a menu 120 px wide give (200 - 120) / 2 = 40, which
        // centres the menu. For y, showAsDropDown places the window below the anchor, so moving it
        // up by the anchor's height plus the menu's puts the menu just above the anchor.
        window.showAsDropDown(anchor, (anchor.getWidth() - content.getMeasuredWidth()) / 2,
                -anchor.getHeight() - content.getMeasuredHeight());
    }

    public void dismiss() {
        window.dismiss();
    }

    @Override
    public void onClick(View v) {
        if (itemClickListener != null) {
            itemClickListener.onClick(v, v == deleteView ? 1 : 2);
        }
    }
}
