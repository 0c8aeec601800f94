package com.peldaro.ifensiapp.callback;

/**
 * Decision on a member's pending application: let the member through or ignore the request.
 */
public interface MemberStateClickListener {
    void through(String unique_id, int position);

    void ignore(String unique_id, int position);
}
