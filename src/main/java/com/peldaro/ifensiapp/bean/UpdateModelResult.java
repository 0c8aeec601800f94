package com.peldaro.ifensiapp.bean;

/**
 * 更新实体类
 */

public class UpdateModelResult extends TBaseBean<UpdateModel> {
}
