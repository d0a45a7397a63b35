package net.garvilia.app.secretagent;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.location.Location;
import android.util.AttributeSet;

import app.satellite.GpsSatelliteInfo;
import app.satellite.OrbitUtil;

import java.util.ArrayList;

/**
 * Map of the earth (equirectangular: longitude -180..180 left to right, latitude 90..-90 top to
 * bottom) with the footprint of each satellite in points, seen from the observer's position.
 */
public class SAEarthView extends SAAspRatioImageView {

    public ArrayList<GpsSatelliteInfo> points = new ArrayList<GpsSatelliteInfo>();
    /**
     * Set by SALocationNew on each fix; no footprints are drawn before the first one.
     */
    public Location position = null;

    public Paint usedPaint = new Paint();
    public Paint seenPaint = new Paint();
    public Paint observerPaint = new Paint();

    public SAEarthView(Context context, AttributeSet attrs) {
        super(context, attrs);
        usedPaint.setColor(Color.GREEN);
        seenPaint.setColor(Color.YELLOW);
        observerPaint.setColor(Color.RED);
    }

    public float mapX(double longitude) {
        // Longitude -180 maps to x 0 and 0 maps to half the width; on a 720 px view, 90 gives 540.
        return (float) ((longitude + 180.0) / 360.0 * getWidth());
    }

    public float mapY(double latitude) {
        // Latitude 90 maps to the top. On a 360 px height, 45 gives 90 and -90 gives 360.
        return (float) ((90.0 - latitude) / 180.0 * getHeight());
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (position == null) return;
        // The dots scale with width: 600 px gives a radius of 6, and the 1 keeps them visible on a
        // narrow view.
        float r = getWidth() / 120.0f + 1.0f;
        for (int i = 0; i < points.size(); i++) {
            GpsSatelliteInfo item = points.get(i);
            Location footprint = OrbitUtil.footprintLocation(item, (float) position.getLatitude(), (float) position.getLongitude());
            canvas.drawCircle(mapX(footprint.getLongitude()), mapY(footprint.getLatitude()), r,
                    item.isUsedInFix() ? usedPaint : seenPaint);
        }
        // The observer is drawn last, so it stays on top of the footprints.
        canvas.drawCircle(mapX(position.getLongitude()), mapY(position.getLatitude()), r, observerPaint);
    }
}
