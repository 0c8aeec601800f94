/*
 * Contract for a callback that receives an int position through initOnClick.
 */
package com.peldaro.ifensiapp.callback;

public interface InitOnClickListener {
    public void initOnClick(int position);
}
