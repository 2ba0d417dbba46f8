/*
 * Data bean for one classroom's live stream settings. It holds the classroom's id, name and
 * department, an admin value, a show flag kept as a string, and several stream addresses. It has
 * no logic beyond getters and setters.
 */
package cn.nortevex.entity;

/**
 * Implements Serializable, so instances can go through Java serialization; field types and names
 * form the serialized shape.
 */
public class LiveEntityHdClassroomModel implements java.io.Serializable {
    private int classroomId;
    private String classroomName;
    /**
     * Stream addresses come in plain and https pairs for the mcu and hls forms, and the https one
     * is stored on its own rather than built from the plain one.
     */
    private String mcuUrl;
    private String mcuUrlHttps;
    private String bitstream;
    private int admin;
    private int departmentId;
    /**
     * Kept as a String, not a boolean, so callers compare the raw text.
     */
    private String isShow;
    private String hlsUrl;
    private String hlsUrlHttps;
    /**
     * RTMP uses two separate addresses: one to push the stream to and one to play it from.
     */
    private String rtmpPushUrl;
    private String rtmpPlayUrl;
    
    public String getRtmpPushUrl() {
        return rtmpPushUrl;
    }
    
    public void setRtmpPushUrl(String rtmpPushUrl) {
        this.rtmpPushUrl = rtmpPushUrl;
    }
    
    public String getRtmpPlayUrl() {
        return rtmpPlayUrl;
    }
    
    public void setRtmpPlayUrl(String rtmpPlayUrl) {
        this.rtmpPlayUrl = rtmpPlayUrl;
    }
    
    public String getClassroomName() {
        return classroomName;
    }
    
    public void setClassroomName(String classroomName) {
        this.classroomName = classroomName;
    }
    
    public int getDepartmentId() {
        return departmentId;
    }
    
    public void setDepartmentId(int departmentId) {
        this.departmentId = departmentId;
    }
    
    public int getClassroomId() {
        return classroomId;
    }
    
    public void setClassroomId(int classroomId) {
        this.classroomId = classroomId;
    }
    
    public String getMcuUrl() {
        return mcuUrl;
    }
    
    public void setMcuUrl(String mcuUrl) {
        this.mcuUrl = mcuUrl;
    }
    
    public int getAdmin() {
        return admin;
    }
    
    public void setAdmin(int admin) {
        this.admin = admin;
    }
    
    public String getBitstream() {
        return bitstream;
    }
    
    public void setBitstream(String bitstream) {
        this.bitstream = bitstream;
    }
    
    public String getMcuUrlHttps() {
        return mcuUrlHttps;
    }
    
    public void setMcuUrlHttps(String mcuUrlHttps) {
        this.mcuUrlHttps = mcuUrlHttps;
    }
    
    public String getIsShow() {
        return isShow;
    }
    
    public void setIsShow(String isShow) {
        this.isShow = isShow;
    }
    
    public String getHlsUrl() {
        return hlsUrl;
    }
    
    public void setHlsUrl(String hlsUrl) {
        this.hlsUrl = hlsUrl;
    }
    
    public String getHlsUrlHttps() {
        return hlsUrlHttps;
    }
    
    public void setHlsUrlHttps(String hlsUrlHttps) {
        this.hlsUrlHttps = hlsUrlHttps;
    }
}
