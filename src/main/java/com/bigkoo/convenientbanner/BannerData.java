/*
 * Plain mutable holder pairing a banner URL with its title.
 */
package com.bigkoo.convenientbanner;

public class BannerData {

    public String url;
    public String title;
    public BannerData() {}

    public BannerData(String url, String title) {
        this.url = url;
        this.title = title;
    }
}
