/*
 * Creates HTTP connections through an installed ConnectionFactory, or a UrlHttpConnection when
 * none is set; setFactory(null) brings back the default.
 */
package net.jalvovia;

import java.io.IOException;

import connection.ConnectionFactory;
import app.http3.HttpConnection;

public class HttpConnectionFactory {

    private static ConnectionFactory factory;

    public static HttpConnection create(String url) throws IOException {
        if(factory != null){
          return factory.create(url);
        }else {
            return new UrlHttpConnection(url);
        }
    }

    public static void setFactory(ConnectionFactory value){
        factory = value;
    }
}
