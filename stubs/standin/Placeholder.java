/*
 * Stand-in helper shared by the two ad-SDK stand-ins in stubs/ (neither SDK's own code): the plain
 * placeholder view that stands for a creative, and the main-looper timing of loads and plays.
 */
package standin;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.TextView;

public final class Placeholder {
    /** How long the stand-in network takes to answer a load. */
    public static final long LOAD_MS = 100;
    /** How long a video plays, and how long a splash counts down. */
    public static final long PLAY_MS = 3000;

    private Placeholder() {
    }

    public static void later(long delayMs, Runnable task) {
        new Handler(Looper.getMainLooper()).postDelayed(task, delayMs);
    }

    /**
     * A solid blue block with a white label; a click on it runs onClick. With onClose, it has a
     * light grey button at its top right, labelled closeLabel, that runs onClose.
     */
    public static FrameLayout create(Context context, String label, Runnable onClick, String closeLabel, Runnable onClose) {
        final FrameLayout ad = new FrameLayout(context);
        ad.setBackgroundColor(0xFF1565C0);
        final TextView text = new TextView(context);
        text.setText(label);
        text.setTextColor(Color.WHITE);
        text.setGravity(Gravity.CENTER);
        ad.addView(text, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        ad.setOnClickListener(v -> onClick.run());
        if (onClose != null) {
            final TextView close = new TextView(context);
            close.setText(closeLabel);
            close.setTextColor(Color.BLACK);
            close.setBackgroundColor(0xFFE0E0E0);
            close.setOnClickListener(v -> onClose.run());
            ad.addView(close, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        }
        return ad;
    }

    /**
     * Plays a full-screen ad in the Activity: after PLAY_MS the view goes away and onEnd runs.
     */
    public static void play(Activity activity, String label, Runnable onClick, Runnable onEnd) {
        final View ad = create(activity, label, onClick, null, null);
        activity.addContentView(ad, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        later(PLAY_MS, () -> {
            remove(ad);
            onEnd.run();
        });
    }

    /** Takes the view out of its parent, if it has one. */
    public static void remove(View view) {
        final ViewParent parent = view == null ? null : view.getParent();
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(view);
        }
    }
}
