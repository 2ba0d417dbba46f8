/*
 * Read-only holder for one recorded lesson; Serializable, so the whole object can go into a Bundle
 * extra.
 */
package cn.nortevex.entity;

import java.io.Serializable;

/**
 * A recorded lesson: title, teacher, cover image and video address.
 */
public class ResourceEntity implements Serializable {
    private String name;
    private String teacherName;
    private String thumbs;
    private String videoUrl;

    public String getName() {
        return name;
    }

    public String getTeacherName() {
        return teacherName;
    }

    public String getThumbs() {
        return thumbs;
    }

    public String getVideoUrl() {
        return videoUrl;
    }
}
