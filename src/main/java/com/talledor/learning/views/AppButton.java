/*
 * Button that applies the Roboto-Regular asset font in every constructor through init.
 */
package com.talledor.learning.views;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.Button;

public class AppButton extends Button {
    public AppButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public AppButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AppButton(Context context) {
        super(context);
        init();
    }

    private void init() {
        // The font is loaded from assets anew for each button. If the file is missing or
        // unreadable, the error is logged and the default typeface stays.
        try {
            setTypeface(Typeface.createFromAsset(getContext().getAssets(), "fonts/Roboto-Regular.ttf"));
        } catch (Exception e) {
            Log.e("Tag", e.toString());
        }

    }

}
