package com.daltato.android.softwareupdate;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A labelled home-screen button. A tap plays a ripple that spreads from the centre over the
 * button, and when the ripple ends the OnRippleCompleteListener is told.
 */
public class RippleView extends TextView {

    /**
     * Called once a tap's ripple has finished.
     */
    public interface OnRippleCompleteListener {
        void onComplete(RippleView rippleView);
    }

    private final Paint ripplePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final ValueAnimator ripple = ValueAnimator.ofFloat(0f, 1f);
    private OnRippleCompleteListener onRippleCompleteListener;

    public RippleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        ripplePaint.setColor(0x66FFFFFF);
        setClickable(true);
        ripple.setDuration(300);
        ripple.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                invalidate();
            }
        });
        ripple.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                invalidate();
                if (onRippleCompleteListener != null) {
                    onRippleCompleteListener.onComplete(RippleView.this);
                }
            }
        });
    }

    public void setOnRippleCompleteListener(OnRippleCompleteListener listener) {
        onRippleCompleteListener = listener;
    }

    /**
     * A tap while a ripple is still playing starts no second one, so each ripple completes once.
     */
    @Override
    public boolean performClick() {
        super.performClick();
        if (!ripple.isRunning()) {
            ripple.start();
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (ripple.isRunning()) {
            float radius = (float) Math.hypot(getWidth(), getHeight()) / 2 * ripple.getAnimatedFraction();
            canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius, ripplePaint);
        }
    }
}
