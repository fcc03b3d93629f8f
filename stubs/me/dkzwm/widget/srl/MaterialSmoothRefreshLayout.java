// Stand-in for SmoothRefreshLayout (me.dkzwm.widget.srl): MaterialSmoothRefreshLayout.
package me.dkzwm.widget.srl;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;

public class MaterialSmoothRefreshLayout extends SmoothRefreshLayout {
    public MaterialSmoothRefreshLayout(Context context) {
        super(context);
    }

    public MaterialSmoothRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Material look: the coloured spinner of the header. */
    public void materialStyle() {
        // Only sets spinner colours here; the library also configures its material header.
        setColorSchemeColors(Color.parseColor("#4285F4"), Color.parseColor("#EA4335"),
                Color.parseColor("#FBBC05"), Color.parseColor("#34A853"));
    }
}
