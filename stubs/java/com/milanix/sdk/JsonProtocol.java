/* Stand-in for the Milanix live SDK's JsonProtocol (com.milanix.sdk), which no registry here serves:
 * the JSON report body the SDK posts to its report service. */
package com.milanix.sdk;

import java.util.HashMap;

public class JsonProtocol {
    /** One error report; Gson writes its fields as they are named. */
    public static class Report {
        public String key;
        public String version;
        public String osversion;
        public Integer type;
        public String userInfo;
        public String network;
        public HashMap<String, String> msg;
        public String ip;
    }

    public Report getReportObj() {
        return new Report();
    }
}
