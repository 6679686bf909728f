/*
 * Runs each overload of Trace$$ExternalSyntheticApiModelOutline0.m once under Robolectric and
 * checks its effect: an Exif reader built from a stream, touch-delegate info from a region map,
 * MIME types set on an EditorInfo, a RecyclerView's attribute source map and a DrawerLayout's root
 * window insets.
 */
package androidx.tracing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.graphics.Region;
import android.media.ExifInterface;
import android.view.View;
import android.view.accessibility.AccessibilityNodeInfo;
import android.view.inputmethod.EditorInfo;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import java.io.ByteArrayInputStream;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TraceOutlineTest {
    /** A JPEG holding only an Exif block whose one tag, Make, is "Syv". */
    private static byte[] jpegWithMake() {
        // The three puts add 8, 10 and 8 bytes, exactly the 26 allocated; array() returns the
        // whole backing array, so any spare room would become trailing zeros.
        ByteBuffer tiff = ByteBuffer.allocate(26);
        tiff.put("MM".getBytes(StandardCharsets.US_ASCII)).putShort((short) 42).putInt(8);
        tiff.putShort((short) 1).putShort((short) 0x010F).putShort((short) 2).putInt(4);
        tiff.put("Syv\0".getBytes(StandardCharsets.US_ASCII)).putInt(0);
        // 2 + 4 + 6 + 26 + 2 is 40, matching the puts; the segment length 2 + 6 + 26 counts its
        // own two bytes, the Exif header and the tiff bytes.
        ByteBuffer jpeg = ByteBuffer.allocate(2 + 4 + 6 + 26 + 2);
        jpeg.putShort((short) 0xFFD8).putShort((short) 0xFFE1).putShort((short) (2 + 6 + 26));
        jpeg.put("Exif\0\0".getBytes(StandardCharsets.US_ASCII)).put(tiff.array()).putShort((short) 0xFFD9);
        return jpeg.array();
    }

    @Test
    public void eachOverloadMakesItsFrameworkCall() throws Exception {
        ExifInterface exif = Trace$$ExternalSyntheticApiModelOutline0.m(new ByteArrayInputStream(jpegWithMake()));
        assertEquals("Syv", exif.getAttribute(ExifInterface.TAG_MAKE));

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AccessibilityNodeInfo.TouchDelegateInfo info = Trace$$ExternalSyntheticApiModelOutline0.m(
                Collections.singletonMap(new Region(0, 0, 10, 10), new View(activity)));
        assertEquals(1, info.getRegionCount());

        EditorInfo editorInfo = new EditorInfo();
        String[] mimeTypes = {"image/png"};
        Trace$$ExternalSyntheticApiModelOutline0.m(editorInfo, mimeTypes);
        assertSame(mimeTypes, editorInfo.contentMimeTypes);

        RecyclerView recyclerView = new RecyclerView(activity);
        // With an empty int array, nulls and zeros, the attribute source map is expected to stay
        // empty.
        Trace$$ExternalSyntheticApiModelOutline0.m(recyclerView, activity, new int[0], null, null, 0, 0);
        assertEquals(Collections.emptyMap(), recyclerView.getAttributeSourceResourceMap());

        DrawerLayout drawerLayout = new DrawerLayout(activity);
        // While unattached the layout has no root insets, so null is expected; once it is the
        // content view, the result must be the same object the view itself reports.
        assertEquals(null, Trace$$ExternalSyntheticApiModelOutline0.m(drawerLayout));
        activity.setContentView(drawerLayout);
        assertSame(drawerLayout.getRootWindowInsets(), Trace$$ExternalSyntheticApiModelOutline0.m(drawerLayout));
    }
}
