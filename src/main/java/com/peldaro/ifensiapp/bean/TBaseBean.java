/*
 * Generic response wrapper whose data holds a payload of type T next to an int err field.
 */
package com.peldaro.ifensiapp.bean;

public class TBaseBean<T> extends BaseBean {

    public T data;
    public int err;
}
