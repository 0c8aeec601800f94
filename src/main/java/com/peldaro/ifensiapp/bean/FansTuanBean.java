/*
 * Response wrapper whose TBaseBean payload is a single FansTuanResult group record.
 */
package com.peldaro.ifensiapp.bean;

public class FansTuanBean extends TBaseBean<FansTuanResult> {

}
