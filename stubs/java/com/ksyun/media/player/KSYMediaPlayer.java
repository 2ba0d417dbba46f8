// Stand-in for the KSYun media player's KSYMediaPlayer, written from this app's callers.
package com.ksyun.media.player;

public final class KSYMediaPlayer {

    public enum KSYDecodeMode { KSY_DECODE_MODE_SOFTWARE, KSY_DECODE_MODE_AUTO }

    private KSYMediaPlayer() {
    }
}
