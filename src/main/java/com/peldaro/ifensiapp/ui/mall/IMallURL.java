/*
 * Callback delivering a mall URL together with an integer type.
 */
package com.peldaro.ifensiapp.ui.mall;

public interface IMallURL {
     void mallUrl(int type,String url);
}
