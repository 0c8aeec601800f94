/*
 * Builds and shows the app's toasts, its loading dialog, and its hint, input, picker, choice and
 * anchor-card dialogs through one lazily created shared instance. The only state is the reused
 * text toast and the loading dialog, so callers must go through getInstance(). Most dialogs start
 * from one of three private builders (createHintDialog, createInputDialog and createChoiceDialog),
 * which return a dialog that is filled but not yet shown. The public method then wires the buttons
 * and calls show() last. Results go back through the listener interfaces, as parsed text, a
 * position, or a plain left or right click.
 */
package com.peldaro.ifensiapp.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.Html;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.peldaro.fansheadlines.R;
import com.peldaro.ifensiapp.adapter.WheelAdapter;
import com.peldaro.ifensiapp.bean.UrlClass;
import com.peldaro.ifensiapp.callback.IOnClickOkListener;
import com.peldaro.ifensiapp.callback.IOnClickOkWithParamsListener;
import com.peldaro.ifensiapp.event.IFEvent;
import com.peldaro.ifensiapp.ui.common.MultiImageSelectActivity;
import com.peldaro.ifensiapp.ui.user.liver.ManagerActivity;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

/**
 * Toasts, the loading dialog and the app's dialogs. Dialogs showing HTML text (<font> tags) render
 * it; a dialog's button dismisses it before calling the listener, except where the caller gets the
 * click itself (showVeryfyDialog, showBuiltVeryfiyDialog's OK, showBroaderDialog) and dismisses.
 */
public class DialogUtil {

    /** Request codes UserDataActivity.onActivityResult expects from the head image dialog. */
    private static final int REQUEST_ALBUM = 272;
    private static final int REQUEST_CAMERA = 274;
    /** Group score one SMS costs; the callers subtract smsnums * 20 after an exchange. */
    private static final int SCORE_PER_SMS = 20;
    /**
     * One pattern serves both to parse the TextView's current text in showTimeDialog and to write
     * the chosen time back, so a value written once can be read back the next time.
     */
    private static final String TIME_FORMAT = "yyyy-MM-dd HH:mm";

    /**
     * Created on the first getInstance() call and kept for the life of the process, together with
     * the toast and loading dialog it holds.
     */
    private static DialogUtil instance;

    /**
     * The last text toast from makeToast, kept so the next call can cancel it before showing its
     * own.
     */
    private Toast toast;
    /**
     * The open loading dialog, or null once dismissLoading has run; only one exists at a time.
     */
    private Dialog loadingDialog;

    private DialogUtil() {
    }

    /**
     * Lazy creation with no locking, so the first call builds the instance and later calls return
     * the same one.
     */
    public static DialogUtil getInstance() {
        if (instance == null) {
            instance = new DialogUtil();
        }
        return instance;
    }

    /** Two buttons of a dialog: left and right. */
    public interface OnButtonListener {
        /**
         * Called after the dialog is dismissed, for the button with id btn_hint_cancel.
         */
        void onClickLeft();

        /**
         * Called after the dialog is dismissed, for the button with id btn_hint_sure.
         */
        void onClickRight();
    }

    // ------------------------------------------------------------------ toasts

    /** Shows text in one reused toast, replacing the one still showing. Empty text shows nothing. */
    public void makeToast(Context context, String text) {
        // A null context or an empty text returns before the old toast is touched, so the previous
        // message keeps showing.
        if (context == null || TextUtils.isEmpty(text)) {
            return;
        }
        // Cancelling first means quick repeated calls replace the message instead of queueing one
        // toast after another.
        if (toast != null) {
            toast.cancel();
        }
        toast = Toast.makeText(context.getApplicationContext(), text, Toast.LENGTH_SHORT);
        toast.show();
    }

    /**
     * Resolves the resource and goes through the String overload, so it gets the same replacement
     * and empty-text handling.
     */
    public void makeToast(Context context, int resId) {
        if (context == null) {
            return;
        }
        makeToast(context, context.getString(resId));
    }

    /**
     * Unlike makeToast, this builds a fresh toast each time and does not touch the shared one, so
     * it neither cancels nor is cancelled by makeToast.
     */
    public void showShortToast(Context context, int resId) {
        if (context == null) {
            return;
        }
        Toast.makeText(context.getApplicationContext(), resId, Toast.LENGTH_SHORT).show();
    }

