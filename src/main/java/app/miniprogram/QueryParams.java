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
                String[] keyValue = param.split("=");
                if (keyValue.length == 2 && keyValue[0].equals(paramName)) {
                    return keyValue[1];
                }
            }
        } catch (Exception e) {

        }

        return "";
    }
}
