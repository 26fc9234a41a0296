package me.toptas.fancyshowcase;

/** Part of the small replacement of FancyShowCaseView (not served here): the outline's shape. */
public enum FocusShape {
    CIRCLE, ROUNDED_RECTANGLE
}