    /**
     * Combo result: type 0 for a gift sent in a live room, 1 for a star supported on the rank.
     */
    public void showSendGiftToast(Context context, int type, int combo, String starcharm) {
        if (context == null) {
            return;
        }
        // The main line joins the success text, two spaces and the combo text. For example, type 0
        // with combo 3 gives the gift text followed by the combo string filled with 3.
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_util_toast, null);
        ((TextView) view.findViewById(R.id.tv_dialog_util_toast)).setText(
                (type == 0 ? context.getString(R.string.dialog_util_send_gift_ok) : context.getString(R.string.dialog_util_support_ok))
                        + "  " + context.getString(R.string.dialog_util_combo, combo));
        TextView tvCharm = (TextView) view.findViewById(R.id.tv_dialog_util_toast_sub);
        // The charm line stays hidden unless starcharm has text.
        if (!TextUtils.isEmpty(starcharm)) {
            tvCharm.setText(context.getString(R.string.dialog_util_star_charm, starcharm));
            tvCharm.setVisibility(View.VISIBLE);
        }
        showViewToast(context, view);
    }

    /** Shown after following someone: the head image and the name. */
    public void showAttentionToast(Context context, String headface, String username) {
        if (context == null) {
            return;
        }
        // Uses the same toast layout as the gift toast; the name and head image are optional and
        // stay hidden when empty.
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_util_toast, null);
        ((TextView) view.findViewById(R.id.tv_dialog_util_toast)).setText(R.string.dialog_util_follow_ok);
        if (!TextUtils.isEmpty(username)) {
            TextView tvName = (TextView) view.findViewById(R.id.tv_dialog_util_toast_sub);
            tvName.setText(username);
            tvName.setVisibility(View.VISIBLE);
        }
        if (!TextUtils.isEmpty(headface)) {
            ImageView ivHead = (ImageView) view.findViewById(R.id.iv_dialog_util_toast);
            ivHead.setVisibility(View.VISIBLE);
            // The head image is loaded by URL through GlideUtils in rounded form.
            GlideUtils.loadUrlWithRound(ivHead, headface);
        }
        showViewToast(context, view);
    }

    /**
     * Shows a custom-view toast centred on screen. It is not stored in the toast field, so
     * makeToast never cancels it.
     */
    private void showViewToast(Context context, View view) {
        Toast viewToast = new Toast(context.getApplicationContext());
        viewToast.setView(view);
        viewToast.setDuration(Toast.LENGTH_SHORT);
        viewToast.setGravity(Gravity.CENTER, 0, 0);
        viewToast.show();
    }

    // ------------------------------------------------------------------ loading

    /** Shows the one loading dialog, replacing any still open. resId 0 shows no text. */
    public void showLoadingDialog(Context context, int resId) {
        // Dismissing first keeps a single loading dialog, so a second call replaces the first and
        // the field never points to a dialog left on screen.
        dismissLoading();
        loadingDialog = new Dialog(context, R.style.DialogUtilStyle);
        loadingDialog.setContentView(R.layout.dialog_util_loading);
        TextView tvMessage = (TextView) loadingDialog.findViewById(R.id.tv_dialog_util_loading);
        // A resId of 0 hides the message view entirely instead of setting empty text.
        if (resId == 0) {
            tvMessage.setVisibility(View.GONE);
        } else {
            tvMessage.setText(resId);
        }
        // Touches outside the dialog do not close it. Back still can, because cancelable is left
        // at the Dialog default, and dismissLoading copes with that through isShowing().
        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.show();
    }

    /**
     * Safe to call repeatedly: the null check and the reset below make later calls do nothing
     * until a new loading dialog is shown.
     */
    public void dismissLoading() {
        if (loadingDialog != null) {
            if (loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            // Cleared even when the dialog was already gone (for example after a back press), so
            // the next showLoadingDialog starts from a clean state.
            loadingDialog = null;
        }
    }

    // ------------------------------------------------------------------ hint dialogs

    /** One button; content may hold HTML. */
    public Dialog showHintDialog(Context context, String title, String content, String btnText) {
        // No listener, and both back and outside touches close the dialog.
        return showHintDialog(context, title, content, btnText, null, true, true);
    }

    /**
     * One button, which calls listener.onClickOk() (listener may be null). content is a String that
     * may hold HTML, or already styled text.
     */
    public Dialog showHintDialog(Context context, String title, CharSequence content, String btnText,
                                 final IOnClickOkListener listener, boolean cancelable, boolean canceledOnTouchOutside) {
        // Only a String is routed through fromHtml; a CharSequence that already carries spans is
        // passed unchanged so its styling survives. The null left text leaves a single button.
        final Dialog dialog = createHintDialog(context, title,
                content instanceof String ? fromHtml((String) content) : content, null, btnText);
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        // Only the right button is wired, because createHintDialog hid the left one.
        dialog.findViewById(R.id.btn_hint_sure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (listener != null) {
                    listener.onClickOk();
                }
            }
        });
        dialog.show();
        return dialog;
    }

    /**
     * Either two buttons (left: confirm, right: cancel; leftBg/rightBg, when positive, are their
     * backgrounds) or, with isSingleButton, one button showing singleText that calls onClickRight.
     * With isSpannable the message is spannable instead of content.
     */
    public Dialog showHintDialog(Context context, String title, String content, boolean isSpannable,
                                 CharSequence spannable, boolean cancelable, boolean isSingleButton,
                                 String singleText, int leftBg, int rightBg, final OnButtonListener listener) {
        // Only one of the two message sources is used. With isSpannable, content is ignored;
        // without it, spannable is ignored.
        CharSequence message = isSpannable ? spannable : fromHtml(content);
        final Dialog dialog;
        // A single button passes a null leftText, which hides the left button and its divider.
        // setButtonListener still routes the right button to onClickRight. An empty singleText
        // keeps the label from the layout.
        if (isSingleButton) {
            dialog = createHintDialog(context, title, message, null, singleText);
        } else {
            dialog = createHintDialog(context, title, message,
                    context.getString(R.string.dialog_util_ok), context.getString(R.string.dialog_util_cancel));
            // Zero or a negative value keeps the layout's own background.
            if (leftBg > 0) {
                dialog.findViewById(R.id.btn_hint_cancel).setBackgroundResource(leftBg);
            }
            if (rightBg > 0) {
                dialog.findViewById(R.id.btn_hint_sure).setBackgroundResource(rightBg);
            }
        }
        // Only back-press cancelling is set here; outside touches keep the Dialog default.
        dialog.setCancelable(cancelable);
        setButtonListener(dialog, listener);
        dialog.show();
        return dialog;
    }

    /** Left and right buttons with the given texts. */
    public Dialog showStandardDialog(Context context, String title, String content, String leftText,
                                     String rightText, boolean cancelable, OnButtonListener listener) {
        // A null leftText hides the left button, as in createHintDialog; an empty rightText keeps
        // the layout label.
        Dialog dialog = createHintDialog(context, title, fromHtml(content), leftText, rightText);
        dialog.setCancelable(cancelable);
        setButtonListener(dialog, listener);
        dialog.show();
        return dialog;
    }

    /**
     * Cancel and sureText buttons (ids R.id.btn_hint_cancel and R.id.btn_hint_sure). Both clicks go
     * to listener, which dismisses the dialog.
     */
    public Dialog showVeryfyDialog(Context context, String title, String content, String sureText,
                                   View.OnClickListener listener) {
        // Neither button dismisses the dialog here. The caller keeps the returned Dialog to close
        // it.
        Dialog dialog = createHintDialog(context, title, fromHtml(content),
                context.getString(R.string.dialog_util_cancel), sureText);
        // The same listener gets both clicks, so it must tell them apart by the view id.
        dialog.findViewById(R.id.btn_hint_cancel).setOnClickListener(listener);
        dialog.findViewById(R.id.btn_hint_sure).setOnClickListener(listener);
        dialog.show();
        return dialog;
    }

    /**
     * cancelText closes the dialog; okText (id R.id.tv_ok) goes to listener, which dismisses it.
     */
    public Dialog showBuiltVeryfiyDialog(Context context, String content, String cancelText, String okText,
                                         View.OnClickListener listener) {
        // Uses its own layout rather than createHintDialog, and the content is set as plain text
        // without HTML rendering.
        final Dialog dialog = new Dialog(context, R.style.DialogUtilStyle);
        dialog.setContentView(R.layout.dialog_util_built);
        ((TextView) dialog.findViewById(R.id.tv_dialog_util_message)).setText(content);
        TextView tvCancel = (TextView) dialog.findViewById(R.id.tv_cancel);
        TextView tvOk = (TextView) dialog.findViewById(R.id.tv_ok);
        tvCancel.setText(cancelText);
        tvOk.setText(okText);
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // The OK view keeps the dialog open until the listener dismisses it, using the returned
        // Dialog.
        tvOk.setOnClickListener(listener);
        dialog.show();
        return dialog;
    }

    /** Cancel and OK; OK calls listener.onClickOk(null). */
    public void showCommonDialog(Context context, String content, IOnClickOkWithParamsListener<?> listener) {
        // The empty title is hidden by setText, so only the content and the two buttons show.
        showCommonDialog(context, "", content, context.getString(R.string.dialog_util_ok), listener);
    }

    public void showCommonDialog(Context context, String title, String content, String okText,
                                 final IOnClickOkWithParamsListener<?> listener) {
        // The left button is labelled cancel; only the right button is given a listener below.
        final Dialog dialog = createHintDialog(context, title, fromHtml(content),
                context.getString(R.string.dialog_util_cancel), okText);
        // Dismisses before the callback, and a null listener just closes the dialog.
        dialog.findViewById(R.id.btn_hint_sure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (listener != null) {
                    listener.onClickOk(null);
                }
            }
        });
        dialog.show();
    }

    /** Asks before removing a picked image; OK calls listener.onClickOk(). */
    public void showRemoveImgDialog(Context context, final IOnClickOkListener listener) {
        // The message is a resource string passed as plain text, not through fromHtml.
        final Dialog dialog = createHintDialog(context, "", context.getString(R.string.dialog_util_remove_img),
                context.getString(R.string.dialog_util_cancel), context.getString(R.string.dialog_util_ok));
        dialog.findViewById(R.id.btn_hint_sure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // listener is called with no null check, so callers must pass one.
                listener.onClickOk();
            }
        });
        dialog.show();
    }

    /**
     * Update notice: "later" (onClickLeft, hidden when the update is forced, i.e. not cancelable)
     * and btnText (onClickRight).
     */
    public void showNewUpdateDialog(Context context, String title, String content, boolean cancelable,
                                    String btnText, OnButtonListener listener) {
        // When not cancelable, leftText is null, which removes the "later" button and leaves the
        // update button alone. The content is passed as is, without HTML rendering.
        Dialog dialog = createHintDialog(context, title, content,
                cancelable ? context.getString(R.string.dialog_util_later) : null, btnText);
        // Together with the line below, a forced update cannot be closed by back or by touching
        // outside; only the update button remains.
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(false);
        setButtonListener(dialog, listener);
        dialog.show();
    }

    /** Result of an SMS exchange: the text of resId and the group score left. */
    public void showSucceedDialog(Context context, int resId, int score) {
        // The title comes from resId and the message is the score-left template filled with score.
        // It goes through the four-argument hint dialog, so one OK button closes it.
        showHintDialog(context, context.getString(resId),
                context.getString(R.string.dialog_util_succeed_score, score),
                context.getString(R.string.dialog_util_ok));
    }

    /** A question and its answer. */
    public void showFeedbackContentDialog(Context context, String question, String answer) {
        // Question and answer are joined with a blank line and passed as plain text, so the
        // newlines are kept without HTML conversion.
        Dialog dialog = createHintDialog(context, context.getString(R.string.dialog_util_feedback_title),
                question + "\n\n" + answer, null, context.getString(R.string.dialog_util_ok));
        TextView tvMessage = (TextView) dialog.findViewById(R.id.tv_dialog_util_message);
        // Aligned left so the two paragraphs read as a block rather than centred lines.
        tvMessage.setGravity(Gravity.LEFT);
        // With a null listener, the OK button only dismisses the dialog.
        setButtonListener(dialog, null);
        dialog.show();
    }

    // ------------------------------------------------------------------ input dialogs

    /**
     * Edits a text (type 0: nickname, 1: e-mail). OK passes the trimmed text, which must not be
     * empty and, for type 1, must be an e-mail address.
     */
    public void showEditTextDialog(final Context context, String title, String content, final int type,
                                   final IOnClickOkWithParamsListener<String> listener) {
        // The empty message hides the message view, so only the title and the input field show.
        final Dialog dialog = createInputDialog(context, title, "");
        final EditText etInput = (EditText) dialog.findViewById(R.id.et_dialog_util_input);
        // Only type 1 switches the keyboard to e-mail input; every other type keeps the layout's
        // input type and is checked only for being non-empty.
        if (type == 1) {
            etInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        }
        etInput.setText(content);
        // Puts the cursor after the existing text so the user can keep typing.
        etInput.setSelection(etInput.getText().length());
        dialog.findViewById(R.id.btn_hint_sure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = etInput.getText().toString().trim();
                // Invalid input shows a toast and leaves the dialog open for another try.
                if (TextUtils.isEmpty(text)) {
                    makeToast(context, R.string.dialog_util_input_empty);
                } else if (type == 1 && !Patterns.EMAIL_ADDRESS.matcher(text).matches()) {
                    makeToast(context, R.string.dialog_util_email_error);
                } else {
                    // Dismissed before the callback; listener must not be null.
                    dialog.dismiss();
                    listener.onClickOk(text);
                }
            }
        });
        dialog.show();
    }

    /**
     * Asks how many SMS to buy with the group score (20 points each). OK passes the count as text,
     * a positive number the score covers.
     */
    public void showExchangeSmsDialog(final Context context, final int score,
                                      final IOnClickOkWithParamsListener<String> listener) {
        // The message template gets the current score and the cost per SMS.
        final Dialog dialog = createInputDialog(context, context.getString(R.string.dialog_util_exchange_title),
                context.getString(R.string.dialog_util_exchange_msg, score, SCORE_PER_SMS));
        final EditText etInput = (EditText) dialog.findViewById(R.id.et_dialog_util_input);
        etInput.setInputType(InputType.TYPE_CLASS_NUMBER);
        etInput.setHint(R.string.dialog_util_exchange_hint);
        dialog.findViewById(R.id.btn_hint_sure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any text that is not a whole number gives -1, including empty text, and so does
                // a negative number; both fail the check below.
                int count = parseNumber(etInput.getText().toString());
                if (count <= 0) {
                    makeToast(context, R.string.dialog_util_exchange_hint);
                } else if ((long) count * SCORE_PER_SMS > score) {
                    makeToast(context, R.string.dialog_util_exchange_lack);
                } else {
                    // The count is passed as its decimal text, for example "5".
                    dialog.dismiss();
                    listener.onClickOk(String.valueOf(count));
                }
            }
        });
        dialog.show();
    }

    /**
     * Energy dialog with the icon iconRes. With isHint, strs are title and text, and OK calls
     * onClickOk(null). Otherwise strs are: title, label and value of what one owns, label and
     * default of the amount to enter, and a tip; OK passes the amount as text, a positive number no
     * larger than the owned value.
     */
    public void showFansJihadDialog(final Context context, boolean isHint, boolean cancelable,
                                    boolean canceledOnTouchOutside, int iconRes,
                                    final IOnClickOkWithParamsListener<String> listener, String... strs) {
        // Built from its own layout with an icon, and with separate views for the hint text and
        // the input form.
        final Dialog dialog = new Dialog(context, R.style.DialogUtilStyle);
        dialog.setContentView(R.layout.dialog_util_jihad);
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        ImageView ivIcon = (ImageView) dialog.findViewById(R.id.iv_dialog_util_icon);
        // A non-positive iconRes hides the icon view.
        if (iconRes > 0) {
            ivIcon.setImageResource(iconRes);
        } else {
            ivIcon.setVisibility(View.GONE);
        }
        // arg turns a missing or null entry into "", so a missing title hides the title view.
        setText(dialog, R.id.tv_dialog_util_title, arg(strs, 0));
        TextView tvMessage = (TextView) dialog.findViewById(R.id.tv_dialog_util_message);
        View inputLayout = dialog.findViewById(R.id.ll_dialog_util_input);
        final EditText etInput = (EditText) dialog.findViewById(R.id.et_dialog_util_input);
        // Read before the branch, so the OK handler can later use it as the upper limit.
        final String owned = arg(strs, 2);
        if (isHint) {
            tvMessage.setText(arg(strs, 1));
            inputLayout.setVisibility(View.GONE);
        } else {
            tvMessage.setVisibility(View.GONE);
            ((TextView) dialog.findViewById(R.id.tv_dialog_util_label1)).setText(arg(strs, 1));
            ((TextView) dialog.findViewById(R.id.tv_dialog_util_value1)).setText(owned);
            ((TextView) dialog.findViewById(R.id.tv_dialog_util_label2)).setText(arg(strs, 3));
            // The default amount goes into the field, with the cursor placed after it.
            etInput.setText(arg(strs, 4));
            etInput.setSelection(etInput.getText().length());
            ((TextView) dialog.findViewById(R.id.tv_dialog_util_tip)).setText(arg(strs, 5));
        }
        // Copied into a final local so the anonymous listener below can read it.
        final boolean hintOnly = isHint;
        // Cancel only dismisses, in both modes.
        dialog.findViewById(R.id.btn_hint_cancel).setOnClickListener(dismissOnClick(dialog));
        dialog.findViewById(R.id.btn_hint_sure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (hintOnly) {
                    dialog.dismiss();
                    listener.onClickOk(null);
                    return;
                }
                // Both values go through parseNumber, so unreadable text gives -1.
                int amount = parseNumber(etInput.getText().toString());
                // When owned is not a whole number, max is -1 and the upper-limit check is
                // skipped. Any positive amount is then accepted.
                int max = parseNumber(owned);
                if (amount <= 0) {
                    makeToast(context, R.string.dialog_util_amount_invalid);
                } else if (max >= 0 && amount > max) {
                    makeToast(context, R.string.dialog_util_amount_over);
                } else {
                    // listener must not be null in either mode.
                    dialog.dismiss();
                    listener.onClickOk(String.valueOf(amount));
                }
            }
        });
        dialog.show();
    }

    // ------------------------------------------------------------------ pickers

    /** Picks one entry of adapter; OK passes its 0-based position (the caller dismisses). */
    public Dialog showOneWheelDiaog(Context context, WheelAdapter adapter,
                                    final IOnClickOkWithParamsListener<Integer> listener) {
        // Uses a NumberPicker from the picker layout under a fixed title.
        final Dialog dialog = new Dialog(context, R.style.DialogUtilStyle);
        dialog.setContentView(R.layout.dialog_util_picker);
        setText(dialog, R.id.tv_dialog_util_title, context.getString(R.string.dialog_util_wheel_title));
        final NumberPicker picker = (NumberPicker) dialog.findViewById(R.id.np_dialog_util);
        List<com.peldaro.ifensiapp.view.wheelview.WheelTextInfo> data = adapter.getData();
        // A null list is treated like an empty one.
        final int count = data == null ? 0 : data.size();
        // With no entries, the picker keeps its layout defaults and no texts are set.
        if (count > 0) {
            String[] texts = new String[count];
            for (int i = 0; i < count; i++) {
                texts[i] = data.get(i).mText;
            }
            // Positions map one to one onto the picker values. Three entries give the range 0 to
            // 2, and choosing the second entry makes getValue() return 1.
            picker.setMinValue(0);
            picker.setMaxValue(count - 1);
            picker.setDisplayedValues(texts);
            // No wrapping, so scrolling stops at the first and last entries.
            picker.setWrapSelectorWheel(false);
        }
        dialog.findViewById(R.id.btn_hint_cancel).setOnClickListener(dismissOnClick(dialog));
        dialog.findViewById(R.id.btn_hint_sure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With nothing to pick, OK just closes the dialog and the listener is never
                // called.
                if (count == 0) {
                    dialog.dismiss();
                    return;
                }
                // The dialog stays open after this; the caller dismisses it through the returned
                // Dialog.
                listener.onClickOk(picker.getValue());
            }
        });
        // Returned so the caller can dismiss it after handling the choice.
        dialog.show();
        return dialog;
    }

    /**
     * Picks a date and time, starting from the text of textView when it holds "yyyy-MM-dd HH:mm",
     * and writes the choice back in that form.
     */
    public void showTimeDialog(Context context, final TextView textView) {
        final Dialog dialog = new Dialog(context, R.style.DialogUtilStyle);
        dialog.setContentView(R.layout.dialog_util_time);
        // Built per call and captured by the OK handler, which formats the result with the same
        // pattern.
        final SimpleDateFormat format = new SimpleDateFormat(TIME_FORMAT, Locale.CHINA);
        Calendar calendar = Calendar.getInstance();
        String current = textView.getText().toString().trim();
        // Empty or unparseable text leaves the calendar at the current moment.
        if (!TextUtils.isEmpty(current)) {
            try {
                // A parse failure leaves the calendar unchanged, so the pickers start from now.
                calendar.setTime(format.parse(current));
            } catch (ParseException e) {
                // not a time yet: start from now
            }
        }
        final DatePicker datePicker = (DatePicker) dialog.findViewById(R.id.dp_dialog_util);
        final TimePicker timePicker = (TimePicker) dialog.findViewById(R.id.tp_dialog_util);
        // Calendar months are 0-based, as DatePicker expects, so the values pass through
        // unconverted.
        datePicker.updateDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH));
        // The picker uses 24-hour mode to match HH in the pattern, so hours 0 to 23 round-trip.
        timePicker.setIs24HourView(true);
        timePicker.setCurrentHour(calendar.get(Calendar.HOUR_OF_DAY));
        timePicker.setCurrentMinute(calendar.get(Calendar.MINUTE));
        dialog.findViewById(R.id.btn_hint_cancel).setOnClickListener(dismissOnClick(dialog));
        dialog.findViewById(R.id.btn_hint_sure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts from now, and every field the pattern shows is then overwritten. Seconds
                // are set to 0, and the milliseconds left over from now are dropped by the
                // pattern.
                Calendar chosen = Calendar.getInstance();
                chosen.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth(),
                        timePicker.getCurrentHour(), timePicker.getCurrentMinute(), 0);
                // The text is written before the dialog closes; there is no listener, and the
                // TextView itself carries the result.
                textView.setText(format.format(chosen.getTime()));
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    // ------------------------------------------------------------------ choice dialogs

    /** strs[0] calls onClickTop, strs[1] onClickBottom; strs[2], if given, labels the cancel button. */
    public void showManagerDialog(Context context, final ManagerActivity.IFOnClickListener listener, String[] strs) {
        // Only the first two entries become options; missing entries become "" buttons through
        // arg. The empty title is hidden.
        final Dialog dialog = createChoiceDialog(context, "", new String[]{arg(strs, 0), arg(strs, 1)},
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The tag is the option index set in createChoiceDialog: 0 for the first
                        // option, anything else for the second.
                        if ((Integer) v.getTag() == 0) {
                            listener.onClickTop();
                        } else {
                            listener.onClickBottom();
                        }
                    }
                });
        // Without a third entry, the cancel button keeps its layout label.
        if (!TextUtils.isEmpty(arg(strs, 2))) {
            ((TextView) dialog.findViewById(R.id.btn_hint_cancel)).setText(arg(strs, 2));
        }
        dialog.show();
    }

    /**
     * New head image from the camera (the photo file goes out as IFEvent.IFTempFileEvent, result
     * code 274) or from the album (MultiImageSelectActivity with one image, result code 272).
     */
    public void showModifyHeadfaceDialog(final Activity activity) {
        // Takes an Activity, not a Context, because both options call startActivityForResult on
        // it.
        createChoiceDialog(activity, activity.getString(R.string.dialog_util_headface_title),
                new String[]{activity.getString(R.string.dialog_util_camera), activity.getString(R.string.dialog_util_album)},
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tag 0 is the camera option and tag 1 is the album option, in the order
                        // of the options array.
                        if ((Integer) v.getTag() == 0) {
                            Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                            // When no app can handle the capture intent, a toast is shown and
                            // nothing is started.
                            if (cameraIntent.resolveActivity(activity.getPackageManager()) == null) {
                                makeToast(activity, R.string.dialog_util_no_camera);
                                return;
                            }
                            // The photo's target file is created before the camera starts, so the
                            // capture writes to a known path.
                            File tempFile = FileUtil.createTmpFile(activity);
                            // Posted before the camera is launched, so a subscriber already holds
                            // the file when the result with code 274 arrives.
                            EventBus.getDefault().post(new IFEvent.IFTempFileEvent(tempFile));
                            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempFile));
                            // The result comes back to this activity's onActivityResult with
                            // REQUEST_CAMERA.
                            activity.startActivityForResult(cameraIntent, REQUEST_CAMERA);
                        } else {
                            // The album path goes to the in-app image selector instead of a system
                            // picker.
                            Intent intent = new Intent(activity, MultiImageSelectActivity.class);
                            intent.putExtra("INTENT_BEAN", 1);
                            activity.startActivityForResult(intent, REQUEST_ALBUM);
                        }
                    }
                }).show();
    }

    /** Developer switch between the test (0) and online (1) servers; announces IFIdeChangeEvent. */
    public void showModelDialog(final Context context) {
        // The array index equals the server value: 0 for test and 1 for online.
        final String[] models = {context.getString(R.string.dialog_util_model_test),
                context.getString(R.string.dialog_util_model_online)};
        // Any stored value other than 0 is shown as online, and that name goes into the title.
        int current = UrlClass.newInstance().getCurrentIde() == 0 ? 0 : 1;
        createChoiceDialog(context, context.getString(R.string.dialog_util_model_title, models[current]), models,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The option index is used directly as the new server value.
                        int ide = (Integer) v.getTag();
                        // Stored first, then announced on the default EventBus, so subscribers
                        // reading UrlClass already see the new value.
                        UrlClass.newInstance().setCurrentIde(ide);
                        EventBus.getDefault().post(new IFEvent.IFIdeChangeEvent(ide));
                        makeToast(context, context.getString(R.string.dialog_util_model_changed, models[ide]));
                    }
                }).show();
    }

    /**
     * Share targets as buttons; the chosen one is shared through ShareUtil. A non-empty id is
     * reported as an article (type 2, as the news pages do).
     */
    public void showShareDialog(final Context context, final String id, final String title, final String content,
                                final String url, final String imgUrl) {
        // Platform names line up index by index with the labels below, so one tag selects both.
        final String[] platforms = {Wechat.NAME, WechatMoments.NAME, QQ.NAME, QZone.NAME, SinaWeibo.NAME};
        String[] names = {context.getString(R.string.dialog_util_share_wechat),
                context.getString(R.string.dialog_util_share_moments),
                context.getString(R.string.dialog_util_share_qq),
                context.getString(R.string.dialog_util_share_qzone),
                context.getString(R.string.dialog_util_share_sina)};
        createChoiceDialog(context, context.getString(R.string.dialog_util_share_title), names,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The tag is the option's index from createChoiceDialog.
                        String platform = platforms[(Integer) v.getTag()];
                        // Without an id, the type is -1; with one, it is 2.
                        int type = TextUtils.isEmpty(id) ? -1 : 2;
                        ShareUtil.getInstance().showShare(context, id, type, platform, title, content, url,
                                imgUrl, null, "");
                    }
                }).show();
    }

    // ------------------------------------------------------------------ anchor dialog

    /**
     * Anchor card. Its close, subscribe, gift (shown when isGift) and page buttons (ids
     * R.id.iv_dialog_close, tv_dialog_subcrip, tv_dialog_gift, tv_dialog_broader_page) go to
     * listener, which dismisses the dialog.
     */
    public Dialog showBroaderDialog(Context context, String nick, String introduce, String subscribers,
                                    String headface, View.OnClickListener listener, boolean isGift,
                                    boolean isSubcrip) {
        // The listener does all the work; this dialog is only returned and never dismissed here.
        Dialog dialog = new Dialog(context, R.style.DialogUtilStyle);
        dialog.setContentView(R.layout.dialog_util_broader);
        setText(dialog, R.id.tv_dialog_util_title, nick);
        setText(dialog, R.id.tv_dialog_util_message, introduce);
        ((TextView) dialog.findViewById(R.id.tv_dialog_util_subscribers)).setText(
                context.getString(R.string.dialog_util_subscribers, subscribers));
        ImageView ivHead = (ImageView) dialog.findViewById(R.id.iv_dialog_util_head);
        // With no URL, the head view keeps the image from the layout.
        if (!TextUtils.isEmpty(headface)) {
            GlideUtils.loadUrlWithRound(ivHead, headface);
        }
        TextView tvSubcrip = (TextView) dialog.findViewById(R.id.tv_dialog_subcrip);
        // Only the label depends on isSubcrip; the click still goes to the same listener either
        // way.
        tvSubcrip.setText(isSubcrip ? R.string.dialog_util_subscribed : R.string.dialog_util_subscribe);
        // The gift view is hidden when isGift is false but still gets the listener below.
        dialog.findViewById(R.id.tv_dialog_gift).setVisibility(isGift ? View.VISIBLE : View.GONE);
        // All four views share one listener, which must tell them apart by view id.
        dialog.findViewById(R.id.iv_dialog_close).setOnClickListener(listener);
        tvSubcrip.setOnClickListener(listener);
        dialog.findViewById(R.id.tv_dialog_gift).setOnClickListener(listener);
        dialog.findViewById(R.id.tv_dialog_broader_page).setOnClickListener(listener);
        dialog.show();
        return dialog;
    }

    // ------------------------------------------------------------------ helpers

    /**
     * A dialog_util_hint dialog, not shown yet. An empty title or message is hidden; a null
     * leftText hides the left button.
     */
    private Dialog createHintDialog(Context context, String title, CharSequence message, String leftText,
                                    String rightText) {
        // Every dialog here uses DialogUtilStyle and the hint layout; the caller sets cancel
        // behaviour and wires the buttons.
        Dialog dialog = new Dialog(context, R.style.DialogUtilStyle);
        dialog.setContentView(R.layout.dialog_util_hint);
        setText(dialog, R.id.tv_dialog_util_title, title);
        setText(dialog, R.id.tv_dialog_util_message, message);
        Button btnLeft = (Button) dialog.findViewById(R.id.btn_hint_cancel);
        // Only null hides the left button; an empty leftText keeps it with the layout's label. Its
        // divider is hidden with it so no stray line remains.
        if (leftText == null) {
            btnLeft.setVisibility(View.GONE);
            dialog.findViewById(R.id.v_dialog_util_divider).setVisibility(View.GONE);
        } else {
            btnLeft.setText(leftText);
        }
        // An empty rightText keeps the right button's label from the layout.
        if (!TextUtils.isEmpty(rightText)) {
            ((Button) dialog.findViewById(R.id.btn_hint_sure)).setText(rightText);
        }
        return dialog;
    }

    /** A dialog_util_input dialog with cancel wired, not shown yet. */
    private Dialog createInputDialog(Context context, String title, String message) {
        // The input layout provides the title, message, an EditText and two buttons.
        Dialog dialog = new Dialog(context, R.style.DialogUtilStyle);
        dialog.setContentView(R.layout.dialog_util_input);
        setText(dialog, R.id.tv_dialog_util_title, title);
        setText(dialog, R.id.tv_dialog_util_message, message);
        // Only cancel is wired here. Each caller adds its own OK handler, which validates the
        // input before dismissing.
        dialog.findViewById(R.id.btn_hint_cancel).setOnClickListener(dismissOnClick(dialog));
        return dialog;
    }

    /**
     * A dialog_util_choice dialog, not shown yet: one button per option, tagged with its index. A
     * click dismisses the dialog, then goes to onOption.
     */
    private Dialog createChoiceDialog(Context context, String title, String[] options,
                                      final View.OnClickListener onOption) {
        // Options are added as buttons to a LinearLayout, and a separate cancel button closes the
        // dialog.
        final Dialog dialog = new Dialog(context, R.style.DialogUtilStyle);
        dialog.setContentView(R.layout.dialog_util_choice);
        setText(dialog, R.id.tv_dialog_util_title, title);
        LinearLayout llOptions = (LinearLayout) dialog.findViewById(R.id.ll_dialog_util_options);
        // Inflated from the dialog's own context, so the items get the dialog theme.
        LayoutInflater inflater = LayoutInflater.from(dialog.getContext());
        for (int i = 0; i < options.length; i++) {
            // Inflated against llOptions without attaching, so the item's layout params are read
            // for that parent before addView adds it.
            Button button = (Button) inflater.inflate(R.layout.dialog_util_choice_item, llOptions, false);
            button.setText(options[i]);
            // The boxed index is what callers read back with (Integer) v.getTag().
            button.setTag(i);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismissed before onOption runs, so an option that opens another screen or
                    // dialog leaves none behind.
                    dialog.dismiss();
                    onOption.onClick(v);
                }
            });
            llOptions.addView(button);
        }
        dialog.findViewById(R.id.btn_hint_cancel).setOnClickListener(dismissOnClick(dialog));
        return dialog;
    }

    /** Left and right buttons dismiss the dialog, then call listener (which may be null). */
    private void setButtonListener(final Dialog dialog, final OnButtonListener listener) {
        // Both buttons dismiss first, and a null listener turns them into plain close buttons.
        dialog.findViewById(R.id.btn_hint_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (listener != null) {
                    listener.onClickLeft();
                }
            }
        });
        dialog.findViewById(R.id.btn_hint_sure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The right button has id btn_hint_sure and maps to onClickRight whatever its
                // label says.
                dialog.dismiss();
                if (listener != null) {
                    listener.onClickRight();
                }
            }
        });
    }

    /**
     * Builds a listener that only closes the dialog; it backs every cancel button here.
     */
    private View.OnClickListener dismissOnClick(final Dialog dialog) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        };
    }

    /** Sets the text of a TextView of dialog, hiding it when the text is empty. */
    private void setText(Dialog dialog, int viewId, CharSequence text) {
        TextView textView = (TextView) dialog.findViewById(viewId);
        // Null and empty both hide the view; otherwise the text is set unchanged, spans included.
        if (TextUtils.isEmpty(text)) {
            textView.setVisibility(View.GONE);
        } else {
            textView.setText(text);
        }
    }

    /** Text holding HTML tags is rendered (line breaks kept); other text is returned as it is. */
    private CharSequence fromHtml(String text) {
        // Text without '<' is returned as it is, so its line breaks show as written.
        if (text == null || !text.contains("<")) {
            return text;
        }
        // Html.fromHtml treats newlines as plain whitespace, so they are first replaced with <br>.
        // For example, "a\n<font>b</font>" keeps b on its own line.
        return Html.fromHtml(text.replace("\n", "<br>"));
    }

    /**
     * Returns "" when strs is null, shorter than index + 1, or holds null at index, so callers can
     * pass short arrays.
     */
    private String arg(String[] strs, int index) {
        return strs != null && index < strs.length && strs[index] != null ? strs[index] : "";
    }

    /** The whole number in text, or -1 when text holds none (or a negative one). */
    private int parseNumber(String text) {
        try {
            // Trimmed, then clamped at -1, so "-7" gives -1. " 12 " gives 12, and "0" gives 0,
            // which callers treat as invalid.
            return Math.max(Integer.parseInt(text.trim()), -1);
        } catch (NumberFormatException e) {
            // Covers empty text, letters, decimals and numbers outside the int range, such as
            // "99999999999".
            return -1;
        }
    }
}
