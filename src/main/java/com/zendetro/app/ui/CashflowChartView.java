/*
 * Draws a bar chart from three parallel lists given through setData, which swaps the lists and
 * forces a redraw. onDraw scales every bar against the largest value across both series, draws
 * four grid lines, then a bar pair and a label per slot.
 */
package com.zendetro.app.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.zendetro.app.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Paired income/expense bars, one pair per label.
 */
public class CashflowChartView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private List<String> labels = new ArrayList<>();
    private List<Double> income = new ArrayList<>();
    private List<Double> expense = new ArrayList<>();

    public CashflowChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTypeface(Typeface.create("sans-serif", Typeface.NORMAL));
    }

    /**
     * Lists are kept by reference; income and expense need at least as many entries as labels,
     * since onDraw reads them at each label index.
     */
    public void setData(List<String> labels, List<Double> income, List<Double> expense) {
        this.labels = labels;
        this.income = income;
        this.expense = expense;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float width = getWidth();
        float height = getHeight();
        float baseY = height - 28f;
        // Starting at 1 keeps the divisor above zero when all values are zero or the lists are
        // empty.
        double maxVal = 1;

        for (Double d : income) maxVal = Math.max(maxVal, d);
        for (Double d : expense) maxVal = Math.max(maxVal, d);

        float slotW = width / Math.max(1, labels.size());
        // Bars are at most 12 px wide or a quarter of the slot; e.g. a 300 px view with 10 labels
        // gives 30 px slots and 7.5 px bars.
        float barW = Math.min(12f, slotW * 0.25f);
        paint.setStrokeWidth(1f);
        paint.setColor(ContextCompat.getColor(getContext(), R.color.chart_grid));
        for (int i = 0; i < 4; i++) {
            // Lines run evenly from the baseline (i = 0) up to 8 px from the top (i = 3).
            float y = baseY - ((baseY - 8f) * i / 3f);
            canvas.drawLine(0, y, width, y, paint);
        }

        for (int i = 0; i < labels.size(); i++) {
            float centerX = i * slotW + slotW / 2f;
            // A value equal to maxVal reaches 12 px below the top; e.g. with baseY 172 it is 160
            // px tall.
            float incomeH = (float) (income.get(i) / maxVal * (baseY - 12f));
            float expenseH = (float) (expense.get(i) / maxVal * (baseY - 12f));

            paint.setColor(ContextCompat.getColor(getContext(), R.color.income_color));
            // Income sits left of the slot centre and expense right, leaving a 2 px gap between
            // them.
            canvas.drawRoundRect(centerX - barW - 1f, baseY - incomeH, centerX - 1f, baseY, 3f, 3f, paint);

            paint.setColor(ContextCompat.getColor(getContext(), R.color.expense_color));
            canvas.drawRoundRect(centerX + 1f, baseY - expenseH, centerX + barW + 1f, baseY, 3f, 3f, paint);

            paint.setColor(ContextCompat.getColor(getContext(), R.color.chart_label));
            paint.setTextSize(9f);
            paint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(labels.get(i), centerX, height - 8f, paint);
        }
    }
}
