// Stand-in for the KSYun media player's KSYTextureView, written from this app's callers.
package com.ksyun.media.player;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.TextureView;

import java.io.IOException;

/**
 * Keeps the player's source and play state; it decodes and renders nothing, so it never reports an
 * error, info or completion, and the settings a decoder would use are taken and not kept.
 */
public class KSYTextureView extends TextureView implements IMediaPlayer {

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private String dataSource;
    private boolean prepared;
    private boolean playing;
    private boolean released;
    private float videoScaleRatio = 1f;
    private OnPreparedListener onPreparedListener;

    public KSYTextureView(Context context) {
        super(context);
    }

    public void setDataSource(String path) throws IOException {
        if (path == null || path.isEmpty()) {
            throw new IOException("no data source");
        }
        dataSource = path;
        prepared = false;
        playing = false;
    }

    public String getDataSource() {
        return dataSource;
    }

    /** Reports onPrepared on the main thread. */
    public void prepareAsync() {
        if (dataSource == null || released) {
            throw new IllegalStateException("prepareAsync needs a data source and an unreleased player");
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                prepared = true;
                if (onPreparedListener != null) {
                    onPreparedListener.onPrepared(KSYTextureView.this);
                }
            }
        });
    }

    public void start() {
        if (prepared && !released) {
            playing = true;
        }
    }

    public void pause() {
        playing = false;
    }

    public boolean isPlaying() {
        return playing;
    }

    public void release() {
        released = true;
        prepared = false;
        playing = false;
        mainHandler.removeCallbacksAndMessages(null);
    }

    public void setOnPreparedListener(OnPreparedListener listener) {
        onPreparedListener = listener;
    }

    public void setOnErrorListener(OnErrorListener listener) {
    }

    public void setOnInfoListener(OnInfoListener listener) {
    }

    public void setOnCompletionListener(OnCompletionListener listener) {
    }

    public void setVolume(float left, float right) {
    }

    public void setBufferTimeMax(float seconds) {
    }

    public void setBufferSize(int size) {
    }

    public void setTimeout(int prepareTimeout, int readTimeout) {
    }

    public void setDecodeMode(KSYMediaPlayer.KSYDecodeMode mode) {
    }

    public void setVideoScalingMode(int mode) {
    }

    public void setRotateDegree(int degree) {
        setRotation(degree);
    }

    public void setComeBackFromShare(boolean comeBack) {
    }

    /** Shifts the picture by the given pixels. */
    public void moveVideo(float dx, float dy) {
        setTranslationX(getTranslationX() + dx);
        setTranslationY(getTranslationY() + dy);
    }

    public float getVideoScaleRatio() {
        return videoScaleRatio;
    }

    /** Scales the picture by ratio around the point (x, y). */
    public void setVideoScaleRatio(float ratio, float x, float y) {
        videoScaleRatio = ratio;
        setPivotX(x);
        setPivotY(y);
        setScaleX(ratio);
        setScaleY(ratio);
    }
}
