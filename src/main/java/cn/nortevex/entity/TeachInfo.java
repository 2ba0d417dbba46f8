package cn.nortevex.entity;

/**
 * A grade and subject that a teacher teaches.
 */
public class TeachInfo {
	private String gradeName;
	private String subjectName;

	public String getGradeName() {
		return gradeName;
	}

	public String getSubjectName() {
		return subjectName;
	}
}
