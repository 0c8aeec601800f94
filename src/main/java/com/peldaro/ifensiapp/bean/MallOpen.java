/*
 * Holds a size count and a list of type/status pairs. MallStatus keeps both values as strings and
 * converts them in its getters, with type falling back to 0 and status to -1.
 */
package com.peldaro.ifensiapp.bean;

import java.util.List;

public class MallOpen extends BaseBean {

    public int size;
    public List<MallStatus> data;

    public class MallStatus extends BaseBean {
        private String type;
        private String status;

        public MallStatus() {
        }

        public int getType() {
            return convertStringToInteger(type, 0);
        }

        public void setType(String type) {
            this.type = type;
        }

        public int getStatus() {
            return convertStringToInteger(status, -1);
        }

        public void setStatus(String status) {
            this.status = status;
        }
    }
}
