/*
 * Pairs a user id, fixed at construction, with a public user info reference.
 */
package cn.nortevex.entity;

public class UserData {
    private long mUid;
    public UserInfo userInfo;
    public UserData(long uid) {
        mUid = uid;
    }
}
