/*
 * Holds login state, defaulting to an empty token, uid 0 and logged out.
 */
package cn.nortevex.entity;

public class AuthInfo {
	public String token="";
	public long yytUid=0;
	public boolean isLogin=false;
}
