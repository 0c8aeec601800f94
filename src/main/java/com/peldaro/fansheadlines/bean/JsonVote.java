/*
 * Vote response with no body beyond the inherited result code.
 */
package com.peldaro.fansheadlines.bean;

public class JsonVote extends JsonBase {
    //语音投票返回值没有数据 判断result==0就可以了
}
