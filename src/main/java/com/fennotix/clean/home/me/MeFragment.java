/*
 * A fragment whose only behaviour is to inflate the fragment_me layout as its view.
 */
package com.fennotix.clean.home.me;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.fennotix.clean.R;
import com.fennotix.clean.base.BaseFragment;

/**
 * Home "me" tab.
 */
public class MeFragment extends BaseFragment {

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_me, container, false);
    }
}
