/*
 * Response that adds to BaseBean a data list of Integer values.
 */
package com.peldaro.ifensiapp.bean;

import java.util.List;

public class RandomFloor extends BaseBean{
    public List<Integer> data;
}
