// Stand-in for the Fragmentation library (me.yokeyword.fragmentation), written for this app.
// It holds only the members this app calls, on real support FragmentManager transactions.
package me.yokeyword.fragmentation;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

public class SupportFragment extends Fragment implements ISupportFragment {

    /** The host activity, set in onAttach and kept after detach. */
    protected FragmentActivity _mActivity;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (getActivity() != null) {
            _mActivity = getActivity();
        } else if (context instanceof FragmentActivity) {
            _mActivity = (FragmentActivity) context;
        }
    }

    /** The child fragment of that class (getChildFragmentManager()), or null. */
    public <T extends ISupportFragment> T findFragment(Class<T> fragmentClass) {
        return SupportHelper.findFragment(getChildFragmentManager(), fragmentClass);
    }

    /** Adds child fragments to the container (on the main loop's next pass); only the one at showPosition stays visible. */
    public void loadMultipleRootFragment(int containerId, int showPosition, ISupportFragment... toFragments) {
        SupportHelper.loadMultipleRoot(getChildFragmentManager(), containerId, showPosition, toFragments);
    }

    /** Shows the fragment and hides every other fragment in its container. */
    public void showHideFragment(ISupportFragment showFragment) {
        SupportHelper.showHide(showFragment, null);
    }

    /** Shows one fragment and hides the other. */
    public void showHideFragment(ISupportFragment showFragment, ISupportFragment hideFragment) {
        SupportHelper.showHide(showFragment, hideFragment);
    }

    /**
     * Adds the fragment on top of this one, in this fragment's container and fragment manager,
     * hides this one and records a back stack entry, so a back press returns here.
     */
    public void start(ISupportFragment toFragment) {
        SupportHelper.start(this, toFragment);
    }

    /** Back press hook; return true to consume it. The default lets it go on. */
    @Override
    public boolean onBackPressedSupport() {
        return false;
    }
}
