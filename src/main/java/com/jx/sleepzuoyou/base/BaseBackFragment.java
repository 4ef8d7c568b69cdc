package com.jx.sleepzuoyou.base;

import me.yokeyword.fragmentation.SupportFragment;

/**
 * Base of the pages hosted inside a screen that brings its own back navigation; each page
 * inflates its own layout.
 */
public class BaseBackFragment extends SupportFragment {
}
