// Stand-in for the Fragmentation library (me.yokeyword.fragmentation), written for this app.
// It holds only the members this app calls.
package me.yokeyword.fragmentation;

/**
 * What SupportActivity and SupportFragment need to know about a fragment they manage.
 * Every implementation is an android.support.v4.app.Fragment (in practice a SupportFragment).
 */
public interface ISupportFragment {

    /**
     * Called on a back press while this fragment is the top visible one, after its own child
     * fragments had their chance. Return true when the press was handled here.
     */
    boolean onBackPressedSupport();
}
