package account2;

/**
 * Holds one login session's uid, token and expiry.
 */
public class Session2 {

	private String uid;
	private String token;
	private long   expireTime;
	private boolean loggedIn;

	public long getExpireTime() {
		return expireTime;
	}

	public String getToken() {
		return token;
	}

	public String getUid() {
		return uid;
	}

	public boolean isLoggedIn() {
		return loggedIn;
	}

	/**
	 * Valid only while the expiry is still ahead of the wall clock and a token is set, so a zero
	 * expireTime is never valid.
	 */
	public boolean isValid() {
		return expireTime > System.currentTimeMillis() && token != null;
	}

	public void setExpireTime(long expireTime) {
		this.expireTime = expireTime;
	}

	public void setLoggedIn(boolean loggedIn) {
		this.loggedIn = loggedIn;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	/** True when the session holds a ticket that has run out (a ticket once given, now expired). */
	public boolean isTicketInvalid() {
		return token != null && expireTime <= System.currentTimeMillis();
	}
}
