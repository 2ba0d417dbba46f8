package cn.nortevex.entity;

/**
 * One lesson of a day's course plan.
 */
public class CourseEntity {
    private String startTime;
    private String courseName;

    public String getStartTime() {
        return startTime;
    }

    public String getCourseName() {
        return courseName;
    }
}
