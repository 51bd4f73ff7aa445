/*
 * Paces frames by giving each frame of a cycle a deadline measured from the cycle's start, so
 * timing error does not build up frame to frame. Call startFrame with the current time, then poll
 * checkArrival until it returns true. At 30 fps the duration is 1000/30 = 33 ms, so frame k's
 * deadline is start + (k+1)·33. After 30 frames the counter wraps, and the next startFrame begins
 * a new cycle.
 */
package jp.co.selnovex.satbox.soulcastle.util;

/**
 * フレームレート実現用クラス
 */
public class FPSManager{
    private long mStartMillisec = 0;
    private int mFps;
    private int mFpsCounter = 0;
    private int mFrameDuration;
    private long mBeforeMillisec;
    private long mAfterMillisec;
    
    public FPSManager(int fps) {
        mFps = fps;
        mFrameDuration = 1000/mFps;
    }
    
    //フレームレート設定
    public void setFPS(int fps){
        mFps = fps;
        mFrameDuration = 1000/mFps;
    }
    //フレームレート取得
    public int getFPS(){ return mFps; }

    //フレームレートのカウント開始
    public void startFrame(long ms) {
        mBeforeMillisec = ms;
        if (mFpsCounter == 0) 
            mStartMillisec = mBeforeMillisec;
        // The deadline counts from the cycle start, not from this call, so a late frame is made up
        // by a shorter wait.
        mAfterMillisec = mStartMillisec + (mFpsCounter + 1) * mFrameDuration;
    }
    
    //フレームレートの確認
    public boolean checkArrival(long ms) {
        if (ms < mAfterMillisec) {
            return false;
        } else {
            mFpsCounter++;
            // Wrapping at mFps makes the next startFrame take a fresh start time.
            if (mFpsCounter == mFps) 
                mFpsCounter = 0;
            return true;
        }
    }
    
}
