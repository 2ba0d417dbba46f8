/*
 * Bean for a user profile: school, identity, gender, id, real name and years of teaching, plus two
 * lists whose element types the caller chooses.
 */
package cn.nortevex.entity;

import java.util.List;

/**
 * T is the element type of teachInfo and M the element type of classes, so one profile class
 * serves different detail types.
 */
public class UserInfo<T, M> {
	private String school;
	private String identity;
	/**
	 * Gender is kept twice: as an int code and as a separate text message, each with its own
	 * setter, and nothing here keeps the two in step.
	 */
	private int isFemale;
	private String isFemaleMsg;
	private long userId;
	private String realname;
	private int teachYears;
	/**
	 * The list setters store the reference they are given, so a later change to that list shows
	 * through the getter.
	 */
	private List<T> teachInfo;
	private List<M> classes;

	public String getSchool() {
		return school;
	}

	public void setSchool(String school) {
		this.school = school;
	}

	public String getIdentity() {
		return identity;
	}

	public void setIdentity(String identity) {
		this.identity = identity;
	}

	public int getIsFemale() {
		return isFemale;
	}

	public void setIsFemale(int isFemale) {
		this.isFemale = isFemale;
	}

	public long getUserId() {
		return userId;
	}

	public void setUserId(long userId) {
		this.userId = userId;
	}

	public String getIsFemaleMsg() {
		return isFemaleMsg;
	}

	public void setIsFemaleMsg(String isFemaleMsg) {
		this.isFemaleMsg = isFemaleMsg;
	}

	public int getTeachYears() {
		return teachYears;
	}

	public void setTeachYears(int teachYears) {
		this.teachYears = teachYears;
	}

	public String getRealname() {
		return realname;
	}

	public void setRealname(String realname) {
		this.realname = realname;
	}

	public List<T> getTeachInfo() {
		return teachInfo;
	}

	public void setTeachInfo(List<T> teachInfo) {
		this.teachInfo = teachInfo;
	}

	public List<M> getClasses() {
		return classes;
	}

	public void setClasses(List<M> classes) {
		this.classes = classes;
	}
}
