/*
 * Scales layout sizes from a 320-unit-wide design to the screen: the factor is the screen width in
 * pixels over 320, and resetSize multiplies sizes and margins by it. The factor and an action bar
 * height are kept in this class's own preferences file.
 */
package sanvio.libs.util;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * Views are drawn for a 320 x 568 design and sized to this screen's width.
 */
public class DisplayUtils
{
	private static final String PREFS = "DisplayUtils";

	private static float getScale(Context p)
	{
		// For example, a 1080-pixel-wide screen gives 3.375, so a 100-unit width becomes 338
		// pixels after rounding 337.5.
		return p.getResources().getDisplayMetrics().widthPixels / 320f;
	}

	public static void resetSize(View pView, int pWidth, int pHeight, int pLeft, int pTop, int pRight, int pBottom)
	{
		float scale = getScale(pView.getContext());
		ViewGroup.LayoutParams o = pView.getLayoutParams();
		o.width = Math.round(pWidth * scale);
		o.height = Math.round(pHeight * scale);
		// Margins are applied only when the layout params support them; otherwise only width and
		// height change.
		if (o instanceof ViewGroup.MarginLayoutParams)
			((ViewGroup.MarginLayoutParams) o).setMargins(Math.round(pLeft * scale), Math.round(pTop * scale), Math.round(pRight * scale), Math.round(pBottom * scale));
		pView.setLayoutParams(o);
	}

	public static void calculateScaling(Context p)
	{
		p.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putFloat("Scaling", getScale(p)).apply();
	}

	public static int getActionBarHeight(Context p)
	{
		return p.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getInt("ActionBarHeight", 0);
	}

	public static void setActionBarHeight(Context p, int pHeight)
	{
		p.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putInt("ActionBarHeight", pHeight).apply();
	}
}
