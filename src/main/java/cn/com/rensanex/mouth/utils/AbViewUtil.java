/*
 * Builds styled text for a price line, drawing any label in front of the currency sign smaller.
 */
package cn.com.rensanex.mouth.utils;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;

public class AbViewUtil {

	/** Shows the label before "￥" smaller than the price after it. */
	public static CharSequence changTVsize(String text) {
		SpannableString ss = new SpannableString(text);
		int i = text.indexOf('￥');
		// i > 0 skips text with no ￥ and text that starts with it; for "价格￥12" the first two
		// characters are drawn at 0.8 size.
		if (i > 0) {
			ss.setSpan(new RelativeSizeSpan(0.8f), 0, i, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return ss;
	}
}
