package com.duowan.orz.video;

/**
 * A player curtain: a param opens it over the screen and closeCurtain takes it away again.
 * OrzVideoCurtainLayout is the one the app has; the lists and the hot-comment video open it.
 */
public interface CurtainController<T> {

    void bindParam(T param);

    void closeCurtain();

    /**
     * Told when a list curtain opens over the list and when it closes again.
     */
    interface CurtainListener<T> {

        void onCurtainShow(T param);

        void onCurtainHide();
    }
}
