/*
 * Implements the comment send bar: a text field with a send button, plus an extension panel for
 * attaching up to three image slots or one video (a local file or a processed link), asking before
 * one kind replaces the other. bindPanel hands keyboard and panel switching to an
 * EmotionInputDetector. Its callbacks drive the shared selection lists into thumbnails, arrows,
 * slot buttons and the send row through updatePanels and the update* helpers. Sending picks
 * images, videos or text, uploads attachments through dialogs first, then doSend posts a
 * PostCommentRequest built from param and reports to sendCallback. setParam and bindPanel are
 * expected before use, because many methods read param or panelHelper directly.
 */
package com.duowan.orz.danmaku;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.duowan.common.utils.DisplayHelper;
import com.duowan.orz.Orz.CommentContent;
import com.duowan.orz.Orz.CommentVideoInfo;
import com.duowan.orz.Orz.PostCommentRsp;
import com.duowan.orz.Orz.VideoBase;
import com.duowan.orz.Orz.VideoProfile;
import com.duowan.orz.R;
import com.duowan.orz.image.ImageItem;
import com.duowan.orz.login.LoginClient;
import com.duowan.orz.main.BaseActivity;
import com.duowan.orz.proto.PostCommentRequest;
import com.duowan.orz.upload.ProcLinkDialog;
import com.duowan.orz.upload.UploadDialog;
import com.duowan.orz.upload.UploadDialog2;
import com.duowan.orz.upload.UploadResultCallback;
import com.duowan.orz.upload.UploadStatusCallback;
import com.duowan.orz.upload.VideoLinkInfo;
import com.duowan.orz.upload.VideoUploadResult;
import com.duowan.orz.upload.VideoUploadResult2;
import com.duowan.orz.utils.AppNavigator;
import com.duowan.orz.utils.ByteLimitWatcher;
import com.duowan.orz.utils.CollectionUtils;
import com.duowan.orz.utils.ImageSelectorLoader;
import com.duowan.orz.utils.TextFormats;
import com.duowan.orz.view.AlertDialogHelper;
import com.duowan.orz.view.BackHandledRelativeLayout;
import com.duowan.orz.view.EmotionInputDetector;
import com.duowan.orz.view.LoadingDialogHelper;
import com.duowan.orz.view.ToastHelper;
import com.duowan.simpleuploader.entity.ImageUploadResult;
import com.funbox.lang.utils.AsyncUtils;
import com.funbox.lang.utils.BoxLog;
import com.funbox.lang.wup.ResponseCode;
import com.funbox.lang.wup.WupCallback;
import com.funbox.lang.wup.WupClient;
import com.funbox.lang.wup.WupResponse;
import com.yancy.imageselector.ImageConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * 发送评论输入框
 */
