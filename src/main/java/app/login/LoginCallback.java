/*
 * Receives the outcome of a login: cancel, success with a session, or failure with a status code.
 */
package app.login;

import com.ali.user.open.session.Session;

import java.util.Map;

public interface LoginCallback {
    void onCancel();

    void onSuccessSession(String uid, Session session, String loginData, Map mapParams);

    void onFail(String uid, int statusCode, String errorMessage);
}
