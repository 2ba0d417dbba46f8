// Stand-in for the KSYun media player's KSYHardwareDecodeWhiteList, written from this app's callers.
package com.ksyun.media.player;

/** No hardware decoder and no white list here: nothing is reported as supported. */
public class KSYHardwareDecodeWhiteList {

    /** The status while no white list has been fetched. */
    public static final int STATUS_NO_LIST = 0;

    private static final KSYHardwareDecodeWhiteList INSTANCE = new KSYHardwareDecodeWhiteList();

    private KSYHardwareDecodeWhiteList() {
    }

    public static KSYHardwareDecodeWhiteList getInstance() {
        return INSTANCE;
    }

    public int getCurrentStatus() {
        return STATUS_NO_LIST;
    }

    public boolean supportHardwareDecodeH264() {
        return false;
    }

    public boolean supportHardwareDecodeH265() {
        return false;
    }
}
