/*
 * Plain holder for a share's title, content, image and link strings.
 */
package com.peldaro.ifensiapp.ui.mall;

public class MallShareBean {

    public String ifs_title;
    public String ifs_content;
    public String ifs_image;
    public String ifs_url;

}
