/*
 * Response whose data lists boxes, each with a name and a unique code string.
 */
package com.peldaro.ifensiapp.bean;

import java.util.List;

public class JsonBoxList extends BaseBean {
    public List<JsonBox> data;

    public class JsonBox {
        public String boxname;
        public String uniquecode;

    }
}
