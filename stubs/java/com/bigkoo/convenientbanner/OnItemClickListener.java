/* Stand-in for the app's fork of ConvenientBanner (com.bigkoo.convenientbanner), which no registry here serves: written from the app's calls. */
package com.bigkoo.convenientbanner;

/** Told which page of a ConvenientBanner was tapped (0-based, in the order given to setPages). */
public interface OnItemClickListener {
    void onItemClick(int position);
}