public class OrzCommentSendLayout extends BackHandledRelativeLayout implements TextWatcher,
        View.OnClickListener {

    private static final String TAG = "OrzCommentSendLayout";
    /**
     * Context the view was inflated with; it is cast to Activity or BaseActivity for dialogs,
     * pickers, login navigation and loading indicators, so those paths need an Activity host.
     */
    private Context context;
    private EditText inputEditText;
    private ImageView sendButton;
    /**
     * Comment target and reply fields; doSend refuses to send while this is null, and writes the
     * built content into its content field on every send, so the same object is mutated each time.
     */
    private CommentInfo param;

    /**
     * Enforces MAX_CHARACTOR_LIMIT on the input; this class forwards its three TextWatcher calls
     * to it.
     */
    private ByteLimitWatcher inputLimiter;

    /**
     * True from the open animation's start callback to its end callback; clicks and panel
     * intercepts are ignored meanwhile, and isAnimating exposes the flag.
     */
    private boolean animating;
    /**
     * When true, a back press hides the whole bar (GONE) and counts as consumed; showInputPanel
     * makes it visible again.
     */
    private boolean hideOnBackPressed = false;

    /**
     * Created only for an Activity context; when null, the loading indicator falls back to
     * BaseActivity's own methods.
     */
    private LoadingDialogHelper loadingHelper;

    private View sendBtnGroup;
    private View choosePicsBtn;
    private View chooseVideosBtn;
    /**
     * Collapsed thumbnails that show the first selected item and a count; setSelectedThumb hides
     * them whenever the panel is open.
     */
    private OrzCommentSendSelectedThumbButton picsSelectedThumb;
    private OrzCommentSendSelectedThumbButton videosSelectedThumb;

    /**
     * Selection state read by every update and send method. The capacity hints are not limits:
     * setImages can append past three, but only three image slots exist, and only the first local
     * video or link is displayed.
     */
    private final List<Uri> selectedImages = new ArrayList<>(3);
    private final List<Uri> selectedVideos = new ArrayList<>(1);
    private final List<VideoLinkInfo> videoLinks = new ArrayList<>(1);

    /**
     * Panel bound to panelHelper in bindPanel; its height is animated when it opens.
     */
    private View extensionLayout;
    private View imageExtensionLayout;
    private View videoExtensionLayout;
    /**
     * Pointer markers; updateArrows shows at most one of them, and only while the panel is open.
     */
    private View imageArrowUp;
    private View videoArrowUp;
    /**
     * Image slots filled in order by refreshImageButtons; one slot beyond the image count is
     * shown, with no image set on it.
     */
    private OrzSendCommentExtensionButton imageBtn1;
    private OrzSendCommentExtensionButton imageBtn2;
    private OrzSendCommentExtensionButton imageBtn3;
    private OrzSendCommentExtensionVideoButton videoAlbumBtn;
    private OrzSendCommentExtensionVideoButton videoLinkBtn;

    /**
     * Layout height of extensionLayout read at inflation; it is the end height of the open
     * animation, expressed as a fraction of the anchor's height.
     */
    private int extensionRawHeight;
    /**
     * Null until bindPanel; updatePanels, updateArrows and setSelectedThumb call it without a null
     * check, so bindPanel must run before selections change or the panel is used.
     */
    private EmotionInputDetector panelHelper;

    /**
     * Receives param, the response body and a code after every reply: 0 on success, the server's
     * result code on rejection, or -100 with a null body when the request fails.
     */
    private AsyncUtils.Callback3<CommentInfo, PostCommentRsp, Integer> sendCallback;

    /**
     * The other two constructors chain here, so initView runs once per instance.
     */
    public OrzCommentSendLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    public void setParam(CommentInfo param) {
        this.param = param;
    }

    public void setOnSendCallback3(
            AsyncUtils.Callback3<CommentInfo, PostCommentRsp, Integer> sendCallback) {
        this.sendCallback = sendCallback;
    }

    /**
     * 获取输入框
     */
    public EditText getInputEt() {
        return inputEditText;
    }

    /**
     * Trimmed text, or null if the EditText reports no Editable; doSend stores this as the comment
     * message.
     */
    public String getInputText() {
        return inputEditText.getText() != null ? inputEditText.getText().toString().trim() : null;
    }

    private int getExtensionLayoutParamRawHeight() {
        return extensionRawHeight;
    }

    public OrzCommentSendLayout(Context context) {
        this(context, null);
    }

    public OrzCommentSendLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * 控件初始化
     */
    private void initView(Context context) {
        this.context = context;
        // Inflates into this view as root, so every child below is looked up on this.
        LayoutInflater.from(this.context).inflate(R.layout.orz_comment_send_layout, this);

        sendButton = (ImageView) this.findViewById(R.id.send_iv);
        inputEditText = (EditText) this.findViewById(R.id.input_et);
        inputEditText.setOnEditorActionListener(editorListener);
        // Stays disabled until updateSendEnabled finds text, images or a video.
        sendButton.setEnabled(false);
        inputEditText.addTextChangedListener(this);
        sendButton.setOnClickListener(this);

        // The limiter and the toast both read MAX_CHARACTOR_LIMIT (200), so changing the constant
        // updates both.
        inputLimiter = new ByteLimitWatcher(MAX_CHARACTOR_LIMIT, inputEditText);
        inputLimiter.setListener(new ByteLimitWatcher.OnLimitListener() {
            public void onLimitExceeded() {
                ToastHelper.show("输入已经超过" + MAX_CHARACTOR_LIMIT + "个字符");
            }
        });

        // Without an Activity host loadingHelper stays null and show/hideSendingLoading use
        // BaseActivity instead.
        if (this.context instanceof Activity)
            loadingHelper = new LoadingDialogHelper((Activity) this.context);

        sendBtnGroup = findViewById(R.id.send_btn_group_layout);
        choosePicsBtn = findViewById(R.id.btn_choose_pics);
        choosePicsBtn.setOnClickListener(this);
        chooseVideosBtn = findViewById(R.id.btn_choose_videos);
        chooseVideosBtn.setOnClickListener(this);
        picsSelectedThumb = (OrzCommentSendSelectedThumbButton) findViewById(R.id.choose_pics_selected);
        videosSelectedThumb = (OrzCommentSendSelectedThumbButton) findViewById(R.id.choose_videos_selected);
        extensionLayout = findViewById(R.id.extension_layout);
        imageExtensionLayout = findViewById(R.id.image_extension_layout);
        videoExtensionLayout = findViewById(R.id.video_extension_layout);
        // Read once here, before any animation writes extensionLayout's height, so later opens
        // still aim at the inflated size.
        extensionRawHeight = extensionLayout.getLayoutParams().height;
        imageArrowUp = findViewById(R.id.files_selected_layout_image_arrow_up);
        videoArrowUp = findViewById(R.id.files_selected_layout_video_arrow_up);
        imageBtn1 = (OrzSendCommentExtensionButton) findViewById(R.id.image_selected_btn1);
        imageBtn2 = (OrzSendCommentExtensionButton) findViewById(R.id.image_selected_btn2);
        imageBtn3 = (OrzSendCommentExtensionButton) findViewById(R.id.image_selected_btn3);
        videoAlbumBtn = (OrzSendCommentExtensionVideoButton) findViewById(
                R.id.video_selected_btn_album);
        videoLinkBtn = (OrzSendCommentExtensionVideoButton) findViewById(
                R.id.video_selected_btn_link);
        // Each slot gets the same behavior: add opens a picker or link dialog, tapping a filled
        // slot previews or plays it, and remove drops the URI through removeSelected.
        setupImageButton(imageBtn1);
        setupImageButton(imageBtn2);
        setupImageButton(imageBtn3);
        setupAlbumButton(videoAlbumBtn);
        setupLinkButton(videoLinkBtn);
        // INVISIBLE rather than GONE, so the slots keep their layout space until animateInTo or
        // the refresh methods show them.
        hideExtensionButtons();
    }

    /**
     * Handles the picture entry and the send button while this class is their listener;
     * chooseVideosBtn is also registered here at init but falls to default and does nothing.
     */
    @Override
    public void onClick(View v) {
        // Clicks during the open animation are dropped; its start callback reads hasImages and
        // hasVideos to decide which buttons to reveal.
        if (animating) return;

        switch (v.getId()) {
            case R.id.btn_choose_pics:
                onChoosePicsClick();
                break;
            case R.id.send_iv:
                // Logged-out users get a toast and the login screen instead of a send; the cast
                // needs an Activity context.
                if (LoginClient.getInstance().isLoggedIn()) {
                    onSendClick();
                } else {
                    ToastHelper.show("请登录后再发评论！");
                    AppNavigator.openLogin((Activity) context, "source", null);
                }
                break;
            default:
                break;
        }
    }

    public static final int MAX_CHARACTOR_LIMIT = 200;

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        if (inputLimiter != null) inputLimiter.beforeTextChanged(s, start, count, after);
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (inputLimiter != null) inputLimiter.onTextChanged(s, start, before, count);
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Runs after the limiter has handled the change, so the send button reflects the final
        // text.
        if (inputLimiter != null) inputLimiter.afterTextChanged(s);
        updateSendEnabled();
    }

    @Override
    protected boolean shouldConsumeBack() {
        // panelHelper gets the first chance; if hideOnBackPressed is set, the bar is also hidden
        // and the press is consumed even when the helper did not consume it.
        boolean consumed = false;
        if (panelHelper != null) {
            consumed = panelHelper.handleBackPress();
        }

        if (hideOnBackPressed) {
            setVisibility(View.GONE);
            consumed = true;
        }

        return consumed;
    }

    /**
     * confirmClearVideosThen returns true when no video is chosen, so the picker opens at once;
     * otherwise it returns false after showing the dialog, and the Runnable opens the picker only
     * after confirmation. The picker opens at most once per click.
     */
    private void onChoosePicsClick() {
        if (confirmClearVideosThen(new Runnable() {
            @Override
            public void run() {
                openMultiImagePicker((Activity) getContext());
            }
        })) {
            openMultiImagePicker((Activity) getContext());
        }
    }

    /**
     * 设置回调接口
     */
    public void bindPanel(
            @NonNull final Activity activity, @NonNull final View anchor,
            final EmotionInputDetector.Callback2 callback) {
        // The extension layout becomes the panel and anchor the content beside it; both thumbnails
        // and chooseVideosBtn are bound as toggles. Each callback updates this bar first, then
        // forwards to the caller's callback, which may be null. choosePicsBtn is bound later by
        // updateSendButtonGroup().
        panelHelper = EmotionInputDetector.create(activity)
                .bindPanelView(extensionLayout)
                .setContentView(anchor)
                .bindEditText(getInputEt())
                .bindClickView(picsSelectedThumb)
                .bindClickView(videosSelectedThumb)
                .bindClickView(chooseVideosBtn)
                .setListener(new EmotionInputDetector.Callback2() {
                    @Override
                    public boolean onInterceptClick(final View view) {
                        // Returning true swallows the click while animating.
                        if (animating) {
                            return true;
                        }

                        // With images selected, confirm returns false, negated to true, so the
                        // helper ignores the click and a dialog asks first; on confirm the
                        // Runnable switches an open panel to videos or toggles a closed one. With
                        // no images, confirm returns true, negated to false, and the helper
                        // handles the click.
                        if (view.getId() == chooseVideosBtn.getId()) {
                            return confirmClearImagesThen(new Runnable() {
                                @Override
                                public void run() {
                                    if (panelHelper.isPanelShown()) {
                                        updatePanels(true);
                                    } else {
                                        panelHelper.toggleKeyboard(view);
                                    }
                                }
                            }) == false;
                        } else {
                            return false;
                        }
                    }

                    @Override
                    public void onPanelOpened(View view) {
                        // Either video entry (button or thumbnail) opens the video page; any other
                        // bound view, such as the picture entry, opens the image page.
                        updatePanels(view.getId() == chooseVideosBtn.getId()
                                || view.getId() == videosSelectedThumb.getId());

                        if (callback != null) {
                            callback.onPanelOpened(view);
                        }
                    }

                    @Override
                    public void onPanelToggle(View view, boolean visible) {
                        onExtensionVisibilityChanged(view, visible, anchor);
                        if (callback != null) {
                            callback.onPanelToggle(view, visible);
                        }
                    }

                    @Override
                    public void onKeyboardVisibilityChanged(boolean visible) {
                        onKeyboardToggled(visible);
                        if (callback != null) {
                            callback.onKeyboardVisibilityChanged(visible);
                        }
                    }

                    @Override
                    public void onNoneVisible() {
                        // With neither keyboard nor panel visible, the send row stays only if
                        // there is text or an attachment.
                        updateSendButtonGroup(false);

                        if (callback != null) {
                            callback.onNoneVisible();
                        }
                    }
                })
                .prepareWindow();
    }

    /**
     * Open branch: picks the page from the clicked view, then animates the panel from the anchor's
     * full height down to extensionRawHeight while the anchor gets weight 1 and height 0. Close
     * branch: hides all slots and rebuilds the collapsed entries.
     */
    private void onExtensionVisibilityChanged(View clickedView, final boolean isExtOpen, final View anchor) {
        if (isExtOpen) {
            boolean isVideoExt = clickedView.getId() == chooseVideosBtn.getId()
                    || clickedView.getId() == videosSelectedThumb.getId();

            // On the image page chooseVideosBtn gets a direct listener that switches the open
            // panel to the video page; the close branch below hands it back to panelHelper.
            if (!isVideoExt) {
                chooseVideosBtn.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!animating) {
                            // Same confirm pattern as onChoosePicsClick: act directly when confirm
                            // returns true, otherwise in the dialog's confirm action.
                            if (confirmClearImagesThen(new Runnable() {
                                @Override
                                public void run() {
                                    updatePanels(true);
                                    panelHelper.bindClickView(chooseVideosBtn);
                                }
                            })) {
                                updatePanels(true);
                                panelHelper.bindClickView(chooseVideosBtn);
                            }
                        }
                    }
                });
            }

            updateArrows(isVideoExt);
            switchExtensionLayout(isVideoExt, true);

            // The anchor's height is captured here, before onAnimationStart sets it to 0. Example:
            // raw height 250 and anchor height 1000 give scaleY 0.25, so the panel goes from 1000
            // px to 250 px over 300 ms.
            final float maxHeight = anchor.getLayoutParams().height;
            final float scaleY = (float) getExtensionLayoutParamRawHeight() / maxHeight;
            BoxLog.a(TAG, "onEmotionLayoutShowChanged scaleY :" + scaleY);

            final ValueAnimator valueAnimator = ValueAnimator.ofFloat(1.0f, scaleY);
            valueAnimator.setDuration(300);

            valueAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    // The flag is raised in the start callback, not at start(), so clicks are
                    // still handled until this callback fires.
                    animating = true;

                    // Weight 1 with height 0 lets the anchor take whatever space the shrinking
                    // panel leaves.
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) anchor.getLayoutParams();
                    params.weight = 1.0f;
                    anchor.getLayoutParams().height = 0;

                    // Video page: with a video chosen, only the album slot (already holding it)
                    // drops in and the collapsed thumbnail shrinks away; otherwise both add slots
                    // drop in, the link slot 50 ms later. Top offset 0 here, unlike the 15 dp used
                    // for image slots.
                    if (isVideoExt) {
                        if (hasVideos()) {
                            animateInTo(videoAlbumBtn, 200, 100, 0);
                            hideVideosThumb(300);
                        } else {
                            animateInTo(videoAlbumBtn, 200, 100, 0);
                            animateInTo(videoLinkBtn, 200, 150, 0);
                        }
                    } else {
                        // With images, the collapsed thumbnail shrinks and the slots drop in,
                        // staggered, through animateImageButtons.
                        if (hasImages()) {
                            hidePicsThumb(300);
                            animateImageButtons();
                        }
                    }
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    animating = false;
                }
            });
            valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    BoxLog.a(TAG, "onAnimationUpdate: " + animation.getAnimatedValue());

                    Float value = (Float) animation.getAnimatedValue();
                    // Height is value times the anchor height; in the example above a value of
                    // 0.625 gives 625 px.
                    extensionLayout.getLayoutParams().height = (int) (value * maxHeight);
                    extensionLayout.requestLayout();
                }
            });

            valueAnimator.setStartDelay(100);
            valueAnimator.start();
        } else {
            // Collapsed thumbnails can show again here because setSelectedThumb hides them only
            // while the panel is shown; chooseVideosBtn returns to panelHelper, replacing the
            // direct listener set on open.
            hideExtensionButtons();
            updateArrows(false);
            updateImageEntry();
            updateVideoEntry();
            updateSendEnabled();
            panelHelper.bindClickView(chooseVideosBtn);
        }
    }

    /**
     * Reveals one slot more than the image count, capped at three: 0 shows slot 1, 1 shows slots 1
     * and 2, 2 or 3 show all three, each 50 ms after the previous. Counts above 3 match no case
     * and nothing animates.
     */
    private void animateImageButtons() {
        switch (selectedImages.size()) {
            case 0:
                animateIn(imageBtn1, 200, 100);
                break;
            case 1:
                animateIn(imageBtn1, 200, 100);
                animateIn(imageBtn2, 200, 150);
                break;
            case 2:
            case 3:
                animateIn(imageBtn1, 200, 100);
                animateIn(imageBtn2, 200, 150);
                animateIn(imageBtn3, 200, 200);
                break;
        }
    }

    /**
     * Only the keyboard opening is handled: the send row is forced visible, arrows cleared,
     * thumbnails refreshed and choosePicsBtn's listener chosen again.
     */
    private void onKeyboardToggled(boolean isKeyboardOpen) {
        if (isKeyboardOpen) {
            updateSendButtonGroup(true);
            updateArrows(false);
            updateImageEntry();
            updateVideoEntry();
            updateSendButtonGroup();
        }
    }

    /**
     * While the picture thumbnail shrinks, chooseVideosBtn slides left by the thumbnail's layout
     * width into the freed space, then snaps back to 0 once the thumbnail is GONE and the row
     * reflows. A width of 0 or a negative constant such as WRAP_CONTENT skips the slide.
     */
    private void hidePicsThumb(long duration) {
        hideThumb(picsSelectedThumb, duration);

        float offsetX = picsSelectedThumb.getLayoutParams().width;
        if (offsetX > 0) {
            chooseVideosBtn.animate()
                    .setDuration(duration)
                    .translationXBy(-offsetX)
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            chooseVideosBtn.setTranslationX(0.0f);
                        }
                    });
        }
    }

    private void hideVideosThumb(long duration) {
        hideThumb(videosSelectedThumb, duration);
    }

    /**
     * Pivot on the left edge so the view collapses toward its start; at the end it goes GONE and
     * alpha and scale are restored, so the next VISIBLE shows it at full size.
     */
    private void hideThumb(final View target, long duration) {
        target.setPivotX(0);
        target.animate()
                .alpha(0.0f)
                .scaleX(0.0f)
                .scaleY(0.0f)
                .setDuration(duration)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        target.setVisibility(View.GONE);
                        target.setAlpha(1.0f);
                        target.setScaleX(1.0f);
                        target.setScaleY(1.0f);
                    }
                });
    }

    /**
     * Resting vertical offset of the image slots, 15 dp in pixels.
     */
    private float getExtensionBtnMarginTop() {
        return DisplayHelper.dpToPx(getContext(), 15);
    }

    private void animateIn(View target, long duration, long delay) {
        animateInTo(target, duration, delay, getExtensionBtnMarginTop());
    }

    /**
     * Places the view 57 dp above its rest, transparent, then slides it to translationY = top
     * while fading in; the delay staggers several buttons. The view is VISIBLE at once but
     * transparent until the animation runs.
     */
    private void animateInTo(View target, long duration, long delay, float top) {
        target.setTranslationY(-(float) DisplayHelper.dpToPx(getContext(), 57));
        target.setAlpha(0.0f);
        target.setVisibility(View.VISIBLE);
        target.animate()
                .setDuration(duration)
                .translationY(top)
                .alpha(1.0f)
                .setStartDelay(delay);
    }

    /**
     * True for non-blank trimmed text; a null Editable also counts as text, so only an empty or
     * all-whitespace field counts as empty.
     */
    private boolean hasInputText() {
        return inputEditText.getText() == null || !TextUtils.isEmpty(inputEditText.getText().toString().trim());
    }

    private boolean hasImages() {
        return !CollectionUtils.isEmpty(selectedImages);
    }

    /**
     * Local videos and links both count as a video selection.
     */
    private boolean hasVideos() {
        return !CollectionUtils.isEmpty(selectedVideos) || !CollectionUtils.isEmpty(videoLinks);
    }

    /**
     * Full refresh after a selection or page change: send row visibility, which page shows and its
     * slots, arrows, both thumbnails, send enablement and choosePicsBtn's listener.
     */
    private void updatePanels(boolean isVideoExtension) {
        updateSendButtonGroup(false);
        switchExtensionLayout(isVideoExtension, false);
        updateArrows(isVideoExtension);
        updateImageEntry();
        updateVideoEntry();
        updateSendEnabled();
        updateSendButtonGroup();
    }

    /**
     * While the panel is open or images exist, choosePicsBtn is handed to panelHelper like the
     * entries bound in bindPanel; otherwise this class handles it and onChoosePicsClick opens the
     * picker directly.
     */
    private void updateSendButtonGroup() {
        if (panelHelper.isPanelShown() || hasImages()) {
            panelHelper.bindClickView(choosePicsBtn);
        } else {
            choosePicsBtn.setOnClickListener(this);
        }
    }

    /**
     * The flag forces the row visible regardless of panelHelper's keyboard state; the row hides
     * only when nothing is open, typed or attached.
     */
    private void updateSendButtonGroup(boolean isKeyboardOpen) {
        if (isKeyboardOpen
                || panelHelper.isKeyboardShown()
                || panelHelper.isPanelShown()
                || hasInputText()
                || hasVideos()
                || hasImages()) {
            sendBtnGroup.setVisibility(View.VISIBLE);
        } else {
            sendBtnGroup.setVisibility(View.GONE);
        }
    }

    private void updateImageEntry() {
        setSelectedThumbs(picsSelectedThumb, selectedImages);
    }

    /**
     * Local videos take precedence over links; a link is shown by its cover URL with count 1.
     */
    private void updateVideoEntry() {
        if (!CollectionUtils.isEmpty(selectedVideos)) {
            setSelectedThumbs(videosSelectedThumb, selectedVideos);
        } else if (!CollectionUtils.isEmpty(videoLinks)) {
            setSelectedThumb(videosSelectedThumb, Uri.parse(videoLinks.get(0).video.coverUrl), 1);
        } else {
            setSelectedThumb(videosSelectedThumb, null, 0);
        }
    }

    private void setSelectedThumbs(OrzCommentSendSelectedThumbButton countHolder, List<Uri> selectedUris) {
        if (CollectionUtils.isEmpty(selectedUris)) {
            setSelectedThumb(countHolder, null, 0);
        } else {
            setSelectedThumb(countHolder, selectedUris.get(0), selectedUris.size());
        }
    }

    /**
     * Hidden while the panel is open, since the slots show the items there, or when there is no
     * URI; a count of 0 comes only with a null URI, so it is hidden too.
     */
    private void setSelectedThumb(OrzCommentSendSelectedThumbButton countHolder, Uri imageUri, int count) {
        if (panelHelper.isPanelShown()) {
            countHolder.setVisibility(View.GONE);
        } else if (imageUri == null || count < 0) {
            countHolder.setVisibility(View.GONE);
        } else {
            countHolder.bindData(imageUri, count);
            countHolder.setVisibility(View.VISIBLE);
        }
    }

    private void hideExtensionButtons() {
        videoAlbumBtn.setVisibility(View.INVISIBLE);
        videoLinkBtn.setVisibility(View.INVISIBLE);
        imageBtn1.setVisibility(View.INVISIBLE);
        imageBtn2.setVisibility(View.INVISIBLE);
        imageBtn3.setVisibility(View.INVISIBLE);
    }

    /**
     * Shows one page and hides the other; isAnimating is passed through so slot visibility is left
     * to the opening animation.
     */
    private void switchExtensionLayout(boolean isVideoExtension, boolean isAnimating) {
        videoExtensionLayout.setVisibility(isVideoExtension ? View.VISIBLE : View.GONE);
        imageExtensionLayout.setVisibility(isVideoExtension ? View.GONE : View.VISIBLE);

        if (isVideoExtension) {
            refreshVideoButtons(isAnimating);
        } else {
            refreshExtensionButtons(isAnimating);
        }
    }

    /**
     * When not animating and the panel is open, slots move to their 15 dp rest and show one beyond
     * the image count, as in animateImageButtons. Images are rebound in every case.
     */
    private void refreshExtensionButtons(boolean animating) {
        if (!animating && panelHelper.isPanelShown()) {
            imageBtn1.setTranslationY(getExtensionBtnMarginTop());
            imageBtn2.setTranslationY(getExtensionBtnMarginTop());
            imageBtn3.setTranslationY(getExtensionBtnMarginTop());

            switch (selectedImages.size()) {
                case 0:
                    imageBtn1.setVisibility(View.VISIBLE);
                    imageBtn2.setVisibility(View.INVISIBLE);
                    imageBtn3.setVisibility(View.INVISIBLE);
                    break;
                case 1:
                    imageBtn1.setVisibility(View.VISIBLE);
                    imageBtn2.setVisibility(View.VISIBLE);
                    imageBtn3.setVisibility(View.INVISIBLE);
                    break;
                case 2:
                case 3:
                    imageBtn1.setVisibility(View.VISIBLE);
                    imageBtn2.setVisibility(View.VISIBLE);
                    imageBtn3.setVisibility(View.VISIBLE);
                    break;
                default:
                    break;
            }
        }

        refreshImageButtons();
    }

    /**
     * All slots are cleared first so a removed image does not linger; e.g. removing the first of
     * [a, b] leaves [b], so slot 1 shows b and slot 2 is empty. Indices past 2 are ignored.
     */
    private void refreshImageButtons() {
        imageBtn1.setImageUri(null);
        imageBtn2.setImageUri(null);
        imageBtn3.setImageUri(null);

        int imageCount = selectedImages.size();
        if (hasImages()) {
            for (int i = 0; i < imageCount; i++) {
                Uri image = selectedImages.get(i);
                switch (i) {
                    case 0:
                        imageBtn1.setImageUri(image);
                        break;
                    case 1:
                        imageBtn2.setImageUri(image);
                        break;
                    case 2:
                        imageBtn3.setImageUri(image);
                        break;
                }
            }
        }
    }

    /**
     * With a video, the album slot shows the first local video or else the first link's cover,
     * while the link slot becomes invisible with weight 0.57; without one, both revert to empty
     * add buttons with weight 1. Visibility is set only when not animating.
     */
    private void refreshVideoButtons(final boolean animating) {
        if (hasVideos()) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) videoLinkBtn.getLayoutParams();
            params.weight = 0.57f;

            videoLinkBtn.setVisibility(View.INVISIBLE);

            if (!CollectionUtils.isEmpty(selectedVideos)) {
                videoAlbumBtn.setImageUri(selectedVideos.get(0));
            } else if (!CollectionUtils.isEmpty(videoLinks)) {
                videoAlbumBtn.setImageUri(Uri.parse(videoLinks.get(0).video.coverUrl));
            }
            if (!animating) {
                videoAlbumBtn.setVisibility(View.VISIBLE);
            }
        } else {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) videoLinkBtn.getLayoutParams();
            params.weight = 1;

            videoAlbumBtn.setImageUri(null);
            videoLinkBtn.setImageUri(null);

            if (!animating) {
                videoAlbumBtn.setVisibility(View.VISIBLE);
                videoLinkBtn.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * A tapped filled slot is played through playVideo; removal goes through removeSelected, which
     * also matches link covers.
     */
    private void setupAlbumButton(OrzSendCommentExtensionVideoButton albumButton) {
        albumButton.setAddButton(R.mipmap.orz_send_comment_extension_video_album_icon, "从相册选择视频");
        albumButton.setOnExtensionButtonClickListener(new OrzSendCommentExtensionButton.ExtensionButtonListener() {
            @Override
            public void onAddClicked() {
                openVideoPicker((Activity) getContext());
            }

            @Override
            public void onImageClicked(Uri uri) {
                playVideo(uri);
            }

            @Override
            public void onImageRemoved(Uri uri) {
                removeSelected(uri);
            }
        });
    }

    /**
     * The add action opens the link dialog; a filled slot plays or removes through the same
     * helpers as the album slot.
     */
    private void setupLinkButton(OrzSendCommentExtensionVideoButton linkButton) {
        linkButton.setAddButton(R.mipmap.orz_send_comment_extension_video_link_icon, "视频链接");
        linkButton.setOnExtensionButtonClickListener(new OrzSendCommentExtensionButton.ExtensionButtonListener() {
            @Override
            public void onAddClicked() {
                showVideoLinkDialog();
            }

            @Override
            public void onImageClicked(Uri uri) {
                playVideo(uri);
            }

            @Override
            public void onImageRemoved(Uri uri) {
                removeSelected(uri);
            }
        });
    }

    /**
     * Image slots share one listener; a tap opens previewImage on the tapped URI.
     */
    private void setupImageButton(OrzSendCommentExtensionButton imageBtn) {
        imageBtn.setOnExtensionButtonClickListener(new OrzSendCommentExtensionButton.ExtensionButtonListener() {
            @Override
            public void onAddClicked() {
                openMultiImagePicker((Activity) getContext());
            }

            @Override
            public void onImageClicked(Uri uri) {
                previewImage(uri);
            }

            @Override
            public void onImageRemoved(Uri uri) {
                removeSelected(uri);
            }
        });
    }

    /**
     * Builds the viewer list from all selected images and opens it at the tapped one; e.g. tapping
     * the second of three opens index 1. A URI not in the list opens at 0, and with no images
     * nothing opens.
     */
    private void previewImage(Uri uri) {
        final ArrayList<ImageItem> images = new ArrayList<>();
        int targetIndex = 0;
        int count = 0;
        for (Uri image : selectedImages) {
            images.add(new ImageItem(null, image));
            if (uri.equals(image)) {
                targetIndex = count;
            }
            count++;
        }

        if (!CollectionUtils.isEmpty(images)) {
            AppNavigator.openImageViewer(getContext(), images, targetIndex, true);
        }
    }

    private void updateSendEnabled() {
        if (hasInputText() || hasImages() || hasVideos()) {
            sendButton.setEnabled(true);
        } else {
            sendButton.setEnabled(false);
        }
    }

    /**
     * Checks images, then local videos, then links by cover URL, and redraws the page that held
     * the URI; List.remove drops the first equal entry. When nothing matches, only the send button
     * is re-evaluated.
     */
    private void removeSelected(Uri uri) {
        if (selectedImages.contains(uri)) {
            selectedImages.remove(uri);
            switchExtensionLayout(false, false);
            updateImageEntry();
        } else if (selectedVideos.contains(uri)) {
            selectedVideos.remove(uri);
            switchExtensionLayout(true, false);
            updateVideoEntry();
        } else if (removeVideoLink(uri)) {
            switchExtensionLayout(true, false);
            updateVideoEntry();
        }
        updateSendEnabled();
    }

    private boolean removeVideoLink(Uri uri) {
        VideoLinkInfo videoLinkInfo = findVideoLink(uri);
        if (videoLinkInfo != null) {
            videoLinks.remove(videoLinkInfo);
            return true;
        }
        return false;
    }

    /**
     * Links are matched by cover URL, case-insensitively, because the video slots show link covers
     * as their URIs; the first match wins.
     */
    private VideoLinkInfo findVideoLink(Uri uri) {
        String coverUrl = uri.toString();
        for (VideoLinkInfo videoLink : videoLinks) {
            if (videoLink.video.coverUrl.equalsIgnoreCase(coverUrl)) {
                return videoLink;
            }
        }
        return null;
    }

    /**
     * Both arrows are reset first, so at most one shows, and only while the panel is open.
     */
    private void updateArrows(boolean isVideoExtension) {
        imageArrowUp.setVisibility(View.GONE);
        videoArrowUp.setVisibility(View.GONE);

        if (isVideoExtension && panelHelper.isPanelShown()) {
            videoArrowUp.setVisibility(View.VISIBLE);
        } else if (panelHelper.isPanelShown()) {
            imageArrowUp.setVisibility(View.VISIBLE);
        }
    }

    private void openVideoPicker(Activity activity) {
        com.yancy.imageselector.a_2.a(
                activity,
                new ImageConfig.Builder(new ImageSelectorLoader())
                        .b(0xFFF8F8F8)
                        .c(0xFF666666)
                        .a()
                        .f(1)
                        .e()
                        .a(2)
                        .g()
        );
    }

    /**
     * The only varying argument is 3 minus the images already chosen, e.g. 2 when one image is
     * selected, since setImages appends picked images to the current ones.
     */
    private void openMultiImagePicker(Activity activity) {
        com.yancy.imageselector.a_2.a(
                activity,
                new ImageConfig.Builder(new ImageSelectorLoader())
                        .b(0xFFF8F8F8)
                        .c(0xFF666666)
                        .a()
                        .b()
                        .f(3 - selectedImages.size())
                        .g()
        );
    }

    /**
     * A successful result replaces all links with this single one. md5OrUrl is kept as the link
     * and is later sent as the request's externalUrl.
     */
    private void showVideoLinkDialog() {
        // On failure only result.pic is logged and the current selection stays unchanged.
        ProcLinkDialog proc = new ProcLinkDialog(getContext());
        proc.setCallback(new UploadResultCallback<VideoUploadResult2>() {
            @Override
            public void onResult(VideoUploadResult2 result, String md5OrUrl, boolean success) {
                if (success) {
                    List<VideoLinkInfo> linkInfoList = new ArrayList<>();
                    linkInfoList.add(new VideoLinkInfo(result.video, md5OrUrl));
                    setVideoLinks(linkInfoList, true);
                } else {
                    BoxLog.b(TAG, "procLinkCallback error: " + result.pic);
                }
            }
        });
        proc.show();
    }

    /**
     * Adds the images 200 ms after the call, posted on this view, then asks panelHelper to hide
     * the panel.
     */
    public void setImagesDelayed(final List<Uri> images) {
        postDelayed(new Runnable() {
            @Override
            public void run() {
                setImages(images, true);
                panelHelper.hidePanel(true);
            }
        }, 200);
    }

    /**
     * A null or empty list clears the selection; otherwise images are appended to those already
     * chosen. buildView false leaves the redraw to the caller, as resetAfterSend does.
     */
    public void setImages(List<Uri> images, boolean buildView) {
        if (CollectionUtils.isEmpty(images)) {
            selectedImages.clear();
        } else {
            selectedImages.addAll(images);
        }

        if (buildView) {
            updatePanels(false);
        }
    }

    /**
     * Same 200 ms post as setImagesDelayed, for local videos.
     */
    public void setVideosDelayed(final List<Uri> videos) {
        postDelayed(new Runnable() {
            @Override
            public void run() {
                setVideos(videos, true);
                panelHelper.hidePanel(true);
            }
        }, 200);
    }

    /**
     * Unlike setImages, this replaces the selection; a null list just clears it.
     */
    public void setVideos(List<Uri> videos, boolean buildView) {
        selectedVideos.clear();
        if (!CollectionUtils.isEmpty(videos)) {
            selectedVideos.addAll(videos);
        }

        if (buildView) {
            updatePanels(true);
        }
    }

    /**
     * Replaces all stored links; a null list clears them, which the clear dialog and
     * resetAfterSend rely on.
     */
    private void setVideoLinks(List<VideoLinkInfo> videoLinks, boolean buildView) {
        this.videoLinks.clear();
        if (!CollectionUtils.isEmpty(videoLinks)) {
            this.videoLinks.addAll(videoLinks);
        }

        if (buildView) {
            updatePanels(true);
        }
    }

    /**
     * Returns null for an empty list; each URI is resolved to a file path through the content
     * resolver before upload.
     */
    private List<String> toPathList(List<Uri> uris) {
        if (CollectionUtils.isEmpty(uris)) {
            return null;
        } else {
            ArrayList<String> pathStrings = new ArrayList<>(uris.size());
            for (Uri uri : uris) {
                pathStrings.add(com.facebook.common.util.UriUtil.getRealPathFromUri(getContext().getContentResolver(), uri));
            }
            return pathStrings;
        }
    }

    /**
     * Returns true when nothing needs clearing and the caller proceeds itself. Otherwise shows the
     * dialog and returns false; button index 0 clears local videos if any, else links, then runs
     * action, and any other button changes nothing.
     */
    private boolean confirmClearVideosThen(final Runnable action) {
        if (hasVideos()) {
            showReplaceDialog(new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (which == 0) {
                        if (!CollectionUtils.isEmpty(selectedVideos)) {
                            setVideos(null, true);
                        } else {
                            setVideoLinks(null, true);
                        }
                        if (action != null) {
                            action.run();
                        }
                    }
                }
            });
            return false;
        }
        return true;
    }

    /**
     * Same contract as confirmClearVideosThen: button index 0 clears all images with a redraw,
     * then runs action.
     */
    private boolean confirmClearImagesThen(final Runnable action) {
        if (hasImages()) {
            showReplaceDialog(new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (which == 0) {
                        setImages(null, true);
                        if (action != null) {
                            action.run();
                        }
                    }
                }
            });
            return false;
        }
        return true;
    }

    /**
     * Needs an Activity context for the dialog.
     */
    private void showReplaceDialog(DialogInterface.OnClickListener listener) {
        new AlertDialogHelper((Activity) getContext())
                .setMessage("图片和视频不可同时发哦，\n继续选择会清除之前已选中的内容哦~")
                .setOkText("确认")
                .setCancelText("取消")
                .setButtonListener(listener)
                .show();
    }

    /**
     * Images take priority over videos and videos over plain text; each branch sets its own
     * content type code.
     */
    private void onSendClick() {
        if (hasImages()) {
            sendImages();
        } else if (hasVideos()) {
            sendVideos();
        } else {
            sendText();
        }
    }

    /**
     * The message itself is filled in later by doSend.
     */
    private void sendText() {
        CommentContent commentContent = new CommentContent();
        commentContent.type = 1;
        sendContent(commentContent);
    }

    /**
     * Images are uploaded first; only a non-empty URL list is posted.
     */
    private void sendImages() {
        if (hasImages()) {
            uploadImages(new AsyncUtils.ResultCallback<ArrayList<String>>() {
                @Override
                public void onResult(ArrayList<String> uploadedUrls) {
                    // A null list (upload not completed) and an empty one both end in the failure
                    // toast.
                    if (CollectionUtils.isEmpty(uploadedUrls)) {
                        ToastHelper.show("上传图片失败！");
                    } else {
                        CommentContent commentContent = new CommentContent();
                        commentContent.type = 2;
                        commentContent.images = uploadedUrls;
                        sendContent(commentContent);
                    }
                }
            });
        }
    }

    /**
     * Local videos are uploaded first. A link needs no upload: only the first link is sent, and
     * its stored link string is passed as externalUrl.
     */
    private void sendVideos() {
        if (hasVideos()) {
            if (!CollectionUtils.isEmpty(selectedVideos)) {
                uploadVideos(new AsyncUtils.ResultCallback<ArrayList<CommentVideoInfo>>() {
                    @Override
                    public void onResult(ArrayList<CommentVideoInfo> uploadedVideos) {
                        if (CollectionUtils.isEmpty(uploadedVideos)) {
                            ToastHelper.show("上传视频失败！");
                        } else {
                            CommentContent commentContent = new CommentContent();
                            commentContent.type = 3;
                            commentContent.videos = uploadedVideos;
                            sendContent(commentContent);
                        }
                    }
                });
            } else if (!CollectionUtils.isEmpty(videoLinks)) {
                CommentContent commentContent = new CommentContent();
                commentContent.type = 3;
                commentContent.videos = new ArrayList<>();

                VideoLinkInfo videoLinkInfo = videoLinks.get(0);
                // The link's processed video metadata is sent as is; its stored link string
                // becomes externalUrl in doSend.
                commentContent.videos.add(new CommentVideoInfo(videoLinkInfo.video, 0));
                doSend(commentContent, videoLinkInfo.link);
            }
        }
    }

    private void sendContent(@NonNull CommentContent commentContent) {
        doSend(commentContent, null);
    }

    /**
     * Validates, shows loading, fills param.content, builds the request from param's fields and
     * posts it keyed by this view's hashCode. The handler hides loading first, reports to
     * sendCallback in all three outcomes, and only resultCode 0 clears the bar.
     */
    private void doSend(@NonNull CommentContent commentContent, @Nullable String externalUrl) {
        if (param == null) {
            ToastHelper.show("发送失败，参数为空！");
            return;
        }

        // Blank text is allowed when images or videos are attached; a null Editable passes as text
        // via hasInputText.
        if (!hasInputText() && CollectionUtils.isEmpty(commentContent.images) && CollectionUtils.isEmpty(commentContent.videos)) {
            ToastHelper.show("评论内容不能为空!");
            return;
        }

        showSendingLoading();

        // msg is set after the checks, so an attachment-only comment carries an empty string.
        commentContent.msg = getInputText();
        param.content = commentContent;
        PostCommentRequest request = new PostCommentRequest(param.videoId, param.deliverTime, param.deliverSrc,
                param.fireTime, param.content, param.parentCommentId, param.replyToUid, param.replyToCommentId);

        // Only a non-empty link string is attached; text, image and uploaded-video sends pass null
        // and leave the field unset.
        if (!TextFormats.isEmptyText(externalUrl)) {
            request.externalUrl = externalUrl;
        }

        WupClient.create(hashCode(), request)
                .execute(new WupCallback() {
                    @Override
                    public void onResponse(WupResponse response) {
                        hideSendingLoading();

                        if (response.getResponseCode() == ResponseCode.SUCCESS) {
                            int resultCode = response.getResultCode(PostCommentRequest.class);
                            PostCommentRsp result = (PostCommentRsp) response.getData(PostCommentRequest.class);

                            if (resultCode == 0) {
                                // The callback runs before resetAfterSend clears the input and
                                // selections.
                                if (sendCallback != null) {
                                    AsyncUtils.invokeCallback(sendCallback, param, result, resultCode);
                                }

                                resetAfterSend();
                                ToastHelper.success("发送成功！");
                            } else {
                                if (sendCallback != null) {
                                    AsyncUtils.invokeCallback(sendCallback, param, result, resultCode);
                                }

                                // The server's message, when present, is shown in brackets.
                                if (result != null && !TextUtils.isEmpty(result.msg)) {
                                    ToastHelper.error("[" + result.msg + "]");
                                } else {
                                    ToastHelper.error("发送失败！");
                                }
                            }
                        } else {
                            if (sendCallback != null) {
                                // -100 with a null body marks a request that got no usable
                                // response.
                                AsyncUtils.invokeCallback(sendCallback, param, null, -100);
                            }

                            if (response.getResponseCode() == ResponseCode.ERR_NET_NULL) {
                                ToastHelper.error("没有网络，检查网络重试");
                            } else {
                                ToastHelper.error("发送失败！");
                            }
                        }
                    }
                });
    }

    /**
     * Completed uploads yield the non-empty URLs in SparseArray key order, dropping the rest, so
     * two successes out of three give a list of two; an incomplete upload yields null.
     */
    private void uploadImages(final AsyncUtils.ResultCallback<ArrayList<String>> callback) {
        UploadDialog dialog = new UploadDialog(getContext());
        dialog.setFiles((ArrayList<String>) toPathList(selectedImages));
        dialog.setListener(new UploadStatusCallback<SparseArray<ImageUploadResult>>() {
            @Override
            public void onUploadFinished(SparseArray<ImageUploadResult> arrayResult, boolean completed) {
                if (completed) {
                    ArrayList<String> uploadedUrls = new ArrayList<>();
                    for (int i = 0; i < arrayResult.size(); i++) {
                        ImageUploadResult result = arrayResult.valueAt(i);
                        if (!TextFormats.isEmptyText(result.getUrl())) {
                            uploadedUrls.add(result.getUrl());
                        }
                    }
                    if (callback != null) {
                        callback.onResult(uploadedUrls);
                    }
                } else {
                    if (callback != null) {
                        callback.onResult(null);
                    }
                }
            }
        });
        dialog.show();
    }

    /**
     * Unlike uploadImages, every completed result is converted and none is filtered; an incomplete
     * upload yields null.
     */
    private void uploadVideos(final AsyncUtils.ResultCallback<ArrayList<CommentVideoInfo>> callback) {
        UploadDialog2 dialog2 = new UploadDialog2(getContext());
        dialog2.setFilePaths((ArrayList<String>) toPathList(selectedVideos));
        dialog2.setListener(new UploadStatusCallback<SparseArray<VideoUploadResult>>() {
            @Override
            public void onUploadFinished(SparseArray<VideoUploadResult> arrayResult, boolean completed) {
                if (completed) {
                    ArrayList<CommentVideoInfo> uploadedVideos = new ArrayList<>();
                    for (int i = 0; i < arrayResult.size(); i++) {
                        VideoUploadResult result = arrayResult.valueAt(i);
                        uploadedVideos.add(toCommentVideoInfo(result));
                    }
                    if (callback != null) {
                        callback.onResult(uploadedVideos);
                    }
                } else {
                    if (callback != null) {
                        callback.onResult(null);
                    }
                }
            }
        });
        dialog2.show();
    }

    /**
     * The upload's URL becomes the cover and its video URL the source; duration, size and md5 are
     * copied as is.
     */
    private CommentVideoInfo toCommentVideoInfo(VideoUploadResult result) {
        VideoBase videoBase = new VideoBase();
        videoBase.coverUrl = result.getUrl();
        videoBase.sourceUrl = result.getVideoUrl();
        videoBase.duration = result.duration;
        videoBase.width = result.width;
        videoBase.height = result.height;
        videoBase.md5Sum = result.md5;
        return new CommentVideoInfo(videoBase, 0);
    }

    /**
     * Clears text and all three lists without per-call redraws, then one updatePanels(false)
     * redraws and hidePanel closes keyboard and panel. Clearing the text also fires
     * afterTextChanged.
     */
    private void resetAfterSend() {
        clearInput();
        setImages(null, false);
        setVideos(null, false);
        setVideoLinks(null, false);
        updatePanels(false);
        hidePanel();
    }

    /**
     * 清除输入框数据
     */
    public void clearInput() {
        inputEditText.setText("");
    }

    /**
     * Unlike showKeyboard and hideKeyboard, this does not check panelHelper for null.
     */
    public void hidePanel() {
        panelHelper.hideKeyboard();
        panelHelper.hidePanel(false);
    }

    /**
     * 设置提示语
     */
    public void setEditViewHint(String viewHint) {
        inputEditText.setHint(viewHint);
    }

    /**
     * The keyboard's send action calls onSendClick directly, without the login check or animating
     * check that onClick applies; returning false leaves the action unconsumed.
     */
    private TextView.OnEditorActionListener editorListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            if (actionId == EditorInfo.IME_ACTION_SEND) {
                onSendClick();
            }
            return false;
        }
    };

    /**
     * The path is chosen by whether loadingHelper exists; either one skips when the Activity is
     * finishing.
     */
    private void showSendingLoading() {
        if (loadingHelper != null) {
            if (context instanceof Activity
                    && !((Activity) context).isFinishing()) {
                loadingHelper.showMessage("评论发送中...");
            }
        } else {
            if (context instanceof BaseActivity
                    && !((BaseActivity) context).isFinishing()) {
                ((BaseActivity) context).showLoadingDefault();
            }
        }
    }

    /**
     * Mirrors showSendingLoading, so show and hide always take the same path.
     */
    private void hideSendingLoading() {
        if (loadingHelper != null) {
            if (context instanceof Activity
                    && !((Activity) context).isFinishing()) {
                loadingHelper.hide();
            }
        } else {
            if (context instanceof BaseActivity
                    && !((BaseActivity) context).isFinishing()) {
                ((BaseActivity) context).hideLoading();
            }
        }
    }

    public boolean isAnimating() {
        return animating;
    }

    public void setHideOnBackPressed(boolean hideOnBackPressed) {
        this.hideOnBackPressed = hideOnBackPressed;
    }

    /**
     * The keyboard is shown only when it is currently hidden.
     */
    public void showKeyboard() {
        if (panelHelper != null && !isKeyboardShowing()) {
            panelHelper.showKeyboard();
        }
    }

    public void hideKeyboard() {
        // Acts only when bound and the keyboard is shown.
        if (panelHelper != null && isKeyboardShowing()) {
            panelHelper.hideKeyboard();
        }
    }

    /**
     * Shows the send bar again after a back press hid it (see shouldConsumeBack).
     */
    public void showInputPanel() {
        setVisibility(View.VISIBLE);
    }

    private boolean isKeyboardShowing() {
        return panelHelper != null && panelHelper.isKeyboardShown();
    }

    /**
     * Network URIs are link covers resolved back to their link's video; local content or file URIs
     * are local videos played from their resolved path. Other schemes, or a cover with no matching
     * link, are only logged.
     */
    private void playVideo(Uri uri) {
        VideoBase videoBase = null;
        if (com.facebook.common.util.UriUtil.isNetworkUri(uri)) {
            VideoLinkInfo linkInfo = findVideoLink(uri);
            if (linkInfo != null) {
                videoBase = linkInfo.video;
            }
        } else if (com.facebook.common.util.UriUtil.isLocalContentUri(uri) || com.facebook.common.util.UriUtil.isLocalFileUri(uri)) {
            videoBase = new VideoBase();
            videoBase.sourceUrl = com.facebook.common.util.UriUtil.getRealPathFromUri(getContext().getContentResolver(), uri);
        }

        if (videoBase == null) {
            BoxLog.d(TAG, "toPlayVideo videoBase is null uri:" + uri);
        } else {
            VideoProfile profile = new VideoProfile();
            profile.base = videoBase;
            AppNavigator.openVideoPreview(getContext(), profile);
        }
    }
}
