package cn.nortevex.entity;

import java.io.Serializable;

/**
 * A live lesson: its name, cover image and the classroom whose stream is played.
 */
public class LiveEntity implements Serializable {
    private String courseName;
    private String liveImg;
    private LiveEntityHdClassroomModel classroom;

    public String getCourseName() {
        return courseName;
    }

    public String getLiveImg() {
        return liveImg;
    }

    public LiveEntityHdClassroomModel getClassroom() {
        return classroom;
    }
}
