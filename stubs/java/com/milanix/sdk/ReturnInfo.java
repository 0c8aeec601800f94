/* Stand-in for the Milanix live SDK's ReturnInfo (com.milanix.sdk), which no registry here serves: the
 * out-parameter MilanixSDK and XMLParse fill. Fields start empty, since callers append to str and
 * compare status. */
package com.milanix.sdk;

public class ReturnInfo {
    public String str = "";
    public String status = "";
    public String screensize = "";
}
