/*
 * Holds one notice with read-only fields, except type, which the caller sets afterward.
 */
package cn.nortevex.entity;

import java.io.Serializable;

/**
 * A notice; content is HTML. type is the annType the list was requested with.
 */
public class NoteEntity implements Serializable {
    private String annId;
    private String title;
    private String createTime;
    private String createBy;
    private String remark;
    private String content;
    /**
     * Stays 0 until setType is called.
     */
    private int type;

    public String getAnnId() {
        return annId;
    }

    public String getTitle() {
        return title;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getCreateBy() {
        return createBy;
    }

    public String getRemark() {
        return remark;
    }

    public String getContent() {
        return content;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
