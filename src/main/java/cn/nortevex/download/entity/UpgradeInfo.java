package cn.nortevex.download.entity;

/**
 * The upgrade check's reply: isNew is 1 when a newer version is out, path is the apk's URL and
 * force is 1 when the upgrade may not be declined.
 */
public class UpgradeInfo {
    private int isNew;
    private String path;
    private int force;
    private String version;

    public int getIsNew() {
        return isNew;
    }

    public String getPath() {
        return path;
    }

    public int getForce() {
        return force;
    }

    public String getVersion() {
        return version;
    }
}
