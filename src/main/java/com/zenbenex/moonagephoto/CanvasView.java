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

    public void setPhase(double d, int iKBN_Full, int iMode) {
        this._phase = d;
        this._KBN_Full = iKBN_Full;
        this._iMode = iMode;
        // invalidate schedules onDraw so the new values are drawn.
        invalidate();
    }

    @Override // android.view.View
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Disc diameter is 90% of the width, and the centre uses half the width on both axes.
        float size = (((float) getWidth()) * 0.9f) / 2.0f;
        float diff = ((float) getWidth()) / 2.0f;
        this._shadowPaint.setStyle(Paint.Style.FILL);
        this._objRECT.set(diff - size, diff - size, diff + size, diff + size);
        if (this._iMode == 1) {
            this._shadowPaint.setColor(1073741824);
            canvas.drawCircle(diff, diff, size, this._shadowPaint);
            return;
        }
        double d = this._phase;
        // Phase must lie strictly between 0 and 1; at or beyond either end the whole disc gets the
        // shadow color.
        if (0.0d >= d || d >= 1.0d) {
            this._shadowPaint.setColor(-872415232);
            canvas.drawCircle(diff, diff, size, this._shadowPaint);
            return;
        }
        if (this._KBN_Full != 0) {
            int i = this._KBN_Full;
            // Background disc tinted by kind; other kinds keep the current paint color
            if (i == 1) {
                this._shadowPaint.setColor(1090495744);
            } else if (i == 6) {
                this._shadowPaint.setColor(1082654720);
            } else if (i == 12) {
                this._shadowPaint.setColor(1086062591);
            } else if (i == 88) {
                this._shadowPaint.setColor(1073741960);
            }
            canvas.drawCircle(diff, diff, size, this._shadowPaint);
        } else if (d == 0.5d) {
            return;
        }
        this._shadowPaint.setColor(-872415232);
        // Horizontal half-axis of the terminator ellipse
        float newA = size * ((float) Math.cos(this._phase * 2.0d * 3.141592653589793d));
        this._shadowPath.reset();
        // cos(2π·phase) gives about 0.71·size at 0.125, 0 at 0.25 and -size at 0.5; only its
        // magnitude sets the ellipse width.
        RectF elips = new RectF(diff - Math.abs(newA), diff - size, Math.abs(newA) + diff, diff + size);
        // Waxing: shadow starts as the left semicircle, and the ellipse arc bulges right until
        // 0.25, then curves left, shrinking the shadow.
        if (0.5d > this._phase) {
            this._shadowPath.addArc(diff - size, diff - size, diff + size, diff + size, 90.0f, 180.0f);
            float undefinedB = 180.0f;
            if (0.25d < this._phase) {
                undefinedB = -180.0f;
            }
            this._shadowPath.arcTo(elips, 270.0f, undefinedB, false);
        } else {
            // Waning mirrors this from the right semicircle, and the sweep flips past 0.75 so the
            // shadow grows beyond half.
            this._shadowPath.addArc(diff - size, diff - size, diff + size, diff + size, 270.0f, 180.0f);
            float sweep = -180.0f;
            if (0.75d < this._phase) {
                sweep = 180.0f;
            }
            this._shadowPath.arcTo(elips, 90.0f, sweep, false);
        }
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
