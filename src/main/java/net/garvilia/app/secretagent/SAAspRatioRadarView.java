/*
 * Draws a sky plot of GPS satellites over a background image whose height follows its width at the
 * drawable's aspect ratio. onDraw rotates only the background by rotation, restores the canvas,
 * then lets drawItem place each satellite from items by azimuth and elevation. drawItem subtracts
 * the same rotation, so the markers turn with the background. Markers are green when the satellite
 * is used in the fix and yellow otherwise. They are circles for PRN up to 32 and squares above,
 * each with a black outline and a PRN label.
 */
package net.garvilia.app.secretagent;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import app.satellite.GpsSatelliteInfo;

import java.util.ArrayList;

public class SAAspRatioRadarView extends ImageView  {

    /**
     * Plot rotation in radians; drawing converts it to degrees by multiplying by 360/6.28318, so
     * 1.5708 becomes about 90.
     */
    public float rotation = 0.0f;
    /**
     * Satellites drawn on each onDraw in list order, so later entries paint over earlier ones
     * where they overlap.
     */
    public ArrayList<GpsSatelliteInfo> items = null;
    public Paint blackPaint;
    public Paint greenPaint;
    public Paint yellowPaint;
    public Paint blackTextPaint;
    public Paint greenTextPaint;
    public Paint yellowTextPaint;

