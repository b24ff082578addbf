package com.duowan.orz.video;

/**
 * A player message type (BasePlayer.MsgParams.type), posted on EventBus for each player message.
 */
public class PlayerEvent {
    public int status;

    public PlayerEvent(int status) {
        this.status = status;
    }
}
