/*
 * TextView whose typeface comes from the fontType attribute in its layout XML. Constructors given
 * an AttributeSet call handleStyleable, which matches the attribute's integer against the FONT_VAL
 * ids and sets Calibri for REGULAR or the bold Calibri file for BOLD. Views built with only a
 * Context skip this step and keep the default font.
 */
package com.talledor.learning.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import com.talledor.learning.R;

public class AppTextView extends AppCompatTextView {
    public AppTextView(Context context) {
        super(context);
    }

    public AppTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        handleStyleable(context, attrs);
    }

    public AppTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        handleStyleable(context, attrs);
    }

    /**
     * Ids match the integer values of the fontType attribute; LIGHT, HEAVY and NONE leave the
     * default typeface.
     */
    public enum FONT_VAL {
        REGULAR(0), BOLD(1), LIGHT(2), HEAVY(3), NONE(4);
        private final int ID;

        FONT_VAL(int id) {
            this.ID = id;

        }

        public int getId() {
            return this.ID;
        }

    }


    private void handleStyleable(Context context, AttributeSet attrs) {
        TypedArray array;
        FONT_VAL selectedFont = FONT_VAL.NONE;

        array = context.obtainStyledAttributes(attrs, R.styleable.fontTxt);
        try {
            for (FONT_VAL types : FONT_VAL.values()) {
                // When fontType is not set, getInt returns 0 and the loop selects REGULAR, so
                // Calibri is the default; an id such as 7 matches no constant and leaves NONE.
                if (array.getInt(R.styleable.fontTxt_fontType, 0) == types.getId()) {
                    selectedFont = types;
                    break;
                }
            }
            if (selectedFont == FONT_VAL.REGULAR)
                setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/Calibri.ttf"));
            else if (selectedFont == FONT_VAL.BOLD)
                setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/CALIBRIB.ttf"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Placed after the try block, so the TypedArray is recycled even if createFromAsset
        // throws.
        array.recycle();

    }

}
