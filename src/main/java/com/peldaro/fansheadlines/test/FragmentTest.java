/*
 * An empty support-library Fragment subclass with no members.
 */
package com.peldaro.fansheadlines.test;

import android.support.v4.app.Fragment;

public class FragmentTest extends Fragment {

}
