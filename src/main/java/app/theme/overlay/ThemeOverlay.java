package app.theme.overlay;

import androidx.appcompat.view.ContextThemeWrapper;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import com.calrefen.ringtonerotator.R;

/**
 * Utility functions for theme overlays.
 */
public class ThemeOverlay {
    /**
     * Index 0 (android:theme) is read first; index 1 is used only when index 0 gives no resource.
     */
    public static final int[] themeAttrs = {
            android.R.attr.theme, R.attr.theme
    };
    public static final int[] overlayAttrs = {
            R.attr.materialThemeOverlay
    };

    /**
     * Wraps the given context to apply an overlay set as `app:materialThemeOverlay` attribute
     * onto the theme, if the given attrs provide one and if it hasn't already been applied to the
     * context.
     */
    public static Context wrapWithOverlay(Context context, AttributeSet attrs,
                                          int defStyleAttr, int defStyleRes) {
        // Checks if there is an overlay that needs to be applied
        TypedArray themeOverlayArray =
                context.obtainStyledAttributes(attrs, overlayAttrs, defStyleAttr, defStyleRes);
        // A resource id of 0 means no overlay was set in attrs, the default style attribute or the
        // default style.
        final int themeOverlayId = themeOverlayArray.getResourceId(0, 0);
        themeOverlayArray.recycle();
        boolean hasOverlay = themeOverlayId != 0;
        // Even if the view has an overlay set, if the context already contains the same overlay,
        // don't apply it again
        boolean isAlreadyAppliedOverlay =
                context instanceof ContextThemeWrapper
                        && ((ContextThemeWrapper) context).getThemeResId() == themeOverlayId;
        // Returns the original context when there is no overlay or the same overlay id is already
        // applied, so repeated inflation does not stack wrappers.
        if (hasOverlay && !isAlreadyAppliedOverlay) {
            ContextThemeWrapper overlayContext = new ContextThemeWrapper(context, themeOverlayId);
            // Retrieves the theme id set either as 'android:theme' or 'theme'
            TypedArray contextThemeWrapperArray =
                    context.obtainStyledAttributes(attrs, themeAttrs);
            int contextThemeWrapperId = contextThemeWrapperArray.getResourceId(0, 0);
            if (contextThemeWrapperId == 0) {
                contextThemeWrapperId = contextThemeWrapperArray.getResourceId(1, 0);
            }
            contextThemeWrapperArray.recycle();
            // applyStyle with force=true lets the view's own theme override values from the
            // overlay.
            if (contextThemeWrapperId != 0) {
                // A theme is set on the view, so it is applied on top of the overlay.
                overlayContext.getTheme().applyStyle(contextThemeWrapperId, true);
            }
            return overlayContext;
        }
        return context;
    }
}
