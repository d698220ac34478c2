package app.miniprogram;

public class QueryParams {
    /**
     * Returns "" when the name is absent, the query is null, or the pair has an extra '=', e.g.
     * "a=b=c", since split then yields three parts.
     */
    public static String getQueryParam(String query, String paramName) {
        try {
            // e.g. name=value&age=23
            String[] params = query.split("&");
            for (String param : params) {
                // e.g. age=23
                String[] obj = param.split("=");
                if (obj.length == 2 && obj[0].equals(paramName)) {
                    return obj[1];
                }
            }
        } catch (Exception e) {

        }

        return "";
    }
}
