/*
 * Stand-in for the Baidu OAuth SDK's sign-in dialog (sign-in is not rebuilt): only its listener type.
 */
package com.peldaro.ifensiapp.baidu;

import android.os.Bundle;

public class BaiduDialog {

    public interface BaiduDialogListener {
        void onComplete(Bundle values);

        void onBaiduException(BaiduException e);

        void onError(BaiduDialogError e);

        void onCancel();
    }
}
