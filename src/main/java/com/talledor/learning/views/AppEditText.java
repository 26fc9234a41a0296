/*
 * EditText whose typeface is picked from the fontType attribute in its layout XML. Both
 * attribute-taking constructors call handleStyleable, which maps the attribute's integer to a
 * FONT_VAL and loads Calibri or its bold file from assets. The one-argument constructor skips this
 * step, so fields created in code keep the default font.
 */
package com.talledor.learning.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;

import com.talledor.learning.R;

public class AppEditText extends AppCompatEditText {
    public AppEditText(Context context) {
        super(context);
    }

    public AppEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        handleStyleable(context, attrs);
    }

    public AppEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        handleStyleable(context, attrs);
    }

    /**
     * Ids match the integer values of the fontType attribute; only REGULAR and BOLD load a
     * font.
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
                // getInt defaults to 0 when fontType is absent, so an unstyled field gets REGULAR
                // and Calibri; a value outside 0 to 4 matches no constant and stays NONE.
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
        // Recycling sits after the try block, so the TypedArray is released even when font loading
        // throws.
        array.recycle();

    }

}
