package com.peldaro.ifensiapp.bean;

/**
 * 单个泡泡详情数据
 */
public class JsonLiveDetail extends TBaseBean<JsonLiveBean> {
}
