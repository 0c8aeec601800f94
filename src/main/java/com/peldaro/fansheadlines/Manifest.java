/*
 * Holds the app's custom permission names as string constants in a nested permission class, so
 * code can refer to them by field.
 */
package com.peldaro.fansheadlines;

public final class Manifest {
  public static final class permission {
    public static final String JPUSH_MESSAGE="com.peldaro.fansheadlines.permission.JPUSH_MESSAGE";
    public static final String MIPUSH_RECEIVE="com.peldaro.fansheadlines.permission.MIPUSH_RECEIVE";
    public static final String RECEIVE_MSG="com.peldaro.fansheadlines.permission.RECEIVE_MSG";
  }
}
