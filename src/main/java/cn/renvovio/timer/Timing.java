/*
 * One-shot timeout: start schedules a single onTick after 120 seconds on a Timer thread. onTick
 * stops the timer and sends resultCode if finished is true, otherwise 1001. Calling stop before
 * then cancels the timeout.
 */
package cn.renvovio.timer;

import android.os.Handler;

import java.util.Timer;

/**
 * 超时控制,用于ui线程中 处理并返回结果
 */
public class Timing implements TimerCallback {
    private int timeoutSeconds=120;
    private int resultCode=-1;
    private boolean finished=false;
    private Timer timer;

    private Handler handler;
    public Timing(Handler handler){
        this.handler=handler;
    }


    @Override
    public void onTick() {
        stop();
        if(finished){
            handler.sendEmptyMessage(resultCode);
        }else {
            handler.sendEmptyMessage(1001);
        }

    }

    /**
     * 开启定时
     */
    public void start() {
        timer = new Timer();//实例化Timer类
        TickTask mtt = new TickTask(this);
        // 120 × 1000 = 120000 ms; it fires once and does not repeat.
        timer.schedule(mtt, timeoutSeconds * 1000);  //还有一个时间 参数是间隔执行的时间
    }

    /**
     * 关闭
     */
    public void stop() {
        if (timer != null) {
            timer.cancel();
            timer=null;
        }
    }
}
