/*
 * Carries a public list of FocusComment entries. Each entry is a static nested class whose fields,
 * including createtime, are all kept as raw strings.
 */
package com.peldaro.ifensiapp.bean;

import java.util.List;

public class JsonCommentList extends BaseBean {
    public List<FocusComment> data;


    public static class FocusComment {
        public String content;
        public String createtime;
        public String memberid;
        public String nick;
        public String username;
        public String headface;
    }
}
