/* Stand-in for the swipe-menu part of the app's pull-to-refresh library (com.handmark.slidedelete), which no registry here serves: written from the app's calls. */
package com.handmark.slidedelete;

/** Fills the menu of each list row when the row is made. */
public interface SwipeMenuCreator {
    void create(SwipeMenu menu);
}
