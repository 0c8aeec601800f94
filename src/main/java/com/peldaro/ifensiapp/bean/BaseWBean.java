package com.peldaro.ifensiapp.bean;

/**
 * Head of the answers from the cash/red-gift services: err "0" means success, msg explains failures.
 */
public class BaseWBean {

    public String err;
    public String msg;
}
