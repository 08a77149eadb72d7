/*
 * Builds a scrollable black-on-white text view and shows it in a focusable popup that opens below
 * the anchor and spans the full width.
 */
package com.ixvinia.toefllistening;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

/**
 * A popup by a view with a text in it, such as the transcript of an audio. A touch outside closes
 * it.
 */
public class DictionaryPopup {

    public static void show(View anchor, Context context, String text) {
        TextView textView = new TextView(context);
        textView.setText(text);
        textView.setTextColor(Color.BLACK);
        // 12 dp turned into pixels, so at density 3.0 the padding is 36 px on every side.
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        textView.setPadding(padding, padding, padding, padding);
        // The scroll view lets a long transcript scroll inside a popup that only wraps its height.
        ScrollView content = new ScrollView(context);
        content.addView(textView);

        // The last argument makes the popup focusable, which it needs together with the background
        // and the outside-touch flag for an outside touch to dismiss it.
        PopupWindow popup = new PopupWindow(content, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popup.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        popup.setOutsideTouchable(true);
        popup.showAsDropDown(anchor);
    }
}
