/*
 * Implements HttpConnection over java.net.URLConnection for whatever scheme the URL names. Request
 * setup (method, timeouts, headers) has to come before writeBody or any response call, because
 * URLConnection refuses request changes once connected. writeBody sends the body, and
 * readResponseBody then reads the reply back as UTF-8 text.
 */
package net.jalvovia;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.URL;
import java.net.URLConnection;

import javax.net.ssl.HttpsURLConnection;

import app.http3.HttpConnection;

public class UrlHttpConnection implements HttpConnection {

    URLConnection connection;

    public UrlHttpConnection(String url) throws IOException {
        // A malformed URL throws MalformedURLException, which is an IOException; openConnection
        // only creates the object, and no network contact happens until a stream or the response
        // code is requested.
        URL client = new URL(url);
        connection = client.openConnection();
    }

    @Override
    public void writeBody(byte[] body) throws IOException {
        if(connection != null) {
            // setDoOutput must be set before getOutputStream, which opens the connection; the
            // buffered stream is flushed and then both streams are closed even when the write
            // fails.
            connection.setDoInput(true);
            connection.setDoOutput(true);
            //连接
            OutputStream os = connection.getOutputStream();
            BufferedOutputStream bufferedOutputStream = new BufferedOutputStream(os);
            try {
                bufferedOutputStream.write(body);
                bufferedOutputStream.flush();
            } finally {
                bufferedOutputStream.close();
                os.close();
            }
        }
    }

    @Override
    public String getResponseMessage() {
        return "";
    }

    @Override
    public boolean isConnected() {
        return false;
    }

    @Override
    public String readResponseBody() throws IOException {
        byte[] buffer=null;
        // For HTTP statuses of 400 and above HttpURLConnection throws here, so the caller gets an
        // IOException instead of the error body.
        InputStream is = connection.getInputStream();
        BufferedInputStream bufferedInputStream = new BufferedInputStream(is);
        ByteArrayOutputStream byteArrayOutputStream=new ByteArrayOutputStream();
        byte []tmp=new byte[1024];
        int len = -1;
        try {
            // Copies in chunks of up to 1024 bytes until read returns -1 at end of stream; e.g. a
            // 2500-byte body needs at least three reads.
            while((len = bufferedInputStream.read(tmp))!=-1){
                byteArrayOutputStream.write(tmp,0,len);
            }
        } finally {
            is.close();
            bufferedInputStream.close();
        }
        buffer=byteArrayOutputStream.toByteArray();
        String value = null;
        if(buffer != null){
            try {
                value = new String(buffer,"UTF-8");
            } catch (UnsupportedEncodingException e) {
            }
        }
        return value;
    }

    @Override
    public void disconnect() {
        if(connection != null){
            // Only HTTP connections can be disconnected; for other schemes this does nothing.
            if(connection instanceof HttpURLConnection){
                ((HttpURLConnection) connection).disconnect();
            }else if(connection instanceof HttpsURLConnection){
                ((HttpsURLConnection) connection).disconnect();
            }
        }
    }

    @Override
    public boolean hasResponseBody() {
        return false;
    }

    @Override
    public void setRequestMethod2(String method) throws ProtocolException {
        // Non-HTTP connections ignore the method; on an HTTP connection an unknown method name
        // raises ProtocolException.
        if(connection != null){
            if(connection instanceof HttpURLConnection){
                ((HttpURLConnection) connection).setRequestMethod(method);
            }else if(connection instanceof HttpsURLConnection){
                ((HttpsURLConnection) connection).setRequestMethod(method);
            }
        }
    }

    @Override
    public int getReadTimeout() {
        return 0;
    }

    @Override
    public int getResponseCode() throws IOException {
        // Returns 0 when the connection is not HTTP, while HttpURLConnection itself returns -1 for
        // a reply that is not valid HTTP.
        if(connection != null){
            if(connection instanceof HttpURLConnection){
                return ((HttpURLConnection) connection).getResponseCode();
            }else if(connection instanceof HttpsURLConnection){
                return ((HttpsURLConnection) connection).getResponseCode();
            }
        }
        return 0;
    }

    @Override
    public void setReadTimeout(int result) {
        // The value is in milliseconds and 0 means wait forever, as URLConnection defines it.
        if(connection != null){
            connection.setReadTimeout(result);
        }
    }

    @Override
    public void setConnectTimeout(int result) {
        if(connection != null){
            connection.setConnectTimeout(result);
        }
    }

    @Override
    public void setRequestProperty(String field, String newValue) {
        if(connection != null){
            connection.setRequestProperty(field,newValue);
        }
    }

}
