/*
 * Checks ThemeOverlay.wrapWithOverlay with attribute sets built in memory, starting from a context
 * themed with AppTheme. An overlay attribute must yield an AppCompat ContextThemeWrapper carrying
 * the overlay style, a context already carrying it comes back as the same instance, and an
 * android:theme attribute is applied over the overlay so its values win. Without the overlay
 * attribute the input context itself is returned.
 */
package app.theme.overlay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.appcompat.view.ContextThemeWrapper;

import com.calrefen.ringtonerotator.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ThemeOverlayTest {
    private final Context context = new android.view.ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme);

    private static AttributeSet overlay() {
        return Robolectric.buildAttributeSet().addAttribute(R.attr.materialThemeOverlay, "@style/PopupMenuStyle").build();
    }

    private static int textColorPrimary(Context context) {
        TypedValue value = new TypedValue();
        // resolveRefs is false, so data holds the referenced resource id rather than the colour
        // value, which is why it is compared with R.color.text_color.
        context.getTheme().resolveAttribute(android.R.attr.textColorPrimary, value, false);
        return value.data;
    }

    @Test
    public void overlayIsAppliedOnceAndTheViewThemeGoesOnTop() {
        Context wrapped = ThemeOverlay.wrapWithOverlay(context, overlay(), 0, 0);
        assertEquals(R.style.PopupMenuStyle, ((ContextThemeWrapper) wrapped).getThemeResId());
        assertEquals(R.color.text_color, textColorPrimary(wrapped));
        assertSame(wrapped, ThemeOverlay.wrapWithOverlay(wrapped, overlay(), 0, 0));

        AttributeSet withTheme = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.materialThemeOverlay, "@style/PopupMenuStyle")
                .addAttribute(android.R.attr.theme, "@style/Theme.AppCompat").build();
        Context themed = ThemeOverlay.wrapWithOverlay(context, withTheme, 0, 0);
        assertEquals(R.style.PopupMenuStyle, ((ContextThemeWrapper) themed).getThemeResId());
        // Theme.AppCompat sets textColorPrimary itself, so the colour no longer points at
        // text_color although the reported theme id is still the overlay.
        assertNotEquals(R.color.text_color, textColorPrimary(themed));
    }

    @Test
    public void noOverlayGivesTheSameContext() {
        assertSame(context, ThemeOverlay.wrapWithOverlay(context, Robolectric.buildAttributeSet().build(), 0, 0));
    }
}
