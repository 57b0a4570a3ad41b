/*
 * Static screen helpers: one hides the keyboard when the user touches outside an input, one
 * converts density-independent pixels to pixels, and one renders a drawable resource into a bitmap
 * marker icon for Google Maps. The keyboard helpers hand the focused view to KeyboardUtils, which
 * does nothing for a null view.
 */
package uk.co.valvidor.wpdoutage.common;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;
import androidx.appcompat.content.res.AppCompatResources;

import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;

public class DisplayUtils {

    /** A touch on the screen's background, outside any field that takes it, hides the keyboard. */
    public static void setHideKeyboardOnBackgroundTouch(final Activity activity) {
        // The content frame holds the layout given to setContentView, so this must run after that
        // call; without a content view nothing is registered.
        View content = activity.findViewById(android.R.id.content);
        if (content != null) {
            content.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    dismissKeyboard(activity.getCurrentFocus());
                    // Returning false leaves the touch unconsumed, so the view's normal touch
                    // handling still runs.
                    return false;
                }
            });
        }
    }

    public static void dismissKeyboard(@Nullable View view) {
        KeyboardUtils.hideKeyboard(view);
    }

    public static int pxForDp(float dp) {
        // Uses the system display density: 16 dp at density 2.625 gives 42 px, and fractional
        // results round to the nearest pixel.
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }

    /** Draws a drawable, vector or bitmap, into a bitmap for a map marker. */
    public static BitmapDescriptor getBitmapDescriptor(Context context, @DrawableRes int drawableId) {
        Drawable drawable = AppCompatResources.getDrawable(context, drawableId);
        // A drawable without an intrinsic size, such as a plain colour, reports -1; clamping to 1
        // keeps createBitmap from rejecting the size and yields a 1×1 bitmap.
        int width = Math.max(1, drawable.getIntrinsicWidth());
        int height = Math.max(1, drawable.getIntrinsicHeight());
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return BitmapDescriptorFactory.fromBitmap(bitmap);
    }
}
