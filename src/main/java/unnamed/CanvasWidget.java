package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;

public abstract class CanvasWidget
{

    protected SmsSender sender;
    protected Canvas canvas;
    protected Bitmap bitmap;
    protected Context context;

    public void onTouchEvent(TouchEvent tappedIndex) {
    }

    public void onKeyEvent(int keyCode) {
    }

    public void onKeyRelease(int keyCode) {
    }

    public void onMessage(InputEvent sourceEvent) {
    }

    public void onMessageCode(InputEvent sourceEvent, int code) {
    }

    public void onPause() {
    }

    public void onDrag(int x, int y) {
    }

    public void onResume() {
    }

    /**
     * Asks the sender to finish rather than finishing immediately.
     */
    public void onDismiss() 
    {
        sender.finishLater();
    }


    private long lastTick = -1;

    /**
     * Returns true at most once per 2000 ms. The first call is always true because lastTick starts
     * at -1. The timer restarts only on a true result.
     */
    final boolean throttleElapsed() {
        boolean exceeded = System.currentTimeMillis() - lastTick > 2000;
        if (exceeded) {
            lastTick = System.currentTimeMillis();
        }
        return exceeded;
    }


    public CanvasWidget(Context context, SmsSender smsIntent)
    {
        sender = smsIntent;
        this.context = context;
    }

    abstract void draw();

    abstract int getWidth();

    abstract int getHeight();

}
