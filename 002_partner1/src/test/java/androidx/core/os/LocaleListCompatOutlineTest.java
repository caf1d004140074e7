/*
 * A single Robolectric test checks that the objects obtained from the overloads of m, and from
 * m_3, build with the arguments they were given: a paint, a clip and its source, insets, inset
 * bounds, and an animation's type mask and duration.
 */
package androidx.core.os;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.content.ClipData;
import android.graphics.Insets;
import android.text.TextPaint;
import android.view.ContentInfo;
import android.view.WindowInsets;
import android.view.WindowInsetsAnimation;
import android.view.animation.LinearInterpolator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Each call of the API outline class builds the platform object it wraps, with its arguments in place. */
@RunWith(RobolectricTestRunner.class)
public class LocaleListCompatOutlineTest {
    @Test
    public void outlineCallsBuildWhatTheyWrap() {
        TextPaint paint = new TextPaint();
        // assertSame checks identity, so the built params must hold this very TextPaint and not a
        // copy.
        assertSame(paint, LocaleListCompat$$ExternalSyntheticApiModelOutline0.m(paint).build().getTextPaint());

        ClipData clip = ClipData.newPlainText("label", "text");
        ContentInfo info = LocaleListCompat$$ExternalSyntheticApiModelOutline0.m(clip, ContentInfo.SOURCE_CLIPBOARD).build();
        assertSame(clip, info.getClip());
        assertEquals(ContentInfo.SOURCE_CLIPBOARD, info.getSource());
        // The overload that takes an existing ContentInfo must carry its clip into the rebuilt
        // info.
        assertSame(clip, LocaleListCompat$$ExternalSyntheticApiModelOutline0.m(info).build().getClip());

        WindowInsets insets = LocaleListCompat$$ExternalSyntheticApiModelOutline0.m()
                .setSystemWindowInsets(Insets.of(1, 2, 3, 4)).build();
        // Insets.of takes left, top, right, bottom, so the system-window top is 2, and rebuilding
        // from the existing insets must keep it.
        assertEquals(2, LocaleListCompat$$ExternalSyntheticApiModelOutline0.m(insets).build().getSystemWindowInsetTop());

        // Only the top edge differs, 1 for the lower bound and 9 for the upper, so swapped bounds
        // would fail.
        WindowInsetsAnimation.Bounds bounds = LocaleListCompat$$ExternalSyntheticApiModelOutline0.m(Insets.of(0, 1, 0, 0), Insets.of(0, 9, 0, 0));
        assertEquals(1, bounds.getLowerBound().top);
        assertEquals(9, bounds.getUpperBound().top);

        // The interpolator is passed but never checked; only the type mask and the 250 ms duration
        // are.
        WindowInsetsAnimation animation = LocaleListCompat$$ExternalSyntheticApiModelOutline0.m(
                WindowInsets.Type.ime(), new LinearInterpolator(), 250L);
        assertEquals(WindowInsets.Type.ime(), animation.getTypeMask());
        assertEquals(250L, animation.getDurationMillis());

        // There is no assertion: this call only has to build without throwing.
        LocaleListCompat$$ExternalSyntheticApiModelOutline0.m_3().build();
    }
}
