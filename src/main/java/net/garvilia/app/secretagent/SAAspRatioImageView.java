/*
 * An image view whose height follows its width at the drawable's intrinsic aspect ratio.
 */
package net.garvilia.app.secretagent;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

public class SAAspRatioImageView extends ImageView {

    public SAAspRatioImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public SAAspRatioImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height spec is ignored: a 200x100 drawable at width 600 gives 600*100/200 = 300.
        // Integer division truncates, and a drawable must be set.
        int width = View.MeasureSpec.getSize(widthMeasureSpec);
        int height = width * getDrawable().getIntrinsicHeight() / getDrawable().getIntrinsicWidth();
        setMeasuredDimension(width, height);
    }
}
