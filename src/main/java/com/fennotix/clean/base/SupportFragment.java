/*
 * Fragment base that gives FragmentStack a tag and optional transition animations.
 */
package com.fennotix.clean.base;

import androidx.fragment.app.Fragment;

/**
 * Fragment as FragmentStack handles it: extraTag is its tag in the fragment manager, one per class.
 */
public class SupportFragment extends Fragment {

    /**
     * getClass runs on the constructed object, so the tag is the concrete subclass name, not
     * SupportFragment.
     */
    public String extraTag = getClass().getName();

    /**
     * {enter, exit} animation resources, or null for none.
     */
    public int[] getEnterAnimations() {
        return null;
    }

    /**
     * {popEnter, popExit} animation resources, or null for none.
     */
    public int[] getPopAnimations() {
        return null;
    }
}
