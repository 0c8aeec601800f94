package com.peldaro.ifensiapp.bean;

/**
 * 魅力值返回结果
 */
public class JsonCharm extends TBaseBean<Long> {

}
