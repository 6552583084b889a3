// Stand-in for the support library's android.support.v7.widget.CardView: a plain FrameLayout.
package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Unlike the support CardView, no rounded corners, shadow or card background.
 */
public class CardView extends FrameLayout {
	public CardView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
