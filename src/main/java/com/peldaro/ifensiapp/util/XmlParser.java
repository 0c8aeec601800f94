/*
 * Converts between XML and app objects with Android's pull parser. Two readers build WheelTextInfo
 * lists from Province or City elements in a stream. One writer joins name/value pairs into a flat
 * <xml> string, and one reader turns such a flat string back into a name-to-text map. Every method
 * is static and creates its own parser per call, so calls share no state. The list readers return
 * an empty list on a parse or I/O failure, while decodeXml returns null on any exception.
 */
package com.peldaro.ifensiapp.util;

import android.util.Log;
import android.util.Xml;

import com.peldaro.ifensiapp.view.wheelview.WheelTextInfo;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * xml解析类
 */
public class XmlParser {

    /**
     * Each Province element becomes one entry, with attributes picked by position, not by name:
     * the first, parsed as an int, is the index and the second is the text. For example, <Province
     * a="3" b="X"/> gives index 3 and text X. A non-numeric first attribute throws a
     * NumberFormatException, which this method does not catch.
     */
    public static List<WheelTextInfo> parseProvince(InputStream xml) {
        List<WheelTextInfo> PositionList = new ArrayList<WheelTextInfo>();
        XmlPullParser mParser = Xml.newPullParser();
        WheelTextInfo mProvince = null;
        try {
            mParser.setInput(xml, "UTF-8");
            int eventType = mParser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {

                switch (eventType) {

                    case XmlPullParser.START_DOCUMENT:// 文档开始
                        PositionList = new ArrayList<WheelTextInfo>();
                        break;
                    case XmlPullParser.START_TAG:// 标签开始
                        if (mParser.getName().equals("Province")) {
                            mProvince = new WheelTextInfo();
                            mProvince.mIndex = Integer.parseInt(mParser
                                    .getAttributeValue(0));
                            mProvince.mText = mParser.getAttributeValue(1);
                        }

                        break;
                    case XmlPullParser.END_TAG:// 标签结束
                        if (mParser.getName().equals("Province")) {
                            // The entry built at the matching start tag is added only when the
                            // element closes.
                            PositionList.add(mProvince);
                        }
                        break;
                }

                eventType = mParser.next();
            }
            return PositionList;

        } catch (XmlPullParserException e) {
            e.printStackTrace();
            // Entries parsed before the failure are dropped, and the caller gets a fresh empty
            // list.
            return new ArrayList<WheelTextInfo>();
        } catch (IOException e) {
            e.printStackTrace();
            return new ArrayList<WheelTextInfo>();
        }

    }

    /**
     * Follows the same flow as parseProvince, but for City elements the text is attribute 1 and
     * the index is attribute 2; attribute 0 is never read.
     */
    public static List<WheelTextInfo> parseCity(InputStream xml) {
        List<WheelTextInfo> AreaList = new ArrayList<WheelTextInfo>();
        XmlPullParser mParser = Xml.newPullParser();
        WheelTextInfo mArea = null;
        try {
            mParser.setInput(xml, "UTF-8");
            int eventType = mParser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {

                switch (eventType) {

                    case XmlPullParser.START_DOCUMENT:// 文档开始
                        AreaList = new ArrayList<WheelTextInfo>();
                        break;
                    case XmlPullParser.START_TAG:// 标签开始
                        if (mParser.getName().equals("City")) {
                            mArea = new WheelTextInfo();
                            mArea.mText = mParser.getAttributeValue(1);
                            mArea.mIndex = Integer.parseInt(mParser
                                    .getAttributeValue(2)

                            );
                        }
                        break;
                    case XmlPullParser.END_TAG:// 标签结束
                        if (mParser.getName().equals("City")

                        ) {
                            AreaList.add(mArea);
                        }
                        break;
                }

                eventType = mParser.next();
            }
            return AreaList;

        } catch (XmlPullParserException e) {
            e.printStackTrace();
            return new ArrayList<WheelTextInfo>();
        } catch (IOException e) {
            e.printStackTrace();
            return new ArrayList<WheelTextInfo>();
        }

    }

    /**
     * 功能：将参数拼接为微信支付使用的xml
     */
    public static String toXml(List<NameValuePair> params) {
        StringBuilder sb = new StringBuilder();
        sb.append("<xml>");
        // Names and values are appended verbatim, so [(appid, a1), (fee, 9)] yields
        // <xml><appid>a1</appid><fee>9</fee></xml>.
        for (int i = 0; i < params.size(); i++) {
            sb.append("<" + params.get(i).getName() + ">");
            sb.append(params.get(i).getValue());
            sb.append("</" + params.get(i).getName() + ">");
        }
        sb.append("</xml>");
        // The whole string is logged at error level under the tag wxpay.
        Log.e("wxpay", "XmlParser："+sb.toString());
        return sb.toString();
    }

    /**
     * The return inside finally makes every path return map; this annotation silences the compiler
     * warning about it.
     */
    @SuppressWarnings("finally")
    public static Map<String, String> decodeXml(String content) {
        Map<String, String> map = null;
        try {
            map = new HashMap<String, String>();
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(new StringReader(content));
            int event = parser.getEventType();
            while (event != XmlPullParser.END_DOCUMENT) {
                String nodeName = parser.getName();
                switch (event) {
                    case XmlPullParser.START_DOCUMENT:
                        break;
                    case XmlPullParser.START_TAG:
                        // nextText reads the element's text and leaves the parser on its end tag,
                        // so each child is stored once. A repeated name keeps the last value. A
                        // child that holds further elements makes nextText throw, and the method
                        // then returns null.
                        if (!"xml".equals(nodeName)) {
                            map.put(nodeName, parser.nextText());
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        break;


                }
                event = parser.next();
            }
        } catch (Exception e) {
            Log.e("wxpay", "XmlParser："+e.toString());
            // Any failure, including null content, yields null rather than a partial map.
            map = null;
        } finally {
            return map;
        }

    }

}
