package com.peldaro.ifensiapp.bean;

/**
 * Answer of the cartoon directory request.
 */
public class CartoonDetailResult extends TBaseBean<CartoonBean> {
}
