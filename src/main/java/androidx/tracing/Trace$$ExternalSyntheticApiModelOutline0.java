/*
 * Each static method passes its arguments unchanged to a single Android platform or widget call
 * and returns that call's result, if any. No state is kept between calls, and no call order is
 * required. All methods share the name m, so the compiler picks one by parameter types alone.
 */
package androidx.tracing;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.util.AttributeSet;
import android.view.WindowInsets;
import android.view.accessibility.AccessibilityNodeInfo;
import android.view.inputmethod.EditorInfo;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.appbar.AppBarLayout;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

public final class Trace$$ExternalSyntheticApiModelOutline0 {
    public static Drawable m(AppBarLayout appBarLayout) {
        return appBarLayout.getForeground();
    }

    /**
     * Any IOException from the ExifInterface constructor reaches the caller unchanged, as the
     * throws clause declares.
     */
    public static ExifInterface m(InputStream inputStream) throws IOException {
        return new ExifInterface(inputStream);
    }

    public static WindowInsets m(DrawerLayout drawerLayout) {
        return drawerLayout.getRootWindowInsets();
    }

    public static AccessibilityNodeInfo.TouchDelegateInfo m(Map map) {
        return new AccessibilityNodeInfo.TouchDelegateInfo(map);
    }

    /**
     * The field is assigned the caller's array reference, not a copy, so later changes to that
     * array show through the EditorInfo.
     */
    public static void m(EditorInfo editorInfo, String[] contentMimeTypes) {
        editorInfo.contentMimeTypes = contentMimeTypes;
    }

    public static void m(RecyclerView recyclerView, Context context, int[] styleable, AttributeSet attributeSet, TypedArray typedArray, int defStyleAttr, int defStyleRes) {
        recyclerView.saveAttributeDataForStyleable(context, styleable, attributeSet, typedArray, defStyleAttr, defStyleRes);
    }

    /**
     * This overload differs from the RecyclerView one only in its first parameter's type.
     */
    public static void m(ViewPager2 viewPager2, Context context, int[] styleable, AttributeSet attributeSet, TypedArray typedArray, int defStyleAttr, int defStyleRes) {
        viewPager2.saveAttributeDataForStyleable(context, styleable, attributeSet, typedArray, defStyleAttr, defStyleRes);
    }

    public static void m(AppBarLayout appBarLayout, boolean cluster) {
        appBarLayout.setKeyboardNavigationCluster(cluster);
    }
}
