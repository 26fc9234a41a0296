package me.toptas.fancyshowcase;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import me.toptas.fancyshowcase.listener.DismissListener;
import me.toptas.fancyshowcase.listener.OnViewInflateListener;

/**
 * Small working replacement of FancyShowCaseView (not served here): a dimmed overlay on the
 * activity that outlines the focused view, shows the custom view and goes away at a tap, which
 * reaches the focused view too when touch on it is enabled. The custom view stands in for the
 * title, so the title's style and size are not used.
 */
public class FancyShowCaseView extends FrameLayout {

    private final Builder builder;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private FancyShowCaseView(Builder builder) {
        super(builder.activity);
        this.builder = builder;
        setFitsSystemWindows(builder.fitSystemWindows);
        // The dimming color is fixed, while the real library's Builder can set it with
        // backgroundColor.
        setBackgroundColor(0xB0000000);
        setWillNotDraw(false);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(6);
        paint.setColor(Color.WHITE);
    }

    /**
     * Adds the overlay at once, whereas the real show() first skips a showcase already shown under
     * showOnce and can play an enterAnimation.
     */
    public void show() {
        if (builder.layout != 0) {
            View custom = LayoutInflater.from(getContext()).inflate(builder.layout, this, false);
            addView(custom);
            if (builder.inflateListener != null) {
                builder.inflateListener.onViewInflated(custom);
            }
        }
        ((ViewGroup) builder.activity.getWindow().getDecorView()).addView(this,
                new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void hide() {
        ((ViewGroup) getParent()).removeView(this);
        if (builder.dismissListener != null) {
            // The id passed here is always null, while the real library passes the id set with the
            // Builder's showcaseId.
            builder.dismissListener.onDismiss(null);
        }
    }

    private Rect focusRect() {
        Rect rect = new Rect();
        if (builder.focusView != null) {
            int[] view = new int[2], self = new int[2];
            builder.focusView.getLocationInWindow(view);
            getLocationInWindow(self);
            rect.set(view[0] - self[0], view[1] - self[1], view[0] - self[0] + builder.focusView.getWidth(),
                    view[1] - self[1] + builder.focusView.getHeight());
        }
        return rect;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Rect rect = focusRect();
        if (builder.shape == FocusShape.CIRCLE) {
            canvas.drawCircle(rect.exactCenterX(), rect.exactCenterY(), Math.max(rect.width(), rect.height()) / 2f, paint);
        } else {
            // Fixed corner radius, while the real Builder sets it with roundRectRadius.
            canvas.drawRoundRect(new RectF(rect), 16, 16, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // Any lifted finger hides the overlay, while the real Builder can turn this off with
            // closeOnTouch(false).
            hide();
            if (builder.touchOnFocus && builder.focusView != null
                    && focusRect().contains((int) event.getX(), (int) event.getY())) {
                builder.focusView.performClick();
            }
        }
        return true;
    }

    public static class Builder {
        private final Activity activity;
        private boolean fitSystemWindows;
        private View focusView;
        private int layout;
        private OnViewInflateListener inflateListener;
        private FocusShape shape = FocusShape.CIRCLE;
        private boolean touchOnFocus;
        private DismissListener dismissListener;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder fitSystemWindows(boolean fitSystemWindows) {
            this.fitSystemWindows = fitSystemWindows;
            return this;
        }

        public Builder focusOn(View view) {
            focusView = view;
            return this;
        }

        public Builder customView(int layout, OnViewInflateListener listener) {
            this.layout = layout;
            inflateListener = listener;
            return this;
        }

        public Builder focusShape(FocusShape shape) {
            this.shape = shape;
            return this;
        }

        public Builder enableTouchOnFocusedView(boolean enable) {
            touchOnFocus = enable;
            return this;
        }

        public Builder titleStyle(int style, int gravity) {
            return this;
        }

        public Builder titleSize(int size, int unit) {
            return this;
        }

        public Builder dismissListener(DismissListener listener) {
            dismissListener = listener;
            return this;
        }

        public FancyShowCaseView build() {
            return new FancyShowCaseView(this);
        }
    }
}
