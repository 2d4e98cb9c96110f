/*
 * Turns two substrings of a TextView's current text into clickable, recolored links, each calling
 * its own listener when tapped. applyClickableLinks wraps the text in a SpannableStringBuilder,
 * attaches one ClickSpan per substring, installs LinkMovementMethod and writes the spanned text
 * back. ClickSpan forwards each tap to its OnPartClickListener and paints its text in a configured
 * color.
 */
package com.tortemex.package_.activation;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

public class AgreementLinkHelper {

    public static volatile AgreementLinkHelper instance;
    public String text = "";
    public SpannableStringBuilder spannable;

    public static AgreementLinkHelper getInstance() {
        if (instance == null) {
            synchronized (AgreementLinkHelper.class) {
                if (instance == null) {
                    instance = new AgreementLinkHelper();
                }
            }
        }
        return instance;
    }


    /**
     * 增加点击效果
     *
     * @param textView     显示的内容
     * @param content1     内容1
     * @param listener     内容1的点击回调
     * @param content2     内容2
     * @param partListener 内容2的点击回调
     */
    public void applyClickableLinks(TextView textView, String content1, OnPartClickListener listener, String content2,
                                    OnPartClickListener partListener) {
        // The text and spannable fields live on the shared instance and are overwritten on every
        // call, so they only ever reflect the most recent TextView.
        text = textView.getText().toString();
        spannable = new SpannableStringBuilder(text);

        // Only the first occurrence is linked, spanning indexOf to indexOf plus length; for text
        // "Read A and B" and content1 "A" the span covers 5 to 6. If a substring is absent,
        // indexOf gives -1 and setSpan rejects the negative range.
        spannable.setSpan(new ClickSpan(listener, textView.getContext()), text.indexOf(content1),
                text.indexOf(content1) + content1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        spannable.setSpan(new ClickSpan(partListener, textView.getContext()), text.indexOf(content2),
                text.indexOf(content2) + content2.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // LinkMovementMethod routes touches on the text to the ClickableSpan's onClick; without it
        // taps on the links do nothing.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        textView.setText(spannable);
    }

    public class ClickSpan extends ClickableSpan implements View.OnClickListener {
        public OnPartClickListener onPartClickListener;
        public Context context;

        public ClickSpan(OnPartClickListener listener, Context context) {
            onPartClickListener = listener;
            this.context = context;
        }

        @Override
        public void onClick(View widget) {
            onPartClickListener.partOnClick(widget);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // super applies the standard link underline and color, and the next line then replaces
            // only the color.
            super.updateDrawState(ds);
            // The color string comes from ResourceUtils for the name "jiuli_color_base";
            // Color.parseColor throws IllegalArgumentException if it cannot parse that string.
            ds.setColor(Color.parseColor(ResourceUtils.getColorString(context, "jiuli_color_base")));
        }
    }

    public interface OnPartClickListener {
        void partOnClick(View widget);
    }
}
