/*
 * Keeps one shared KSYTextureView player view in a lazily created singleton; init replaces the
 * view and destroy releases it.
 */
package cn.nortevex.controller;

import android.content.Context;

import com.ksyun.media.player.KSYTextureView;

/**
 *  用于缓存 KSYTextureView 
 *
 */
public class FloatingPlayer {

    private static FloatingPlayer _instance;
    private KSYTextureView mKsyTextureView;
    private FloatingPlayer(){

    }

    public static FloatingPlayer getInstance(){
        if(null == _instance){
            synchronized (FloatingPlayer.class){
                if(null == _instance){
                    _instance = new FloatingPlayer();
                }
            }
        }
        return _instance;
    }

    public void init(Context context) {
        if (null != mKsyTextureView) {
            // The old view is released before a new one is created, so only one player view is
            // held at a time.
            mKsyTextureView.release();
            mKsyTextureView = null;
        }
        mKsyTextureView = new KSYTextureView(context);
    }

    public KSYTextureView getKSYTextureView(){
        // Returns null before init and after destroy.
        return mKsyTextureView ;
    }

    public void destroy(){
        if(null != mKsyTextureView){
            mKsyTextureView.release();
        }
        // Cleared even if already null, so init must be called again before the view is used.
        mKsyTextureView = null;
    }
}
