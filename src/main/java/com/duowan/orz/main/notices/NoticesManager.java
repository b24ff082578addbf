package com.duowan.orz.main.notices;

import com.duowan.orz.Orz.NotificationAmountRsp;
import com.duowan.orz.event.CountFlagEvent;
import com.duowan.orz.event.IdEvent;
import com.duowan.orz.event.VideoIdFlagEvent;
import com.duowan.orz.login.LoginClient;
import com.duowan.orz.proto.NotificationAmountRequest;
import com.funbox.lang.wup.WupCallback;
import com.funbox.lang.wup.WupClient;
import com.funbox.lang.wup.WupRequest;
import com.funbox.lang.wup.WupResponse;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Keeps the logged-in user's unread notice count, as the server's NotificationAmountRequest
 * answers it, and posts CountFlagEvent whenever the count changes. It asks again on each login
 * and each time the notice center has listed a page (listed notices count as read), and drops to
 * 0 on logout.
 */
public class NoticesManager {
    private static volatile NoticesManager instance;

    private volatile int unreadCount;
    /** Refreshes asked so far: answers can come back out of order, and only the latest one counts. */
    private final AtomicInteger refreshes = new AtomicInteger();

    public static NoticesManager getInstance() {
        if (instance == null) {
            synchronized (NoticesManager.class) {
                if (instance == null) {
                    instance = new NoticesManager();
                }
            }
        }
        return instance;
    }

    private NoticesManager() {
        EventBus.getDefault().register(this);
        refresh();
    }

    public int getUnreadCount() {
        return unreadCount;
    }

    void refresh() {
        if (!LoginClient.getInstance().isLoggedIn()) {
            setUnreadCount(0);
            return;
        }
        final int asked = refreshes.incrementAndGet();
        WupClient.create(new WupRequest[]{new NotificationAmountRequest()}).execute(new WupCallback() {
            @Override
            public void onResponse(WupResponse response) {
                NotificationAmountRsp rsp = (NotificationAmountRsp) response.getData(NotificationAmountRequest.class);
                // A failed request keeps the count it had, and so does one a later refresh overtook
                // (its count is older).
                if (rsp != null && LoginClient.getInstance().isLoggedIn() && asked == refreshes.get()) {
                    setUnreadCount(rsp.amount);
                }
            }
        });
    }

    private void setUnreadCount(int count) {
        if (count != unreadCount) {
            unreadCount = count;
            EventBus.getDefault().post(new CountFlagEvent(count > 0, count));
        }
    }

    @Subscribe
    public void onLogin(VideoIdFlagEvent event) {
        refresh();
    }

    @Subscribe
    public void onLogout(IdEvent event) {
        setUnreadCount(0);
    }
}
