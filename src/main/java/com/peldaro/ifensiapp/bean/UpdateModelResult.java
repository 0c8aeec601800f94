package com.peldaro.ifensiapp.bean;

import com.peldaro.ifensiapp.update.UpdateModel;

/**
 * 更新实体类
 */

public class UpdateModelResult extends TBaseBean<UpdateModel> {
}
