/*
 * Radio button that loads Roboto-Regular from assets in every constructor via init. init reads
 * assets through getContext() rather than through its argument, and a load failure is logged,
 * leaving the default typeface in place.
 */
package com.talledor.learning.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatRadioButton;
import android.util.AttributeSet;
import android.util.Log;

public class AppRadioButton extends AppCompatRadioButton {
    public AppRadioButton(Context context) {
        super(context);
        init(context);
    }

    public AppRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);

    }

    public AppRadioButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Only delegates to the superclass drawing and adds no behaviour.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    public void init(Context context) {
        try {
            setTypeface(Typeface.createFromAsset(getContext().getAssets(), "fonts/Roboto-Regular.ttf"));
        } catch (Exception e) {
            Log.e("Tag", e.toString());
        }
    }

}
