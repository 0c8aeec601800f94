package com.peldaro.ifensiapp.callback;

/**
 * Confirmation callback carrying a value (the chosen item, the text typed in a dialog...).
 */
public interface IOnClickOkWithParamsListener<T> {
    void onClickOk(T t);
}
