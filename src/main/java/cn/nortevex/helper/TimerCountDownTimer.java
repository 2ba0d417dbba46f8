/*
 * Adapts Android's CountDownTimer to a listener, forwarding each tick with the remaining
 * milliseconds and then the finish event.
 */
package cn.nortevex.helper;

import android.os.CountDownTimer;

public class TimerCountDownTimer extends CountDownTimer{

    private TimerFinishListener timerFinishListener;

    /**
     * The listener may be null; the timer still runs but reports nothing.
     */
    public TimerCountDownTimer(long millisInFuture, long countDownInterval,TimerFinishListener listener)
    {
        super(millisInFuture, countDownInterval);
        timerFinishListener = listener ;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        if(timerFinishListener != null){
            timerFinishListener.onTimeTick(millisUntilFinished);
        }
    }

    @Override
    public void onFinish() {
        if(timerFinishListener != null){
            timerFinishListener.timerFinish();
        }
    }
}
