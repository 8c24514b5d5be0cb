// Stand-in for android-gif-drawable's GifImageButton: a plain ImageButton (the served library decodes through a
// native Android library, libpl_droidsonroids_gif.so, that fails under Robolectric); written from this app's callers.
package pl.droidsonroids.gif;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageButton;

public class GifImageButton extends ImageButton {
    public GifImageButton(Context context) {
        super(context);
    }

    public GifImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GifImageButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
