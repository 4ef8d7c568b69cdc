/*
 * Text view drawn as a rounded button. onDraw paints a filled rounded rectangle, outlines it in
 * the stroke colour, then lets the text view draw the text on top. The fill switches to the stroke
 * colour while the view is selected or pressed, and drawableStateChanged redraws the button
 * whenever that state changes. Each setter stores its value and invalidates the view.
 */
package com.jx.sleepzuoyou.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.view.Gravity;

/**
 * A text button drawn as a rounded box: a fill, and a stroke of its own colour and width. While
 * selected or pressed it is filled with the stroke's colour.
 */
public class BorderButton extends AppCompatTextView {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF box = new RectF();
    private int normalColor = Color.parseColor("#2c2c34");
    private int strokeColor = Color.parseColor("#3699cc");
    private float strokeWidth = 2f;

    public BorderButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setTextColor(Color.WHITE);
        setClickable(true);
    }

    public void setNormalColor(int color) {
        normalColor = color;
        invalidate();
    }

    public void setStrokeColor(String color) {
        strokeColor = Color.parseColor(color);
        invalidate();
    }

    public void setStrokeWidth(float width) {
        // The width is given in dp and stored in pixels: 2 dp at density 3 becomes 6 px. The
        // default of 2 is used as pixels directly.
        strokeWidth = width * getResources().getDisplayMetrics().density;
        invalidate();
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The box is inset by half the stroke, so the outline, which is centred on the box edge,
        // stays inside the view.
        float half = strokeWidth / 2;
        box.set(half, half, getWidth() - half, getHeight() - half);
        // The corner radius is a quarter of the height, for example 12 px on a button 48 px tall.
        float radius = getHeight() / 4f;
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(isSelected() || isPressed() ? strokeColor : normalColor);
        canvas.drawRoundRect(box, radius, radius, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(strokeWidth);
        paint.setColor(strokeColor);
        canvas.drawRoundRect(box, radius, radius, paint);
        // The text view draws last, so the text sits on top of the box.
        super.onDraw(canvas);
    }
}
