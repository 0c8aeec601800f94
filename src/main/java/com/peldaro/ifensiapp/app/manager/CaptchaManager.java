/*
 * Shows an addition question in a dialog and reports the outcome through the listener. The
 * positive button checks the answer; the dismiss listener covers every other way the dialog
 * closes, and the shared answered flag keeps the two from both reporting.
 */
package com.peldaro.ifensiapp.app.manager;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.text.InputType;
import android.widget.EditText;

import com.peldaro.ifensiapp.view.IListener.OnCaptchaListener;

import java.util.Random;
import java.util.UUID;

/**
 * 人机验证：弹出一道加法题，答对回调 ("true", 本次验证串, msg)，答错或取消回调 ("false", "", msg)。
 * 每次 execute 恰好回调一次。
 */
public class CaptchaManager {

    private final Activity activity;
    private final Random random = new Random();

    public CaptchaManager(Activity activity) {
        this.activity = activity;
    }

    public void execute(final OnCaptchaListener listener) {
        // Each operand is 1 to 9, so the expected answer ranges from 2 to 18.
        final int a = 1 + random.nextInt(9);
        final int b = 1 + random.nextInt(9);
        final EditText input = new EditText(activity);
        input.setInputType(InputType.TYPE_CLASS_NUMBER);
        // A one-element array so the anonymous listeners can change it.
        final boolean[] answered = {false};
        new AlertDialog.Builder(activity)
                .setTitle("安全验证")
                .setMessage("请输入 " + a + " + " + b + " 的结果")
                .setView(input)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        answered[0] = true;
                        // Compares text after trimming: for 3 + 4, an entry of " 7 " passes while
                        // "07" fails.
                        if (String.valueOf(a + b).equals(input.getText().toString().trim())) {
                            // The success token is a random UUID with its dashes removed, 32 hex
                            // characters.
                            listener.onValidate("true", UUID.randomUUID().toString().replace("-", ""), "验证通过");
                        } else {
                            listener.onValidate("false", "", "验证失败");
                        }
                    }
                })
                .setNegativeButton("取消", null)
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        // The dialog also dismisses after the positive button, which has already
                        // reported, so only the cancel button or another way of closing reaches
                        // this call.
                        if (!answered[0]) {
                            answered[0] = true;
                            listener.onValidate("false", "", "验证取消");
                        }
                    }
                })
                .show();
    }
}
