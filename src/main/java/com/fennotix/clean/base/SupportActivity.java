/*
 * Activity base that hands the adding and switching of fragments to a FragmentStack and sends back
 * presses through an overridable handleBack hook.
 */
package com.fennotix.clean.base;

import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import app.ui.fragment.FragmentStack;

/**
 * Base of BaseActivity. Fragment work is handed on to a FragmentStack kept per activity.
 */
public class SupportActivity extends AppCompatActivity {

    /**
     * Created with the activity itself, so each activity instance has its own stack.
     */
    public FragmentStack fragmentStack = new FragmentStack(this);

    public View findView(int id) {
        return findViewById(id);
    }

    /**
     * Adds the screen's content fragment without a back stack entry, so back leaves the screen.
     */
    public SupportFragment addFragment(int id, SupportFragment fragment) {
        return fragmentStack.addFragmentSimple(id, fragment, true);
    }

    /**
     * Hides current (null on the first call) and shows newFragment, reusing one already added
     * under the same tag.
     */
    public SupportFragment switchFragment(int id, SupportFragment newFragment, SupportFragment current) {
        return fragmentStack.switchFragment(id, newFragment, current, true);
    }

    public boolean isSplashVisible() {
        // Returns the default for screens without a splash; subclasses override it.
        return false;
    }

    /**
     * Returns true when the back press was handled here; otherwise the activity goes back as usual.
     */
    public boolean handleBack() {
        return false;
    }

    @Override
    public void onBackPressed() {
        // When handleBack returns true, the default back handling is skipped entirely.
        if (!handleBack()) super.onBackPressed();
    }
}
