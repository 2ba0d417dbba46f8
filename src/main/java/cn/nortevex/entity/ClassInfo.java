package cn.nortevex.entity;

/**
 * A class the user belongs to.
 */
public class ClassInfo {
	private String className;

	public String getClassName() {
		return className;
	}
}
