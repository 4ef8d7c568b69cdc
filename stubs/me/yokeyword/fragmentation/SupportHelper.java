// Stand-in for the Fragmentation library (me.yokeyword.fragmentation), written for this app.
// Package-private helper: the real FragmentManager transactions behind SupportActivity and
// SupportFragment. It holds only what those two classes need.
package me.yokeyword.fragmentation;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import java.util.List;

final class SupportHelper {

    private SupportHelper() {
    }

    /** Exact class first, then a subclass; null when nothing matches. */
    static <T extends ISupportFragment> T findFragment(FragmentManager fm, Class<T> cls) {
        if (fm == null || cls == null) {
            return null;
        }
        List<Fragment> fragments = fm.getFragments();
        for (Fragment f : fragments) {
            if (f != null && f.getClass() == cls) {
                return cls.cast(f);
            }
        }
        for (Fragment f : fragments) {
            if (cls.isInstance(f)) {
                return cls.cast(f);
            }
        }
        Fragment byTag = fm.findFragmentByTag(cls.getName());
        return cls.isInstance(byTag) ? cls.cast(byTag) : null;
    }

    /**
     * Adds every fragment to the container in one transaction, tagged with its class name, and
     * hides all but the one at showPosition (no back stack entry). The transaction runs on the
     * main loop's next pass, as the fragment manager's commits do: called from a host's
     * onCreate or onActivityCreated, the fragments are then added with their views, and a hidden
     * one hears onHiddenChanged after onCreateView.
     */
    static void loadMultipleRoot(FragmentManager fm, int containerId, int showPosition,
                                 ISupportFragment... fragments) {
        if (fm == null || fragments == null || fragments.length == 0) {
            return;
        }
        FragmentTransaction ft = fm.beginTransaction();
        for (int i = 0; i < fragments.length; i++) {
            Fragment f = asFragment(fragments[i]);
            if (f == null) {
                continue;
            }
            ft.add(containerId, f, f.getClass().getName());
            if (i != showPosition) {
                ft.hide(f);
            }
        }
        ft.commitAllowingStateLoss();
    }

    /**
     * Shows showFragment in the fragment manager that holds it. With hideFragment null, every
     * other added fragment in the same container is hidden; otherwise only hideFragment is.
     */
    static void showHide(ISupportFragment showFragment, ISupportFragment hideFragment) {
        Fragment show = asFragment(showFragment);
        if (show == null) {
            return;
        }
        FragmentManager fm = show.getFragmentManager();
        if (fm == null) {
            return;
        }
        FragmentTransaction ft = fm.beginTransaction();
        boolean changed = show.isHidden();
        ft.show(show);
        if (hideFragment == null) {
            for (Fragment f : fm.getFragments()) {
                if (f != null && f != show && f.getId() == show.getId() && f.isAdded() && !f.isHidden()) {
                    ft.hide(f);
                    changed = true;
                }
            }
        } else {
            Fragment hide = asFragment(hideFragment);
            if (hide != show && hide.getFragmentManager() == fm && !hide.isHidden()) {
                ft.hide(hide);
                changed = true;
            }
        }
        if (changed) {
            ft.commitNowAllowingStateLoss();
        }
    }

    /** Adds toFragment on top of from, in from's container, hides from, and records a back stack entry. */
    static void start(Fragment from, ISupportFragment toFragment) {
        Fragment to = asFragment(toFragment);
        FragmentManager fm = from.getFragmentManager();
        if (to == null || fm == null) {
            return;
        }
        String tag = to.getClass().getName();
        fm.beginTransaction()
                .add(from.getId(), to, tag)
                .hide(from)
                .addToBackStack(tag)
                .commitAllowingStateLoss();
        try {
            fm.executePendingTransactions();
        } catch (IllegalStateException alreadyExecuting) {
            // Called from inside another transaction: the commit above runs right after it.
        }
    }

    /**
     * Gives the top visible fragment of fm a back press: first its own children, then the
     * fragment itself; if neither takes it, pops fm's back stack when it has one.
     * Returns true when something handled the press.
     */
    static boolean dispatchBackPressed(FragmentManager fm) {
        if (fm == null) {
            return false;
        }
        Fragment top = topVisibleFragment(fm);
        if (top != null) {
            if (dispatchBackPressed(top.getChildFragmentManager())) {
                return true;
            }
            if (((ISupportFragment) top).onBackPressedSupport()) {
                return true;
            }
        }
        if (fm.getBackStackEntryCount() > 0) {
            if (!fm.isStateSaved()) {
                fm.popBackStackImmediate();
            }
            return true;
        }
        return false;
    }

    private static Fragment topVisibleFragment(FragmentManager fm) {
        List<Fragment> fragments = fm.getFragments();
        for (int i = fragments.size() - 1; i >= 0; i--) {
            Fragment f = fragments.get(i);
            if (f instanceof ISupportFragment && f.isAdded() && !f.isHidden() && !f.isRemoving()
                    && !f.isDetached() && f.getUserVisibleHint()) {
                return f;
            }
        }
        return null;
    }

    private static Fragment asFragment(ISupportFragment fragment) {
        if (fragment == null) {
            return null;
        }
        if (!(fragment instanceof Fragment)) {
            throw new IllegalArgumentException(fragment.getClass().getName()
                    + " is not an android.support.v4.app.Fragment");
        }
        return (Fragment) fragment;
    }
}
