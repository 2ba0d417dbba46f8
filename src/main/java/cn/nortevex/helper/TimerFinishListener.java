/*
 * Callback for a countdown: one call per tick, one at the end.
 */
package cn.nortevex.helper;

public interface TimerFinishListener {

    void onTimeTick(long millisUntilFinished);

    void timerFinish();
}
