/*
 * SpannableString subclass whose helpers find each given substring in the text and attach size,
 * color, typeface style, text appearance or click spans over it. Every lookup uses indexOf, so
 * only the first occurrence of a substring is styled, and substrings that are not found are
 * skipped. The style helpers catch exceptions and print the stack trace. Each span uses
 * SPAN_EXCLUSIVE_EXCLUSIVE, so text later inserted at a span's edges does not take its style.
 */
package com.galmera.gameplus.utils;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.text.style.TextAppearanceSpan;
import android.util.TypedValue;
import android.view.View;

import com.galmera.gameplus.utils.log.Log;

/**
 * 说明：工具类
 */

public class MySpannableString extends SpannableString {

    public MySpannableString(CharSequence source) {
        super(source);
    }


    /**
     * 设置字符颜色,字体大小风格
     *
     * @param start     开始位置
     * @param end       结束位置
     * @param resColor  颜色
     * @param fontSize  字体大小
     * @param fontStyle 字体风格
     */
    public void setTextStyle(int start, int end, int resColor, int fontSize, int fontStyle) {
        // start and end are char indexes with end exclusive; for example, 0 and 3 on "Hello" style
        // "Hel". fontSize is in pixels, as AbsoluteSizeSpan(int) takes it, and fontStyle is a
        // Typeface style constant for StyleSpan. If setSpan rejects the range, the spans already
        // set stay.
        try {
            setSpan(new AbsoluteSizeSpan(fontSize), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            setSpan(new ForegroundColorSpan(resColor), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            setSpan(new StyleSpan(fontStyle), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置字符颜色,字体大小风格
     *
     * @param resColor 文字颜色
     * @param args     变色的文字
     */
    public void setTextStyle(int resColor, int fontSize, int fontStyle, String... args) {
        try {
            if (args == null || args.length <= 0) return;
            // The text is read once; spans do not change it, so the indexes stay valid. For "Pay
            // 10 now" with arg "10", start is 4 and end is 6. An exception stops the remaining
            // args.
            String mSpanStr = toString();
            int start, end;
            for (int i = 0; i < args.length; i++) {
                start = mSpanStr.indexOf(args[i]);
                if (start < 0) continue;
                end = start + args[i].length();
                setSpan(new AbsoluteSizeSpan(fontSize), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                setSpan(new ForegroundColorSpan(resColor), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                setSpan(new StyleSpan(fontStyle), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
    /**
     * 设置字形
     *
     * @param args     要设置字形的文字
     */
    public void setFontStyle(Context context, int fontStyle, String... args) {
        try {
            if (args == null || args.length <= 0) return;
            String mSpanStr = toString();
            int start, end;
            for (int i = 0; i < args.length; i++) {
                start = mSpanStr.indexOf(args[i]);
                if (start < 0) continue;
                end = start + args[i].length();
                // The int is handed to TextAppearanceSpan as the appearance style resource, so its
                // size, color and typeface all come from that style.
                setSpan(new TextAppearanceSpan(context, fontStyle), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 获取textView 字体大小
     */
    private static int getAttributeSize(Context ctx, int attrId) {
        // Resolves attrId in the theme to a style reference in typedValue.data, then reads
        // textSize from that style. The result is in pixels, or 0 when the style has no size. The
        // TypedArray is recycled before returning.
        TypedValue typedValue = new TypedValue();
        ctx.getTheme().resolveAttribute(attrId, typedValue, true);
        final int[] attribute = new int[]{android.R.attr.textSize};
        TypedArray array = ctx.obtainStyledAttributes(typedValue.data, attribute);
        int size = array.getDimensionPixelSize(0, 0);
        array.recycle();
        Log.error("???",size+"???");

        return size;
    }


    /**
     * 设置字符颜色,字体大小
     *
     * @param resColor 文字颜色
     * @param args     变色的文字
     */
    public void setTextStyle(int resColor, int fontSize, String... args) {
        try {
            if (args == null || args.length <= 0) return;
            String mSpanStr = toString();
            int start, end;
            for (int i = 0; i < args.length; i++) {
                start = mSpanStr.indexOf(args[i]);
                if (start < 0) continue;
                end = start + args[i].length();
                // Same lookup as above, with size and color spans but no typeface style.
                setSpan(new AbsoluteSizeSpan(fontSize), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                setSpan(new ForegroundColorSpan(resColor), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
    
    /**
     * 设置字体大小
     *
     * @param args     要设置大小的文字
     */
    public void setTextStyleSize(int fontSize, String... args) {
        try {
            if (args == null || args.length <= 0) return;
            String mSpanStr = toString();
            int start, end;
            for (int i = 0; i < args.length; i++) {
                start = mSpanStr.indexOf(args[i]);
                if (start < 0) continue;
                end = start + args[i].length();
                // Size only; color and typeface stay as the view draws them.
                setSpan(new AbsoluteSizeSpan(fontSize), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 设置字符颜色
     *
     * @param resColor 文字颜色
     * @param args     变色的文字
     */
    public void setTextStyle(int resColor, String... args) {
        try {
            if (args == null || args.length <= 0) return;
            String mSpanStr = toString();
            int start, end;
            for (int i = 0; i < args.length; i++) {
                start = mSpanStr.indexOf(args[i]);
                if (start < 0) continue;
                end = start + args[i].length();

                // Color only; resColor is a color value as ForegroundColorSpan takes it, not a
                // resource id.
                setSpan(new ForegroundColorSpan(resColor), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * text must occur in the string. If it does not, indexOf gives -1, setSpan throws, and unlike
     * the other helpers this method does not catch it.
     */
    public void setTextClick(String text, final OnClickListener onClickListener) {
        String mSpanStr = toString();
        int start = mSpanStr.indexOf(text);
        setSpan(new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                // Keeps the link color set by super but drops the underline.
                ds.setUnderlineText(false);
            }

            @Override
            public void onClick(View widget) {
                onClickListener.onClick(widget);
            }
        }, start, start + text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    public interface OnClickListener {
        void onClick(View view);
    }
}
