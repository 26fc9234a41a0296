package me.toptas.fancyshowcase.listener;

/** Part of the small replacement of FancyShowCaseView (not served here). */
public interface DismissListener {
    void onDismiss(String id);

    void onSkipped(String id);
}
