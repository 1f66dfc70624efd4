/*
 * Mirrors the activity's fragment transactions in a list named stack, whose last element is
 * treated as the top fragment. Add, switch and replace calls build a transaction, then commit it
 * or, when commit is false, store it in pendingTransactions. Either way, stack is updated at once.
 * addFragments with commit false commits nothing: it keeps the caller's list in pending and the id
 * in tabIndex. reset clears this deferred state, and pops remove the last stack entry after
 * popping the manager's back stack.
 */
package app.ui.fragment;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.fennotix.clean.base.SupportFragment;

import java.util.ArrayList;
import java.util.List;

public class FragmentStack {

    public FragmentActivity activity;

    /**
     * Last element is the top. getStackSize, getTop and popToRoot treat a null stack as empty.
     */
    public List<SupportFragment> stack;

    /**
     * Transactions built with commit false, left for the caller to commit.
     */
    public List<FragmentTransaction> pendingTransactions;

    public List<? extends SupportFragment> pending;

    public int tabIndex;

    public FragmentManager manager;


    public FragmentStack(FragmentActivity activity) {
        this.activity = activity;
        stack = new ArrayList<>();
        pending = new ArrayList<>();
        pendingTransactions = new ArrayList<>();
    }

    public SupportFragment addFragment(int id, SupportFragment fragment, boolean commit) {
        return doAddFragment(id, fragment, true, true, commit, true);
    }

    /**
     * Hides current and removes it from stack without adding a back stack entry, then shows the
     * fragment already registered under newFragment's tag, or adds newFragment if there is none.
     * Callers must use the returned instance, because the argument is dropped when a fragment with
     * that tag already exists.
     */
    public SupportFragment switchFragment(int id, SupportFragment newFragment, SupportFragment current, boolean commit) {

        String tag = newFragment.extraTag;

        FragmentManager fm = activity.getSupportFragmentManager();

        FragmentTransaction transaction = fm.beginTransaction();

        SupportFragment oldFragment = (SupportFragment) fm.findFragmentByTag(tag);

        if (current != null) {
            transaction.hide(current);

            stack.remove(current);
        }

        if (oldFragment == null) {
            transaction.add(id, newFragment, tag);
        } else {
            newFragment = oldFragment;
            transaction.show(newFragment);
        }

        stack.add(newFragment);

        if (commit) {
            // commitNow applies the transaction synchronously, unlike the plain commit used
            // elsewhere.
            transaction.commitNow();
        } else {
            pendingTransactions.add(transaction);
        }

        return newFragment;
    }

    public List<FragmentTransaction> getPendingTransactions() {
        return pendingTransactions;
    }

    public List<? extends SupportFragment> getPending() {
        return pending;
    }

    public List<SupportFragment> getStack() {
        return stack;
    }

    public int getStackSize() {
        return stack == null ? 0 : stack.size();
    }

    public SupportFragment getTop() {
        if (stack != null && stack.size() > 0) {
            return stack.get(stack.size() - 1);
        }
        return null;
    }


    /**
     * Replaces the container content and records a back stack entry named by the tag. Animations
     * are set only when both arrays are non-null; index 0 and 1 of each give enter/exit and
     * popEnter/popExit. No pending transactions are executed here, so the commit takes effect
     * asynchronously.
     */
    public SupportFragment replaceFragment(int id, SupportFragment fragment, boolean commit) {
        String tag = fragment.extraTag;

        FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();

        if (fragment.getEnterAnimations() != null && fragment.getPopAnimations() != null)
            transaction.setCustomAnimations(fragment.getEnterAnimations()[0], fragment.getEnterAnimations()[1], fragment.getPopAnimations()[0], fragment.getPopAnimations()[1]);

        transaction.replace(id, fragment, tag);
        transaction.addToBackStack(tag);

        if (commit) {
            transaction.commit();
        } else {
            pendingTransactions.add(transaction);
        }

        stack.add(fragment);

        return fragment;
    }


    public void popFragment() {
        activity.getSupportFragmentManager().popBackStack();
        // popBackStack is asynchronous, but stack shrinks at once. On an empty stack, remove(-1)
        // throws IndexOutOfBoundsException.
        stack.remove(stack.size() - 1);
    }

    /**
     * stack and activity stay as they are. After addFragments with commit false, pending is the
     * caller's list, so clearing it empties that list.
     */
    public void reset() {
        manager = null;
        pendingTransactions.clear();
        pending.clear();
        tabIndex = 0;
    }

    public void popFragmentImmediate() {
        // popBackStackImmediate pops synchronously before the stack entry is removed.
        activity.getSupportFragmentManager().popBackStackImmediate();
        stack.remove(stack.size() - 1);
    }

