package cn.nortevex.entity;

/**
 * The logged-in user's profile and address. user is a raw UserInfo, so callers cast the
 * elements of its lists to TeachInfo and ClassInfo.
 */
public class UserInfoEntity {
	private UserInfo user;
	private Address address;

	public UserInfo getUser() {
		return user;
	}

	public void setUser(UserInfo user) {
		this.user = user;
	}

	public Address getAddress() {
		return address;
	}

	public void setAddress(Address address) {
		this.address = address;
	}
}
