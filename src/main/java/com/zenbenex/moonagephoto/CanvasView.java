/*
 * Draws a disc whose diameter is 90% of the view width, with its centre at half the width on both
 * axes, and shades it to show a phase between 0 and 1. setPhase stores the phase, a kind and a
 * mode, then asks for a redraw. onDraw draws one of three things: a faint full disc in mode 1, a
 * dark full disc when the phase is outside (0,1), or a dark shadow bounded by a half circle and a
 * half ellipse. For a nonzero kind, a tinted disc is drawn under that shadow.
 */
package com.zenbenex.moonagephoto;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class CanvasView extends View {
    private final Paint _shadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path _shadowPath = new Path();
    private final RectF _objRECT = new RectF();
    private double _phase = 0.5d;
    private int _KBN_Full = 0;
    private int _iMode = 0;

    public void setPhase(double fPhase, int iKBN_Full, int iMode) {
        this._phase = fPhase;
        this._KBN_Full = iKBN_Full;
        this._iMode = iMode;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Radius is 0.45 of the width; for a width of 200 this gives radius 90 and centre 100.
        float size = (getWidth() * 0.9f) / 2.0f;
        float center = getWidth() / 2.0f;
        this._shadowPaint.setStyle(Paint.Style.FILL);
        this._objRECT.set(center - size, center - size, center + size, center + size);
        if (this._iMode == 1) {
            // Mode 1 ignores phase and kind.
            this._shadowPaint.setColor(0x40000000);
            canvas.drawCircle(center, center, size, this._shadowPaint);
            return;
        }
        // A phase of 0 or 1, or any value outside that range, shades the whole disc.
        if (0.0d >= this._phase || this._phase >= 1.0d) {
            this._shadowPaint.setColor(0xCC000000);
            canvas.drawCircle(center, center, size, this._shadowPaint);
            return;
        }
        if (this._KBN_Full != 0) {
            // Background disc tinted by kind; other kinds keep the current paint color
            if (this._KBN_Full == 1) {
                this._shadowPaint.setColor(0x40FFA500);
            } else if (this._KBN_Full == 6) {
                this._shadowPaint.setColor(0x40880000);
            } else if (this._KBN_Full == 12) {
                this._shadowPaint.setColor(0x40BBFFFF);
            } else if (this._KBN_Full == 88) {
                this._shadowPaint.setColor(0x40000088);
            }
            canvas.drawCircle(center, center, size, this._shadowPaint);
        } else if (this._phase == 0.5d) {
            // With kind 0 and phase exactly 0.5, nothing is drawn.
            return;
        }
        this._shadowPaint.setColor(0xCC000000);
        // Horizontal half-axis of the terminator ellipse
        float halfAxis = size * ((float) Math.cos(this._phase * 2.0d * Math.PI));
        this._shadowPath.reset();
        // For phase 0.125 and radius 90, cos(π/4)·90 ≈ 63.6, so the ellipse is about 127 wide. At
        // phase 0.25 it shrinks to a vertical line.
        RectF elips = new RectF(center - Math.abs(halfAxis), center - size, Math.abs(halfAxis) + center, center + size);
        if (0.5d > this._phase) {
            // Canvas angles grow clockwise from 3 o'clock, so this arc runs bottom → left → top
            // and shades the left half.
            this._shadowPath.addArc(center - size, center - size, center + size, center + size, 90.0f, 180.0f);
            float sweep = 180.0f;
            // Past 0.25, the ellipse edge bends into the left half, so the shadow becomes smaller
            // than half the disc.
            if (0.25d < this._phase) {
                sweep = -180.0f;
            }
            this._shadowPath.arcTo(elips, 270.0f, sweep, false);
        } else {
            // Right half of the disc, drawn from top to bottom.
            this._shadowPath.addArc(center - size, center - size, center + size, center + size, 270.0f, 180.0f);
            float sweep = -180.0f;
            // Past 0.75, the ellipse bulges into the left half, so the shadow grows larger than
            // half the disc.
            if (0.75d < this._phase) {
                sweep = 180.0f;
            }
            this._shadowPath.arcTo(elips, 90.0f, sweep, false);
        }
        // Joins the ellipse end back to the circle's starting point.
        this._shadowPath.close();
        canvas.drawPath(this._shadowPath, this._shadowPaint);
    }

    public CanvasView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CanvasView(Context context) {
        super(context);
    }
}
