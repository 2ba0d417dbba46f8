/*
 * Generic holder that pairs a token string with user info of a type the caller chooses.
 */
package cn.nortevex.entity;

public class Token<T> {
	private String token;
	private T userinfo;

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public T getUserinfo() {
		return userinfo;
	}

	public void setUserinfo(T userinfo) {
		this.userinfo = userinfo;
	}
}
