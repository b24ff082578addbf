/*
 * Base fragment whose onCreateView runs createView, then onInitViews, then onInitData, so both
 * hooks can use rootView. Network requests are tagged with the fragment's hash code and cancelled
 * in onDestroyView, where the loading dialog is also dismissed. Unlike BaseActivity, callbacks are
 * handed to the client without a wrapper or destroyed check.
 */
package com.duowan.orz.main;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.duowan.orz.view.LoadingDialogHelper;
import com.funbox.lang.wup.CachePolicy;
import com.funbox.lang.wup.WupCallback;
import com.funbox.lang.wup.WupClient;
import com.funbox.lang.wup.WupRequest;

public abstract class BaseFragment extends Fragment {
    protected View rootView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Assigned before the hooks run so they can find views through it.
        rootView = createView(inflater);
        onInitViews();
        onInitData();
        return rootView;
    }

    protected abstract View createView(LayoutInflater inflater);

    protected void onInitViews(){

    }

    protected void onInitData(){

    }

    protected void requestData(final WupCallback callback, WupRequest... request) {
        WupClient.create(this.hashCode(), request)
                .execute(CachePolicy.ONLY_NET, callback);
    }

    protected void requestDataWithPolicy(final WupCallback callback, CachePolicy policy, WupRequest... request) {
        WupClient.create(this.hashCode(), request)
                .execute(policy, callback);
    }

    /**
     * Built from getActivity on first use, so showLoading needs the fragment to be attached.
     */
    private LoadingDialogHelper loadingDialog;

    protected void showLoading() {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialogHelper(getActivity());
        }

        loadingDialog.show();
    }

    protected void hideLoading() {
        if (loadingDialog != null) {
            loadingDialog.hide();
        }
    }

    @Override
    public void onDestroyView() {
        // Cancels requests on view destruction, not fragment destruction, so a fragment kept while
        // hidden keeps its requests running.
        WupClient.cancel(this.hashCode());
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
        super.onDestroyView();
    }
}
