package com.peldaro.ifensiapp.bean;

/**
 * Answer of the cartoon chapter request: the chapter as a news detail (images, previous and next
 * chapter).
 */
public class CartoonMuResult extends TBaseBean<JsonNewsDetail> {
}
