/*
 * Holds back onInitData until the fragment both has a view and is marked visible to the user, then
 * calls it once for each view it creates. rootView is built only on the first onCreateView and
 * reused after that. tryLazyLoad runs from both onCreateView and setUserVisibleHint, so whichever
 * of the two comes last triggers the load.
 */
package com.duowan.orz.main;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.lang.reflect.Field;

public abstract class OrzLazyFragment extends BaseFragment{

    /**
     * 是否可见状态
     */
    private boolean isUserVisible = false;
    private boolean needsLazyLoad = false;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Example: a visible hint set before the view exists finds needsLazyLoad false and does
        // nothing; this call then sets the flag, and tryLazyLoad loads right away.
        if (rootView == null) {
            /**
             * 初始化的时候去加载数据
             */
            needsLazyLoad = true;
            rootView = createView(inflater);
            onInitViews();
        }

        tryLazyLoad();
        return rootView;
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        isUserVisible = getUserVisibleHint();
        if (isUserVisible) {
            onVisibleToUser();
        } else {
            onHiddenFromUser();
        }

    }

    /**
     * Fragment对用户是否可见的标志
     *
     * @return Fragment对用户是否可见
     */
    private boolean isUserVisibleState() {
        return isUserVisible;
    }

    protected void onHiddenFromUser() {}

    private void onVisibleToUser() {
        tryLazyLoad();
    }

    private void tryLazyLoad() {
        if (isUserVisibleState() && needsLazyLoad) {
            needsLazyLoad = false;
            onInitData();
        }
    }


    @Override
    public void onDetach() {
        super.onDetach();
        try {
            // Clears the support Fragment's private mChildFragmentManager on detach; if the field
            // is missing or can't be accessed, the exception is swallowed and nothing changes.
            Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);

        } catch (NoSuchFieldException e) {
        } catch (IllegalAccessException e) {
        }
    }

}
