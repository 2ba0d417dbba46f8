package cn.nortevex.entity;

/**
 * Each stream address has a plain and an Https variant, set independently. The getters return
 * whatever was stored, so any of them may be null.
 */
public class LiveEntityHdClassroomModel implements java.io.Serializable {
    private int classroomId;
    private String classroomName;
    private String mcuUrl;
    private String mcuUrlHttps;
    private String bitstream;
    private int admin;
    private int departmentId;
    /**
     * isShow is held as text, not as a boolean.
     */
    private String isShow;
    private String hlsUrl;
    private String hlsUrlHttps;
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
    
    /**
     * The snake_case parameter only names the argument; the value goes into departmentId.
     */
    public void setDepartmentId(int department_id) {
        this.departmentId = department_id;
    }
    
    public int getClassroomId() {
        return classroomId;
    }
    
    /**
     * The snake_case parameter only names the argument; the value goes into classroomId.
     */
    public void setClassroomId(int classroom_id) {
        this.classroomId = classroom_id;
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
