/*
 * List that starts with the single entry "user_action:".
 */
package com.alrivik.base.trafficmonitor.util;

import java.util.ArrayList;

class ReportUtil$1 extends ArrayList<String> {
    ReportUtil$1(){
        add("user_action:");
    }
}
