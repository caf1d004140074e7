/*
 * Most members are static one-line helpers that either construct and return an Android framework
 * object or pass their arguments straight to a method of the given layout. The objects are a
 * text-measurement parameter builder, content-info builders, window-insets builders,
 * insets-animation bounds and animation, and an editor-bounds builder. No member keeps state, so
 * the helpers can be called in any order.
 */
package androidx.core.os;

import android.content.ClipData;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Insets;
import android.text.PrecomputedText;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.ContentInfo;
import android.view.WindowInsets;
import android.view.WindowInsetsAnimation;
import android.view.animation.Interpolator;
import android.view.inputmethod.EditorBoundsInfo;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

public final /* synthetic */ class LocaleListCompat$$ExternalSyntheticApiModelOutline0 {
    public static /* synthetic */ PrecomputedText.Params.Builder m(TextPaint textPaint) {
        return new PrecomputedText.Params.Builder(textPaint);
    }

    public static /* synthetic */ ContentInfo.Builder m(ContentInfo contentInfo) {
        return new ContentInfo.Builder(contentInfo);
    }

    /**
     * The int goes unchanged to the platform constructor as its second argument, with no range
     * check here.
     */
    public static /* synthetic */ ContentInfo.Builder m(ClipData clipData, int i) {
        return new ContentInfo.Builder(clipData, i);
    }

    public static /* synthetic */ WindowInsets.Builder m() {
        return new WindowInsets.Builder();
    }

    public static /* synthetic */ WindowInsets.Builder m(WindowInsets windowInsets) {
        return new WindowInsets.Builder(windowInsets);
    }

    /**
     * Following the platform constructor, the first insets become the lower bound and the second
     * the upper bound.
     */
    public static /* synthetic */ WindowInsetsAnimation.Bounds m(Insets insets, Insets insets2) {
        return new WindowInsetsAnimation.Bounds(insets, insets2);
    }

    /**
     * Arguments reach the animation constructor in order: int, interpolator, then the long
     * duration in milliseconds.
     */
    public static /* synthetic */ WindowInsetsAnimation m(int i, Interpolator interpolator, long j) {
        return new WindowInsetsAnimation(i, interpolator, j);
    }

    public static /* synthetic */ EditorBoundsInfo.Builder m_3() {
        return new EditorBoundsInfo.Builder();
    }

    public static /* synthetic */ void m_4() {
    }

    /**
     * All six arguments are forwarded in the same order to the layout, and nothing is returned.
     */
    public static /* synthetic */ void m(CoordinatorLayout coordinatorLayout, Context context, int[] iArr, AttributeSet attributeSet, TypedArray typedArray, int i, int i2) {
        coordinatorLayout.saveAttributeDataForStyleable(context, iArr, attributeSet, typedArray, i, i2);
    }

    public static /* synthetic */ void m$1() {
    }
}
