/*
 * Renders a warning layout into a bitmap sized for one of two controls and sends it to
 * sender.showBanner. The constructor fixes size and layout once from wideLayout: the
 * T9KeyboardView size with warning2, or the KeypadBitmap size with warning. Each draw() inflates,
 * lays out and paints the layout into a new bitmap.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import eir.writer.sms.R;

public final class WarningBitmap extends CanvasWidget {
    private Bitmap warning;
    private int height;
    private int width;
    int layoutId;

    public WarningBitmap(Context c, SmsSender sender, boolean wideLayout) {
        super(c, sender);
        height = wideLayout ? T9KeyboardView.getControlHeight(c) : KeypadBitmap.getControlHeight(c);
        width = wideLayout ? T9KeyboardView.getControlWidth(c) : KeypadBitmap.getControlWidth(c);
        layoutId = wideLayout ? R.layout.warning2 : R.layout.warning;
    }

    @Override
    final void draw() {
        warning = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        warning.setDensity(DisplayMetrics.DENSITY_DEFAULT);
        LinearLayout parent = new LinearLayout(context);
        parent.setLayoutParams(new ViewGroup.LayoutParams(width, height));
        // With a non-null root, View.inflate attaches the inflated page to parent and returns
        // parent. So item is that LinearLayout, holding the page.
        LinearLayout item = (LinearLayout) LinearLayout.inflate(context, layoutId, parent);
        // Measure and layout must run before draw. A view that has not been laid out has zero size
        // and paints nothing. The page is measured to exactly the bitmap's size.
        item.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        item.layout(0, 0, item.getMeasuredWidth(), item.getMeasuredHeight());
        item.draw(new Canvas(warning));
        sender.showBanner(warning);
    }

    @Override
    final int getWidth() {
        return width;
    }

    @Override
    final int getHeight() {
        return height;
    }
}
