/*
 * Draws a ring chart of positive amounts and lets a tap pick one slice. setData sorts and filters
 * the map into two parallel lists plus a running total. onDraw turns each value's share of that
 * total into an arc that starts at the top and runs clockwise. onTouchEvent maps a release point
 * back onto the same cumulative angles to set the selected index, which drives both the wider
 * stroke and the center text and is reported to any registered listener.
 */
package com.zendetro.app.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.zendetro.app.R;
import com.zendetro.app.utils.CurrencyUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Custom donut chart: tap an arc to see its label and amount in the center.
 */
public class DonutChartView extends View {

    /**
     * Receives the chosen slice's label, its raw amount and its share of the total rounded to a
     * whole percent.
     */
    public interface OnSliceSelectedListener {
        void onSelected(String label, double value, int percent);
    }

    /**
     * Slices take colors by index and wrap after the eighth, so a ninth slice reuses the first
     * color.
     */
    private static final int[] COLORS = {
            0xFF1A73E8, 0xFF1E8E3E, 0xFFFBBC04, 0xFFD93025, 0xFF9334E6,
            0xFF00ACC1, 0xFFF4511E, 0xFF5F6368
    };

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final List<String> labels = new ArrayList<>();
    private final List<Double> values = new ArrayList<>();
    private double total;
    /**
     * Index into labels and values, or -1 when nothing is picked; only a tap sets it and only
     * setData clears it.
     */
    private int selected = -1;
    private OnSliceSelectedListener listener;

    public DonutChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayerType(LAYER_TYPE_SOFTWARE, null);
    }

    /** Feed slice data; sorted largest-first so the biggest category starts at the top. */
    public void setData(Map<String, Double> data) {
        labels.clear();
        values.clear();
        total = 0;
        selected = -1;
        if (data != null) {
            List<Map.Entry<String, Double>> list = new ArrayList<>(data.entrySet());
            // Sorting descending makes index 0 the largest amount, drawn first from the top; the
            // filter below drops zero, negative and NaN amounts, since NaN > 0 is false.
            list.sort((a, b) -> Double.compare(b.getValue(), a.getValue()));
            for (Map.Entry<String, Double> e : list) {
                if (!(e.getValue() > 0)) continue;
                labels.add(e.getKey());
                values.add(e.getValue());
                total += e.getValue();
            }
        }
        invalidate();
    }

    public void setOnSliceSelectedListener(OnSliceSelectedListener l) {
        this.listener = l;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float dp = getResources().getDisplayMetrics().density;
        // The 44dp margin, 22dp a side, keeps the widest 36dp stroke, which reaches 18dp past the
        // oval edge, inside the view.
        float size = Math.min(getWidth(), getHeight()) - 44 * dp;
        RectF oval = new RectF(
                (getWidth() - size) / 2f, (getHeight() - size) / 2f,
                (getWidth() + size) / 2f, (getHeight() + size) / 2f);

        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.BUTT);

        // With no positive data a plain full ring is drawn instead of slices, and the total stays
        // the center figure.
        if (total <= 0) {
            paint.setStrokeWidth(30 * dp);
            paint.setColor(ContextCompat.getColor(getContext(), R.color.border_color));
            canvas.drawArc(oval, 0, 360, false, paint);
        } else {
            float startAngle = -90f;
            for (int i = 0; i < values.size(); i++) {
                // Each sweep is the value's share of 360 degrees; amounts of 300 and 100 out of
                // 400 give 270 and 90.
                float sweep = (float) (values.get(i) / total * 360.0);
                paint.setColor(COLORS[i % COLORS.length]);
                paint.setStrokeWidth((i == selected ? 36 : 30) * dp); // pop the selected slice
                // Starting 1 degree late and ending 1 early leaves a 2 degree gap between
                // neighbours, and slices under 2 degrees get zero sweep; the 270 slice is drawn
                // from -89 for 268 degrees, the next from 181 for 88.
                canvas.drawArc(oval, startAngle + 1f, Math.max(0, sweep - 2f), false, paint);
                startAngle += sweep;
            }
        }

        // Center label: total, or the selected slice
        paint.setStyle(Paint.Style.FILL);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setColor(ContextCompat.getColor(getContext(), R.color.text_secondary));
        paint.setTextSize(12 * dp);
        String caption = selected >= 0 ? labels.get(selected) : "Total Pengeluaran";
        canvas.drawText(caption, getWidth() / 2f, getHeight() / 2f - 5 * dp, paint);

        paint.setColor(ContextCompat.getColor(getContext(), R.color.text_primary));
        paint.setTextSize(15 * dp);
        paint.setTypeface(Typeface.DEFAULT_BOLD);
        double shown = selected >= 0 ? values.get(selected) : total;
        canvas.drawText(CurrencyUtils.formatRupiah(shown), getWidth() / 2f, getHeight() / 2f + 17 * dp, paint);
        // The paint is reused, so the typeface is reset here or the next caption would also come
        // out bold.
        paint.setTypeface(Typeface.DEFAULT);
    }

    /**
     * Returning true for every action, ACTION_DOWN included, is what keeps the later release
     * delivered to this view.
     */
    @Override
    public boolean onTouchEvent(MotionEvent e) {
        // Consume all touches; only a release selects a slice
        if (e.getAction() != MotionEvent.ACTION_UP) return true;
        if (total <= 0) return true;
        float dx = e.getX() - getWidth() / 2f;
        float dy = e.getY() - getHeight() / 2f;
        // atan2 measures from the right-hand side and, with y growing downward, turns clockwise;
        // adding 90 puts 0 at the top, so up gives 0, right 90, down 180 and left 270, and the
        // wrap below lifts the upper-left range, e.g. -45 to 315.
        double angle = Math.toDegrees(Math.atan2(dy, dx)) + 90; // 0 = top, clockwise
        if (angle < 0) angle += 360;
        double cursor = 0;
        // Walks the same cumulative boundaries onDraw uses; with 270 and 90 degree slices, a tap
        // at 200 degrees meets 200 <= 270 first and picks index 0.
        for (int i = 0; i < values.size(); i++) {
            cursor += values.get(i) / total * 360.0;
            if (angle <= cursor) {
                selected = i;
                invalidate();
                if (listener != null) {
                    // Percent is rounded from the share, so 100 of 400 reports 25.
                    listener.onSelected(labels.get(i), values.get(i), (int) Math.round(values.get(i) / total * 100));
                }
                return true;
            }
        }
        return true;
    }
}
