/*
 * Shows either the signed-in user's profile card or the login options on the "me" tab, and sends
 * taps on its rows to other screens through AppNavigator. Login state comes from LoginClient's
 * uid, where -1 means nobody is logged in, and updateLoginState switches which sections are
 * visible. Profile data arrives through requestDataWithPolicy callbacks that all end in
 * bindProfile: once when data is first loaded, and again when EventBus posts profile, login,
 * logout or unread-count events. The EventBus subscription lasts from onInitViews until
 * onDestroyView. The QQ login helper built in createView gets its activity results through
 * onActivityResult.
 */
package com.duowan.orz.main;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.duowan.orz.Orz.UserBase;
import com.duowan.orz.Orz.UserProfile;
import com.duowan.orz.R;
import com.duowan.orz.event.CountFlagEvent;
import com.duowan.orz.event.EmptyEvent;
import com.duowan.orz.event.IdEvent;
import com.duowan.orz.event.VideoIdFlagEvent;
import com.duowan.orz.login.LoginClient;
import com.duowan.orz.login.ThirdPartyLoginHelper;
import com.duowan.orz.proto.UserInfoRequest;
import com.duowan.orz.utils.AppNavigator;
import com.duowan.orz.utils.FrescoLoader;
import com.duowan.orz.utils.TextFormats;
import com.facebook.drawee.view.SimpleDraweeView;
import com.funbox.lang.utils.BoxLog;
import com.funbox.lang.wup.CachePolicy;
import com.funbox.lang.wup.WupCallback;
import com.funbox.lang.wup.WupResponse;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainTabMeFragment extends BaseFragment implements View.OnClickListener {
    private LinearLayout userInfoLayout;
    private TextView userEditView;
    private SimpleDraweeView userIconView;
    private TextView nicknameView;
    private TextView descView;
    private ImageView mobileLoginIcon;
    private ImageView qqLoginIcon;
    private LinearLayout loginInfoLayout;
    private RelativeLayout userSettingLayout;

    private RelativeLayout messagesLayout;
    private TextView messagesCountView;
    private View dailyTopicLayout;
    private RelativeLayout userPostedLayout;
    private RelativeLayout userActivityLayout;
    private RelativeLayout debugLayout;

    /**
     * Built in createView with loginResultProvider, driven by the QQ icon, and released in
     * onDestroyView.
     */
    private ThirdPartyLoginHelper loginHelper;

    @Override
    protected View createView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.orz_user_main_fragment, null);
        userInfoLayout = (LinearLayout) view.findViewById(R.id.user_info_ll);
        userEditView = (TextView) view.findViewById(R.id.user_edit_tv);
        userIconView = (SimpleDraweeView) view.findViewById(R.id.user_icon_sdv);
        nicknameView = (TextView) view.findViewById(R.id.nickname_tv);
        descView = (TextView) view.findViewById(R.id.desc_tv);
        loginInfoLayout = (LinearLayout) view.findViewById(R.id.login_info_ll);
        mobileLoginIcon = (ImageView) view.findViewById(R.id.login_mobile_iv);
        qqLoginIcon = (ImageView) view.findViewById(R.id.login_qq_iv);
        userSettingLayout = (RelativeLayout) view.findViewById(R.id.user_setting_rl);
        messagesLayout = (RelativeLayout) view.findViewById(R.id.messages_rl);
        messagesCountView = (TextView) view.findViewById(R.id.messages_count_tv);
        dailyTopicLayout = view.findViewById(R.id.daily_topic_rl);
        userActivityLayout = (RelativeLayout) view.findViewById(R.id.user_activity_rl);
        userPostedLayout = (RelativeLayout) view.findViewById(R.id.user_posted_activity_rl);
        debugLayout = (RelativeLayout) view.findViewById(R.id.debug_rl);

        // loginResultProvider is a field initializer, so it is already assigned by the time this
        // runs; the helper takes the activity, so createView must run while the fragment is
        // attached.
        loginHelper = new ThirdPartyLoginHelper(getActivity());
        loginHelper.setCallback(loginResultProvider);
        return view;
    }

    @Override
    protected void onInitViews() {
        BoxLog.debug("MainTabMeFragment", "initListener");
        userEditView.setOnClickListener(this);
        userSettingLayout.setOnClickListener(this);
        messagesLayout.setOnClickListener(this);
        dailyTopicLayout.setOnClickListener(this);
        mobileLoginIcon.setOnClickListener(this);
        qqLoginIcon.setOnClickListener(this);
        userActivityLayout.setOnClickListener(this);
        userPostedLayout.setOnClickListener(this);
        debugLayout.setOnClickListener(this);
        // Paired with the unregister in onDestroyView; EventBus throws if the same subscriber
        // registers twice, so the two calls must stay balanced.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        // Cancels a pending QQ login and takes the helper off EventBus.
        loginHelper.release();
        super.onDestroyView();
    }

    @Override
    protected void onInitData() {
        // Visibility is set before the uid check so a logged-out user still sees the login
        // options; a profile request is made only for a real uid.
        updateLoginState();
        long uid = LoginClient.getInstance().getUid();
        if (uid != -1L) {
            loadUserProfile(uid);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-read on every resume because the count can change while another screen is in front;
        // it comes from the shared notices manager rather than from an event.
        showMessageCount(ServiceManager.getNoticesManager().getUnreadCount());
    }

    @Override
    public void onClick(View view) {
        // Dispatches on the clicked view's id; an id with no case falls to default and nothing
        // happens.
        switch (view.getId()) {
            case R.id.user_edit_tv:
                AppNavigator.openEditProfile(getActivity());
                break;
            case R.id.login_mobile_iv:
                AppNavigator.openLoginMain(getActivity());
                break;
            case R.id.login_qq_iv:
                // QQ login runs inside the helper and completes through onActivityResult, while
                // phone login just opens its own screen.
                loginHelper.loginQq();
                break;
            case R.id.user_setting_rl:
                AppNavigator.openUserSettings(getActivity());
                break;
            case R.id.daily_topic_rl:
                AppNavigator.openDailyRecomm(getActivity());
                break;
            case R.id.messages_rl:
                AppNavigator.openNoticeCenter(getActivity());
                break;
            case R.id.user_activity_rl:
                AppNavigator.openUserActivityList(getActivity());
                break;
            case R.id.user_posted_activity_rl:
                AppNavigator.openMyPosted(getActivity());
                break;
            default:
                break;
        }
    }

    /**
     * 获取用户信息
     *
     * @param uid 用户id
     */
    private void loadUserProfile(long uid) {
        UserInfoRequest req = new UserInfoRequest(uid);
        // Uses CachePolicy.CACHE_NET here, while the event handlers below use ONLY_CACHE; the
        // callback hands the result to bindProfile, which accepts a null profile.
        requestDataWithPolicy(new WupCallback() {
            @Override
            public void onResponse(WupResponse response) {
                UserProfile profile = (UserProfile) response.getData(UserInfoRequest.class);
                bindProfile(profile);
            }
        }, CachePolicy.CACHE_NET, req);
    }

    private void bindProfile(UserProfile profile) {
        // Runs first so the sections match the current uid even when the response has no profile
        // and the method returns early.
        updateLoginState();
        if (profile == null || profile.userBase == null) {
            return;
        }
        UserBase user = profile.userBase;

        Uri iconUri = Uri.parse(user.iconUrl);
        FrescoLoader.getInstance().displayImage(userIconView, iconUri);
        nicknameView.setText(TextFormats.isEmptyText(user.nickName) ? "" : user.nickName);
        Drawable drawable = null;
        // Gender 1 picks the man icon and 2 the woman icon; any other value leaves drawable null,
        // which removes the right-hand icon, so gender 0 clears an icon left by an earlier bind.
        if (user.gender == 1) {
            drawable = getResources().getDrawable(R.mipmap.orz_gender_man_ic);
        } else if (user.gender == 2) {
            drawable = getResources().getDrawable(R.mipmap.orz_gender_woman_ic);
        }
        // setCompoundDrawables draws with the drawable's own bounds, which start empty, so without
        // setBounds the icon would take no space; the minimum width and height are used.
        if (drawable != null) {
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight()); //设置边界
        }
        nicknameView.setCompoundDrawables(null, null, drawable, null);
        descView.setText(TextFormats.isEmptyText(user.remark) ? "" : user.remark);
    }

    private void showMessageCount(int count) {
        // A positive count shows the badge with its number, e.g. 3 shows "3"; zero or a negative
        // count hides it with GONE so it takes no room.
        if (count > 0) {
            messagesCountView.setVisibility(View.VISIBLE);
            messagesCountView.setText(String.valueOf(count));
        } else {
            messagesCountView.setVisibility(View.GONE);
        }
    }

    private void updateLoginState() {
        // A uid of -1 means logged out: the messages row, profile card and posted row are hidden
        // and the login icons shown; any other uid flips all four.
        if (LoginClient.getInstance().getUid() == -1L) {
            messagesLayout.setVisibility(View.GONE);
            loginInfoLayout.setVisibility(View.VISIBLE);
            userInfoLayout.setVisibility(View.GONE);
            userPostedLayout.setVisibility(View.GONE);
        } else {
            messagesLayout.setVisibility(View.VISIBLE);
            loginInfoLayout.setVisibility(View.GONE);
            userInfoLayout.setVisibility(View.VISIBLE);
            userPostedLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * MAIN thread mode delivers these events on the UI thread, so the handlers can change views
     * directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserProfileChange(EmptyEvent event) {
        // Rebinds with CachePolicy.ONLY_CACHE, the same policy onLogin uses, instead of the
        // CACHE_NET of the first load.
        updateLoginState();
        long uid = LoginClient.getInstance().getUid();
        if (uid != -1L) {
            UserInfoRequest req = new UserInfoRequest(uid);
            requestDataWithPolicy(new WupCallback() {
                @Override
                public void onResponse(WupResponse response) {
                    UserProfile profile = (UserProfile) response.getData(UserInfoRequest.class);
                    bindProfile(profile);
                }
            }, CachePolicy.ONLY_CACHE, req);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogin(VideoIdFlagEvent event) {
        BoxLog.debug("MainTabMeFragment", "onLogin");
        updateLoginState();
        // Visibility is updated for every event, but the cached profile is bound only when
        // event.manualLogin is set and a uid exists.
        if (event.manualLogin) {
            long uid = LoginClient.getInstance().getUid();
            if (uid != -1L) {
                UserInfoRequest req = new UserInfoRequest(uid);
                requestDataWithPolicy(new WupCallback() {
                    @Override
                    public void onResponse(WupResponse response) {
                        UserProfile profile = (UserProfile) response.getData(UserInfoRequest.class);
                        bindProfile(profile);
                    }
                }, CachePolicy.ONLY_CACHE, req);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogout(IdEvent event) {
        // Logout only toggles visibility; the profile views keep their last values but are hidden
        // along with userInfoLayout.
        updateLoginState();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNoticeUnread(CountFlagEvent event) {
        // None of the event's fields are read; any non-null event makes the badge re-read the
        // count from the notices manager.
        if (event != null) {
            showMessageCount(ServiceManager.getNoticesManager().getUnreadCount());
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // loginHelper is null until createView has run, so results that arrive earlier are
        // dropped; after that every result is passed on without filtering.
        if (loginHelper != null) {
            loginHelper.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Given to the helper in createView; it reports the target "me" and returns a null intent.
     */
    protected ThirdPartyLoginHelper.LoginResultProvider loginResultProvider = new ThirdPartyLoginHelper.LoginResultProvider() {
        @Override
        public String getTarget() {
            return "me";
        }

        @Override
        public Intent getIntent() {
            return null;
        }
    };
}
