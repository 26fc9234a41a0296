package me.toptas.fancyshowcase.listener;

import android.view.View;

/** Part of the small replacement of FancyShowCaseView (not served here). */
public interface OnViewInflateListener {
    void onViewInflated(View view);
}
