/*
 * Callback contract that reports a permission request as either a list of denied permission names
 * or a grant.
 */
package com.peldaro.ifensiapp.view.IListener;

import java.util.List;

public interface PerMissionsListener {

    void onDenied(List<String> permissions);

    void onGranted();

}
