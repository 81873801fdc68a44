/*
 * Builds styled price text for TextViews. Each double-based method writes the price with two
 * decimals after a yuan sign and shrinks the digits after the decimal point to 80 percent. The
 * three double-based methods differ only in color and decoration: red for a current price, gray
 * with strikethrough for an original price, and the TextView's own color for a total. getFundPrice
 * instead wraps a caller-supplied string in a fund label and doubles its size.
 */
package com.britetec.lshousekeeping.util;

import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StrikethroughSpan;

import java.util.Locale;

public class PriceFactory {
	
	//处理文字大小的静态方法
	public static SpannableStringBuilder getPrice(double price_num) {
		// Locale.US pins the decimal separator to '.', which the indexOf(".") below relies on.
		String price = String.format(Locale.US, "%.2f", price_num);
		price = "￥" + price; // 需要处理的字符串
		if(!price.contains(".")) {
			price = price + ".00";
		}
		// For 12.5 the text is "￥12.50": the dot is at index 3, so the shrunk span covers indices
		// 4 to 6, the "50".
		int fstart = price.indexOf("."); // 字符串起始位置，以包含起始位置为准
		int fend = price.length(); // 字符串结束位置，不包含结束位置
		SpannableStringBuilder style = new SpannableStringBuilder(price);
		// SPAN_EXCLUSIVE_INCLUSIVE also shrinks any text later appended at the end.
		style.setSpan(new RelativeSizeSpan(0.8f), fstart+1, fend, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		style.setSpan(new ForegroundColorSpan(Color.RED), 0, price.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		return style;
	}
	
	//维修基金页面的文字静态方法
	public static SpannableStringBuilder getFundPrice(String price) {
		String str = "维修基金：" + price + "元";
		// The label puts the full-width colon at index 4, so the enlarged span starts at 5; for
		// "300" it covers indices 5 to 8 and stops before 元. A price string that itself contains 元
		// ends the span earlier, since indexOf finds the first one.
		int fstart = str.indexOf("：");
		int fend = str.indexOf("元");
		SpannableStringBuilder style = new SpannableStringBuilder(str);
		style.setSpan(new RelativeSizeSpan(2.0f), fstart+1, fend, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		return style;
	}
	
	//处理原价的方法，变成灰色删除线
	public static SpannableStringBuilder getOriginPrice(double origin_price) {
		String price = String.format(Locale.US, "%.2f", origin_price);
		price = "￥" + price; // 需要处理的字符串
		if(!price.contains(".")) {
			price = price + ".00";
		}
		int fstart = price.indexOf("."); // 字符串起始位置，以包含起始位置为准
		int fend = price.length(); // 字符串结束位置，不包含结束位置
		SpannableStringBuilder style = new SpannableStringBuilder(price);
		style.setSpan(new RelativeSizeSpan(0.8f), fstart+1, fend, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		style.setSpan(new ForegroundColorSpan(Color.GRAY), 0, price.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		// Gray and strikethrough cover the whole string, currency sign included.
		style.setSpan(new StrikethroughSpan(), 0, price.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		return style;
	}
	
	//处理总价的方法
	public static SpannableStringBuilder getTotalPrice(double total_price) {
		String price = String.format(Locale.US, "%.2f", total_price);
		price = "￥" + price; // 需要处理的字符串
		if(!price.contains(".")) {
			price = price + ".00";
		}
		int fstart = price.indexOf("."); // 字符串起始位置，以包含起始位置为准
		int fend = price.length(); // 字符串结束位置，不包含结束位置
		SpannableStringBuilder style = new SpannableStringBuilder(price);
		// No color span is set here, so the TextView's own text color shows.
		style.setSpan(new RelativeSizeSpan(0.8f), fstart+1, fend, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		return style;
	}

}
