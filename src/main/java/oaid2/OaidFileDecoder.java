/*
 * Turns a stored value&&-&&number string into an OaidRecord. The record is valid only when the
 * split gives exactly two parts, with a non-empty first part and a second part that parses as a
 * long. Parse errors are logged, not thrown.
 */
package oaid2;

import device.oaid.OaidLog;
import device.oaid.StringUtils2;

public class OaidFileDecoder {


    public static OaidRecord decode(String text) {
        OaidRecord record = new OaidRecord();
        if (StringUtils2.isNotEmpty(text)) {
            String[] token = text.split("&&-&&");
            if (token != null && token.length == 2) {
                try {
                    String oaid = token[0];
                    String time = token[1];
                    if (StringUtils2.isNotEmpty(oaid)) {
                        record.setOaid(oaid);
                        // Oaid is set before this parse, so "abc&&-&&x" keeps oaid "abc" but the
                        // record stays invalid.
                        record.setTime(Long.parseLong(time));
                        record.setValid(true);
                    }
                } catch (Exception ex) {
                    OaidLog.logErrorWithStack("OAIDFileDecoder decode", ex);
                }
            }
        } else {
            record.setValid(false);
        }
        return record;
    }

}
