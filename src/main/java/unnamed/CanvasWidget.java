/*
 * Base for canvas-drawn widgets. Every input callback is a no-op for subclasses to override,
 * except the back key, which asks the sender to finish later. Subclasses supply drawing and size.
 */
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

    public void onTouchEvent(TouchEvent event) {
    }

    public void onSwipe(int direction) {
    }

    public void onMenuItemSelected(int menuItemId) {
    }

    public void onListItemSelected(InputEvent item) {
    }

    public void onListItemClick(InputEvent item, int code) {
    }

    public void onPause() {
    }

    public void onListItemRequest(int listViewId, int position) {
    }

    public void onOptionsKey() {
    }

    /**
     * Closes the writer.
     */
    public void onBackKey() 
    {
        sender.finishLater();
    }


    /**
     * Starts at -1, so the first throttleElapsed call always passes.
     */
    private long lastTick = -1;

    final boolean throttleElapsed() {
        // Returns true and restarts the window only after more than 2000 ms. With lastTick at
        // 10000, a call at 11500 returns false and a call at 12001 returns true.
        boolean exceeded = System.currentTimeMillis() - lastTick > 2000;
        if (exceeded) {
            lastTick = System.currentTimeMillis();
        }
        return exceeded;
    }


    public CanvasWidget(Context context, SmsSender sender)
    {
        this.sender = sender;
        this.context = context;
    }

    abstract void draw();

    abstract int getWidth();

    abstract int getHeight();

}
