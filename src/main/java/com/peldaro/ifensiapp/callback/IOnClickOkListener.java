package com.peldaro.ifensiapp.callback;

/**
 * Answer of a confirm dialog or of a share: onClickOk on confirmation/success, onFailed otherwise.
 */
public interface IOnClickOkListener {
    void onClickOk();

    /**
     * Listeners that only act on success need not handle the failure.
     */
    default void onFailed() {
    }
}
