package com.duowan.orz.proto;

import com.duowan.orz.Orz.UserId;
import com.duowan.orz.login.LoginClient;
import com.funbox.lang.wup.WupPacket;
import com.funbox.lang.wup.WupRequest;

/**
 * Every subclass goes to the "orzui" servant. fillPacket is final, so only buildRequest can vary.
 */
public abstract class OrzRequest<T> extends WupRequest<T> {

    /**
     * Sets the "orzui" servant name, then lets the subclass fill in the request.
     */
    @Override
    public final void fillPacket(WupPacket packet) {
        packet.servantName = "orzui";
        buildRequest(packet);
    }

    public abstract void buildRequest(WupPacket packet);

    /**
     * Reads LoginClient when called, so the id reflects the login state at that moment.
     */
    protected UserId getUserId() {
        return LoginClient.getInstance().getUserId();
    }
}
