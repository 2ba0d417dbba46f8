package cn.nortevex.entity;

/**
 * A subject, the last filter of the resource list.
 */
public class SubjectInfo {
    private int subjectId;
    private String subjectName;

    public int getSubjectId() {
        return subjectId;
    }

    public String getSubjectName() {
        return subjectName;
    }
}