    /**
     * With commit false nothing is committed: the list is kept by reference and id is stored as
     * tabIndex.
     */
    public void addFragments(int id, List<? extends SupportFragment> fragments, boolean commit) {
        if (commit) {
            int length = fragments.size();
            for (int i = 0; i < length; ++i) {
                SupportFragment fragment = fragments.get(i);

                String tag = fragment.extraTag;

                // Each fragment gets its own committed and executed transaction, so the hide of
                // the previous top below sees the fragment appended in the prior iteration.
                FragmentManager fm = activity.getSupportFragmentManager();

                FragmentTransaction transaction = fm.beginTransaction();

                // the first fragment is added without animation, hiding or back stack entry
                if (i != 0) {
                    // The last fragment gets only pop animations (enter and exit 0), and hides the
                    // previous top only when it has pop animations. Middle fragments always hide
                    // it. Example with A, B, C: B hides A; C hides B only if C has pop animations.
                    if (i == length - 1) {
                        if (fragment.getPopAnimations() != null) {
                            transaction.setCustomAnimations(0, 0, fragment.getPopAnimations()[0], fragment.getPopAnimations()[1]);
                            if (stack.size() >= 1) {
                                transaction.hide(stack.get(stack.size() - 1));
                            }
                        }
                    } else {
                        if (fragment.getEnterAnimations() != null && fragment.getPopAnimations() != null)
                            transaction.setCustomAnimations(fragment.getEnterAnimations()[0], fragment.getEnterAnimations()[1], fragment.getPopAnimations()[0], fragment.getPopAnimations()[1]);
                        if (stack.size() >= 1) {
                            transaction.hide(stack.get(stack.size() - 1));
                        }
                    }
                }


                // Without this entry the first fragment stays as the base and is never removed by
                // back navigation.
                if (i != 0) transaction.addToBackStack(tag);
                transaction.add(id, fragment, tag);

                transaction.commit();

                fm.executePendingTransactions();

                stack.add(fragment);
            }
        } else {
            this.pending = fragments;
            tabIndex = id;
        }

    }


    /**
     * No animation, no hiding and no back stack entry, so popping the manager's back stack does
     * not remove this fragment, though it is still appended to stack.
     */
    public SupportFragment addFragmentSimple(int id, SupportFragment fragment, boolean commit) {
        return doAddFragment(id, fragment, false, false, commit, false);
    }

    public int getTabIndex() {
        return tabIndex;
    }

    /**
     * Returns the manager field, not the activity's support FragmentManager that the other methods
     * use.
     */
    public FragmentManager getFragmentManager() {
        return manager;
    }

    public SupportFragment addFragmentWithBackStack(int id, SupportFragment fragment, boolean hide, boolean commit) {
        return doAddFragment(id, fragment, true, hide, commit, true);
    }

    // commits right away when commit is true, otherwise keeps the transaction in pendingTransactions
    private SupportFragment doAddFragment(int id, SupportFragment fragment, boolean addToBackStack, boolean hide, boolean commit, boolean animation) {
        String tag = fragment.extraTag;

        FragmentManager fm = activity.getSupportFragmentManager();

        FragmentTransaction transaction = fm.beginTransaction();

        if (animation && fragment.getEnterAnimations() != null && fragment.getPopAnimations() != null)
            transaction.setCustomAnimations(fragment.getEnterAnimations()[0], fragment.getEnterAnimations()[1], fragment.getPopAnimations()[0], fragment.getPopAnimations()[1]);

        transaction.add(id, fragment, tag);

        if (addToBackStack) {
            // hide is only applied inside the back stack branch, so it has no effect when
            // addToBackStack is false.
            if (hide && stack.size() >= 1) {
                transaction.hide(stack.get(stack.size() - 1));
            }
            transaction.addToBackStack(tag);
        }

        if (commit) {
            transaction.commit();
        } else {
            pendingTransactions.add(transaction);
        }

        // Runs even when commit is false; the deferred transaction is not committed, so it is not
        // executed here.
        fm.executePendingTransactions();

        stack.add(fragment);

        return fragment;
    }

    /**
     * Works on the parent's child FragmentManager with no back stack entry and leaves stack
     * unchanged.
     */
    public SupportFragment replaceChildFragment(int id, SupportFragment parent, SupportFragment fragment, boolean commit) {
        String tag = fragment.extraTag;

        FragmentTransaction transaction = parent.getChildFragmentManager().beginTransaction();

        transaction.replace(id, fragment, tag);

        if (commit) {
            transaction.commit();
        } else {
            pendingTransactions.add(transaction);
        }

        return fragment;
    }

    /**
     * Each pop is synchronous. A size larger than the stack throws once stack is empty.
     */
    public void popFragments(int size) {
        for (int i = 0; i < size; ++i) {
            popFragmentImmediate();
        }
    }

    /**
     * Returns null when no fragment has the tag; a fragment of another type under that tag makes
     * the cast throw ClassCastException.
     */
    public SupportFragment findFragment(String tag) {
        return (SupportFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
    }

    public void popToRoot() {
        if (stack == null || stack.size() <= 1) return;

        // Keeps only the first entry: a stack of 4 takes 3 immediate pops.
        while (stack.size() > 1) {
            popFragmentImmediate();
        }
    }


    public void setStack(List<SupportFragment> stack) {
        // Stores the reference itself, so later pushes and pops modify the caller's list.
        this.stack = stack;
    }
}
