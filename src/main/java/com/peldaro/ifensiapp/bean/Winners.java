/*
 * Response bean based on BaseBean that carries a bare list of WinnerResult.Winner as data.
 */
package com.peldaro.ifensiapp.bean;

import java.util.List;

public class Winners extends BaseBean {
    public List<WinnerResult.Winner> data;
}
