package amplified.bible.free.OFFLINE.ezmuffirepa;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.Layout;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * TextView that draws a translucent black box behind each line of text before drawing the text
 * itself.
 */
public class AfterSwords extends AppCompatTextView {

    public AfterSwords(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void draw(Canvas canvas) {
        // Get layout object
        Layout layout = getLayout();
        if (layout != null) {
            final int lineCount = layout.getLineCount();

            Rect lineBounds = new Rect();

            Paint paint = new Paint();
            paint.setColor(Color.BLACK);
            // Alpha 200 of 255 makes the boxes about 78% opaque.
            paint.setAlpha(200);

            // Each box extends 10 px past the line on both sides. The extra line spacing is cut
            // from the bottom of every line except the last, so that gap shows between boxes.
            for (int i = 0, lineEnd; i < lineCount; i++) {
                // Get rect for line bounds
                lineBounds.top = getLayout().getLineTop(i);
                // Left offset of 10px for line bounds
                lineBounds.left = (int) (getLayout().getLineLeft(i) - 10);
                // Get line end
                lineEnd = (int) getLayout().getLineRight(i);
                // Right offset of 10px for line bounds
                lineBounds.right = lineEnd + 10;
                // Bottom offset for line bounds, minus the extra line spacing except on the last line
                lineBounds.bottom = (int) (getLayout().getLineBottom(i) - (((i + 1) == lineCount) ? 0 : getLayout().getSpacingAdd()));
                // draw the rect
                canvas.drawRect(lineBounds, paint);
            }
        }
        // draw the text over the rect
        super.draw(canvas);
    }
}