    public SAAspRatioRadarView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        items = new ArrayList<GpsSatelliteInfo>();
        initPaints();
        onPostInit(context);
    }
    public SAAspRatioRadarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        items = new ArrayList<GpsSatelliteInfo>();
        initPaints();
        onPostInit(context);
    }

    /**
     * Runs last in both constructors, after items and the paints exist; it does nothing here.
     */
    public void onPostInit(Context context)
    {

    }

    public void initPaints()
    {
        blackPaint = new Paint();
        blackPaint.setColor(Color.BLACK);
        blackPaint.setStrokeWidth(1);
        blackPaint.setStyle(Paint.Style.FILL_AND_STROKE);

        blackTextPaint = new Paint();
        blackTextPaint.setColor(Color.BLACK);
        blackTextPaint.setStrokeWidth(3);
        // Text sizes set here are overwritten by drawItem from the marker radius on every call.
        blackTextPaint.setTextSize(2.0f);
        blackTextPaint.setStyle(Paint.Style.FILL_AND_STROKE);

        greenPaint = new Paint();
        greenPaint.setColor(Color.GREEN);
        greenPaint.setStrokeWidth(1);
        greenPaint.setStyle(Paint.Style.FILL_AND_STROKE);

        yellowPaint = new Paint();
        yellowPaint.setColor(Color.YELLOW);
        yellowPaint.setStrokeWidth(1);
        yellowPaint.setStyle(Paint.Style.FILL_AND_STROKE);

        greenTextPaint = new Paint();
        greenTextPaint.setColor(Color.GREEN);
        greenTextPaint.setStrokeWidth(2);
        greenTextPaint.setTextSize(1.5f);
        greenTextPaint.setStyle(Paint.Style.FILL_AND_STROKE);

        yellowTextPaint = new Paint();
        yellowTextPaint.setColor(Color.YELLOW);
        yellowTextPaint.setStrokeWidth(2);
        yellowTextPaint.setTextSize(1.5f);
        yellowTextPaint.setStyle(Paint.Style.FILL_AND_STROKE);
    }

    public void drawItem(Canvas canvas, GpsSatelliteInfo item, float desiredWidth)
    {
        // Azimuth 0 maps to -90 degrees so north points straight up, since screen y grows
        // downward, and then the plot rotation is subtracted. With beta = 90 - elevation,
        // sin(beta) is the distance from the centre: 1 at the horizon, 0 at the zenith.
        float alpha = (float)Math.toRadians((-90.0f + item.getAzimuth()) - rotation*360.0f/6.28318f);
        float beta = (float)Math.toRadians(90.0f - item.getElevation());
        boolean used = item.isUsedInFix();
        int prn = item.getPrn();
        float x = (float)(Math.sin(beta)*Math.cos(alpha));
        float y = (float)(Math.sin(beta)*Math.sin(alpha));

        // The horizon ring has radius 0.7 of desiredWidth. Example: width 400 gives desiredWidth
        // 200, maxR 140 and r = (int)10.5 = 10. Azimuth 90 at elevation 30 with no rotation gives
        // alpha 0 and sin(60°) = 0.866, placing the marker at (321.2, 200), east of centre.
        float maxR = 0.7f*desiredWidth;
        int r = (int)(0.075f*maxR);
        float sky_x = desiredWidth + maxR * x;
        float sky_y = desiredWidth + maxR * y;

        Rect r_rect = new Rect();
        r_rect.left = (int)(sky_x - 1.0f*r);
        r_rect.right = (int)(sky_x + 1.0f*r);
        r_rect.top = (int)(sky_y - 1.0f*r);
        r_rect.bottom = (int)(sky_y + 1.0f*r);

        // Label sizes follow the marker radius, so markers and text scale with the view width.
        blackTextPaint.setTextSize(1.0f*r);
        greenTextPaint.setTextSize(1.5f*r);
        yellowTextPaint.setTextSize(1.5f*r);

        // IDs up to 32 are drawn as circles, higher IDs as squares

        if(used)
        {
            // A black disc of radius r under a coloured disc of 0.7r leaves a black ring around
            // the marker.
            if(prn <= 32)
            {
                canvas.drawCircle(sky_x, sky_y, 1.0f*r, blackPaint);
                canvas.drawCircle(sky_x, sky_y, 0.7f*r, greenPaint);
            }
            else
            {
                Rect sq_rect = new Rect();
                sq_rect.left = (int)(sky_x - 1.0f*r);
                sq_rect.right = (int)(sky_x + 1.0f*r);
                sq_rect.top = (int)(sky_y - 1.0f*r);
                sq_rect.bottom = (int)(sky_y + 1.0f*r);

                canvas.drawRect(sq_rect, blackPaint);

                sq_rect.left = (int)(sky_x - 0.7f*r);
                sq_rect.right = (int)(sky_x + 0.7f*r);
                sq_rect.top = (int)(sky_y - 0.7f*r);
                sq_rect.bottom = (int)(sky_y + 0.7f*r);

                canvas.drawRect(sq_rect, greenPaint);
            }

            // The label starts 1.5r right of the marker centre, with sky_y as its text baseline.
            canvas.drawText(Integer.toString(prn), (float)(sky_x + 1.5*r) , sky_y, greenTextPaint);
        }
        else
        {
            if(prn <= 32)
            {
                canvas.drawCircle(sky_x, sky_y, 1.0f*r, blackPaint);
                canvas.drawCircle(sky_x, sky_y, 0.7f*r, yellowPaint);
            }
            else
            {
                Rect sq_rect = new Rect();
                sq_rect.left = (int)(sky_x - 1.0f*r);
                sq_rect.right = (int)(sky_x + 1.0f*r);
                sq_rect.top = (int)(sky_y - 1.0f*r);
                sq_rect.bottom = (int)(sky_y + 1.0f*r);

                canvas.drawRect(sq_rect, blackPaint);

                sq_rect.left = (int)(sky_x - 0.7f*r);
                sq_rect.right = (int)(sky_x + 0.7f*r);
                sq_rect.top = (int)(sky_y - 0.7f*r);
                sq_rect.bottom = (int)(sky_y + 0.7f*r);

                canvas.drawRect(sq_rect, yellowPaint);
            }

            canvas.drawText(Integer.toString(prn), (float)(sky_x + 1.5*r) , sky_y, yellowTextPaint);
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        // Passed to drawItem as the centre coordinate on both axes and as the base of the plot
        // radius.
        int desiredWidth = getWidth()/2;
        canvas.save();
        if(rotation != 0.0f)
        {
            int cx = getHeight()/2;
            int cy = getWidth()/2;
            cx = getMeasuredWidth()/2;
            cy = getMeasuredHeight()/2;

            // Turns the background about the view's measured centre; the minus sign matches the
            // rotation subtracted in drawItem's alpha.
            canvas.rotate(-rotation*360.0f/6.28318f, cx, cy);
        }
        super.onDraw(canvas);
        // Restoring here keeps the markers out of the canvas rotation, because their rotation is
        // already in alpha.
        canvas.restore();

        int i;
        for(i = 0; i < items.size(); i++)
        {
            drawItem(canvas, items.get(i), desiredWidth);
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = View.MeasureSpec.getSize(widthMeasureSpec);
        // Height follows the drawable's aspect ratio with integer truncation; a drawable must be
        // set.
        int height = width * getDrawable().getIntrinsicHeight() / getDrawable().getIntrinsicWidth();
        setMeasuredDimension(width, height);
    }
}
