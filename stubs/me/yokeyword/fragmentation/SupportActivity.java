// Stand-in for the Fragmentation library (me.yokeyword.fragmentation), written for this app.
// It holds only the members this app calls, on real support FragmentManager transactions.
package me.yokeyword.fragmentation;

import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;

public class SupportActivity extends AppCompatActivity {

    /** The fragment of that class in getSupportFragmentManager(), or null. */
    public <T extends ISupportFragment> T findFragment(Class<T> fragmentClass) {
        return SupportHelper.findFragment(getSupportFragmentManager(), fragmentClass);
    }

    /** Adds the fragment to the container (on the main loop's next pass), without a back stack entry. */
    public void loadRootFragment(int containerId, ISupportFragment toFragment) {
        SupportHelper.loadMultipleRoot(getSupportFragmentManager(), containerId, 0, toFragment);
    }

    /** Adds all fragments to the container (on the main loop's next pass); only the one at showPosition stays visible. */
    public void loadMultipleRootFragment(int containerId, int showPosition, ISupportFragment... toFragments) {
        SupportHelper.loadMultipleRoot(getSupportFragmentManager(), containerId, showPosition, toFragments);
    }

    /** Shows one fragment and hides the other. */
    public void showHideFragment(ISupportFragment showFragment, ISupportFragment hideFragment) {
        SupportHelper.showHide(showFragment, hideFragment);
    }

    @Override
    public void onBackPressed() {
        onBackPressedSupport();
    }

    /**
     * The top visible fragment (its children first) may take the press; otherwise the fragment
     * back stack is popped, and with an empty back stack the activity finishes.
     */
    public void onBackPressedSupport() {
        if (SupportHelper.dispatchBackPressed(getSupportFragmentManager())) {
            return;
        }
        ActivityCompat.finishAfterTransition(this);
    }
}
