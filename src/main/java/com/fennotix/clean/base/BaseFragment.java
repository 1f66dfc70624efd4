/*
 * Base fragment that caches the host activity, wires a shared back button and sets a shared title
 * view by id.
 */
package com.fennotix.clean.base;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.fennotix.clean.R;

/**
 * The host activity is kept from onAttach under both names the subclasses read.
 */
public class BaseFragment extends SupportFragment {

    public FragmentActivity mActivity;
    public FragmentActivity activity;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // getActivity is set by the time onAttach runs; both fields hold the same object, so
        // subclasses may read either.
        mActivity = getActivity();
        activity = mActivity;
    }

    /**
     * Binds vg_back in this fragment's view, where there is one, to the host's onBackPressed, as
     * BaseActivity does for its own.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        View back = view.findViewById(R.id.vg_back);
        // Layouts without vg_back are fine; nothing is bound in that case.
        if (back != null) back.setOnClickListener(v -> getActivity().onBackPressed());
    }

    public View findView(View root, int id) {
        return root.findViewById(id);
    }

    /**
     * Sets tv_title in this fragment's view; does nothing when the view has none.
     */
    public void setTitleText(String title) {
        // getView is null before a view has been created and after it is destroyed, so the call is
        // ignored then.
        TextView titleView = getView() == null ? null : (TextView) getView().findViewById(R.id.tv_title);
        if (titleView != null) titleView.setText(title);
    }
}
