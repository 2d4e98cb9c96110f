/*
 * Makes two substrings of a TextView's current text clickable, each calling its own listener. A
 * lazily created singleton replaces the view's text with a SpannableStringBuilder carrying two
 * ClickableLinkSpan instances. It then installs LinkMovementMethod so touches reach those spans,
 * and the spans draw in a fixed dark color and bold type.
 */
package com.tortemex.miaole.util;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

public class LinkTextHelper {

    /**
     * Marked volatile so a thread that sees a non-null instance also sees it fully constructed,
     * which the double-checked locking in getInstance relies on.
     */
    private static volatile LinkTextHelper instance = null;
    /**
     * Both fields are overwritten on every setLinkSpans call, so they only ever reflect the last
     * view handled.
     */
    private SpannableStringBuilder spannable;
    private String text = "";

    private LinkTextHelper() {}

    public static LinkTextHelper getInstance() {
        // The outer check skips locking once the instance exists; the inner check stops two
        // threads that both saw null from each creating one.
        if (instance == null) {
            synchronized (LinkTextHelper.class) {
                if (instance == null) {
                    instance = new LinkTextHelper();
                }
            }
        }
        return instance;
    }

    /**
     * Both link strings must occur in the view's current text, and only the first occurrence of
     * each gets a span; e.g. text "Read A and B" with link1 "A" gives indexOf 5, so the span
     * covers index 5 up to 6.
     */
    public void setLinkSpans(TextView content, String link1, OnSpanClickListener listener1, String link2, OnSpanClickListener listener2) {
        text = content.getText().toString();
        spannable = new SpannableStringBuilder(text);
        spannable.setSpan(new ClickableLinkSpan(listener1, content.getContext()), text.indexOf(link1), text.indexOf(link1) + link1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannable.setSpan(new ClickableLinkSpan(listener2, content.getContext()), text.indexOf(link2), text.indexOf(link2) + link2.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Without LinkMovementMethod the TextView does not pass touches on to ClickableSpans, so
        // neither listener would fire.
        content.setMovementMethod(LinkMovementMethod.getInstance());
        content.setText(spannable);
    }

    private class ClickableLinkSpan extends ClickableSpan implements View.OnClickListener {
        private OnSpanClickListener listener;

        public ClickableLinkSpan(OnSpanClickListener listener, Context context) {
            this.listener = listener;
        }

        @Override
        public void onClick(View widget) {
            listener.onSpanClick(widget);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // The superclass applies the link color and an underline; the color is then replaced
            // with a fixed one, while the underline stays.
            super.updateDrawState(ds);
            ds.setColor(Color.parseColor("#393C44"));
            ds.setTypeface(Typeface.DEFAULT_BOLD);
        }
    }

    public interface OnSpanClickListener {
        void onSpanClick(View widget);
    }
}
