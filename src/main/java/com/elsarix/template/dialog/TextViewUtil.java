/*
 * Turns the first occurrence of up to three marker substrings in a TextView's current text into
 * colored clickable spans, each calling its own PartOnClickListener. Every overload copies the
 * text into a fresh SpannableStringBuilder, sets one span per marker that is found, enables
 * LinkMovementMethod and writes the builder back. Callers reach it through the lazily created
 * shared instance, and each call overwrites the instance's strs and style fields.
 */
package com.elsarix.template.dialog;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.tortemex.package_.activation.ResourceUtils;

public class TextViewUtil {

    /**
     * Volatile so the double-checked creation in getInstance publishes a fully built object to
     * other threads.
     */
    public static volatile TextViewUtil instance;

    public static TextViewUtil getInstance() {
        if (instance == null) {
            synchronized (TextViewUtil.class){
                if(instance == null){
                    instance = new TextViewUtil();
                }
            }
        }
        return instance;
    }

    /**
     * Working state of the latest call only. Each overload replaces both fields, so they hold
     * nothing useful between calls.
     */
    public String strs = "";
    public SpannableStringBuilder style;

    /**
     * Spans earlier set on tv are lost, because toString drops them before the new builder is
     * made.
     */
    public void setPartOnClickListener(TextView tv, String text, PartOnClickListener partListener) {
        strs = tv.getText().toString();// 要改变颜色的文字内容
        style = new SpannableStringBuilder(strs);
        // indexOf finds only the first occurrence. For example, in "Read 《用户协议》" the marker starts
        // at 5 and is 6 characters long, so the span covers [5, 11). A missing marker is skipped
        // silently.
        if (strs.indexOf(text) >= 0) {
            style.setSpan(new PartClickableSpan(partListener, tv.getContext()), strs.indexOf(text), strs.indexOf(text) + text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);//部分文字改变颜色，有下划线，需要设置点击事件
        }
        // Without LinkMovementMethod the TextView would not route touches to the ClickableSpan, so
        // taps would do nothing.
        tv.setMovementMethod(LinkMovementMethod.getInstance());
        tv.setText(style);
    }

    /**
     * The two markers are searched independently in the same original string, so their order in
     * the text does not matter.
     */
    public void setPartOnClickListener(TextView tv, String text, PartOnClickListener partListener, String text2, PartOnClickListener partListener2) {
        strs = tv.getText().toString();// 要改变颜色的文字内容
        style = new SpannableStringBuilder(strs);
        if (strs.indexOf(text) >= 0) {
            style.setSpan(new PartClickableSpan(partListener, tv.getContext()), strs.indexOf(text), strs.indexOf(text) + text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);//部分文字改变颜色，有下划线，需要设置点击事件
        }
        if (strs.indexOf(text2) >= 0) {
            style.setSpan(new PartClickableSpan(partListener2, tv.getContext()), strs.indexOf(text2), strs.indexOf(text2) + text2.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);//部分文字改变颜色，有下划线，需要设置点击事件
        }
        tv.setMovementMethod(LinkMovementMethod.getInstance());
        tv.setText(style);
    }

    public void setPartOnClickListener(TextView tv, String text, PartOnClickListener partListener, String text2, PartOnClickListener partListener2, String text3, PartOnClickListener partListener3) {
        strs = tv.getText().toString();// 要改变颜色的文字内容
        style = new SpannableStringBuilder(strs);
        if (strs.indexOf(text) >= 0) {
            style.setSpan(new PartClickableSpan(partListener, tv.getContext()), strs.indexOf(text), strs.indexOf(text) + text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);//部分文字改变颜色，有下划线，需要设置点击事件
        }
        if (strs.indexOf(text2) >= 0) {
            style.setSpan(new PartClickableSpan(partListener2, tv.getContext()), strs.indexOf(text2), strs.indexOf(text2) + text2.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);//部分文字改变颜色，有下划线，需要设置点击事件
        }
        if (strs.indexOf(text3) >= 0) {
            style.setSpan(new PartClickableSpan(partListener3, tv.getContext()), strs.indexOf(text3), strs.indexOf(text3) + text3.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);//部分文字改变颜色，有下划线，需要设置点击事件
        }
        tv.setMovementMethod(LinkMovementMethod.getInstance());
        tv.setText(style);
    }

    public interface PartOnClickListener {
        void partOnClick(View v);
    }

    /**
     * An inner, non-static class, so every span also keeps a reference to the TextViewUtil
     * instance that created it.
     */
    public class PartClickableSpan extends ClickableSpan implements View.OnClickListener {
        public PartOnClickListener partListener;
        public Context context;

        public PartClickableSpan(PartOnClickListener partListener, Context context) {
            this.partListener = partListener;
            this.context = context;
        }

        @Override
        public void onClick(View widget) {
            partListener.partOnClick(widget);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            // After the default link styling from the superclass is applied, the color is replaced
            // by the jiuli_color_base resource string. Color.parseColor throws
            // IllegalArgumentException if that string is not a recognized color.
            ds.setColor(Color.parseColor(ResourceUtils.getColorString(context, "jiuli_color_base")));
        }
    }
}
