/*
 * Switches a view between visible and gone or invisible, and shows or hides the soft keyboard
 * through the view's InputMethodManager.
 */
package com.jalrevik.utils;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Static view helpers: visibility switches and the soft keyboard.
 */
public class UiUtils {

    /**
     * Gone also gives up the view's layout space.
     */
    public static void setGoneVisibility(View view, boolean visible) {
        view.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Invisible keeps the view's layout space.
     */
    public static void setInVisibility(View view, boolean visible) {
        view.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * A visible view becomes gone; a gone or invisible one becomes visible.
     */
    public static void swapGoneVisibility(View view) {
        setGoneVisibility(view, view.getVisibility() != View.VISIBLE);
    }

    public static void hideKeyboard(View view) {
        // The window token is null while the view is not attached.
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static void showKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // SHOW_IMPLICIT asks for the keyboard as a hint rather than forcing it open.
        imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }
}
