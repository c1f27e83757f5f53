package com.dranonex.suncheonbus.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for a map renderer: no map SDK or map tiles can be had, so the points are drawn as
 * markers with their names on a plain ground, scaled to fit the view.
 */
public class MapPointView extends View
{
    private final Paint mMarker = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mLabel = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mDensity;
    private List<ParcelableMapPointInfo> mPoints = new ArrayList<>();

    public MapPointView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        mDensity = getResources().getDisplayMetrics().density;
        mMarker.setColor(Color.RED);
        mLabel.setColor(Color.BLACK);
        mLabel.setTextSize(14 * mDensity);
        setBackgroundColor(Color.rgb(232, 240, 228));
    }

    public void setPoints(List<ParcelableMapPointInfo> points)
    {
        mPoints = points;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        double minLat = Double.MAX_VALUE, maxLat = -Double.MAX_VALUE, minLon = Double.MAX_VALUE, maxLon = -Double.MAX_VALUE;
        for (ParcelableMapPointInfo point : mPoints)
        {
            minLat = Math.min(minLat, point.lat);
            maxLat = Math.max(maxLat, point.lat);
            minLon = Math.min(minLon, point.lon);
            maxLon = Math.max(maxLon, point.lon);
        }
        // The points' box, centred, fills the view less a margin for the names.
        float margin = 60 * mDensity;
        double scale = Math.min((getWidth() - 2 * margin) / Math.max(maxLon - minLon, 1e-6),
                (getHeight() - 2 * margin) / Math.max(maxLat - minLat, 1e-6));
        for (ParcelableMapPointInfo point : mPoints)
        {
            float x = (float) (getWidth() / 2.0 + (point.lon - (minLon + maxLon) / 2) * scale);
            float y = (float) (getHeight() / 2.0 - (point.lat - (minLat + maxLat) / 2) * scale);
            canvas.drawCircle(x, y, 8 * mDensity, mMarker);
            canvas.drawText(point.name, x + 10 * mDensity, y + 5 * mDensity, mLabel);
        }
    }
}
