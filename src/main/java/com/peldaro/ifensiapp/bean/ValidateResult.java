/*
 * Response bean whose TBaseBean payload type is InfoResult.InfoData.
 */
package com.peldaro.ifensiapp.bean;

public class ValidateResult extends TBaseBean<InfoResult.InfoData> {
}
