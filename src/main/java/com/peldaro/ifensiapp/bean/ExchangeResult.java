/*
 * Response typed on TBaseBean with FensiCoin, whose fensicoin count is an int.
 */
package com.peldaro.ifensiapp.bean;

public class ExchangeResult extends TBaseBean<ExchangeResult.FensiCoin> {


    public class FensiCoin{
        public int fensicoin;
    }



}
