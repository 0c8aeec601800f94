package com.peldaro.ifensiapp.update;

import com.peldaro.ifensiapp.bean.TBaseBean;

/**
 * 类说明：最外层的实体
 */
public class UpdateModelResult extends TBaseBean<UpdateModel> {
}
