/*
 * Combines MediaPlayer prepared and completion callbacks for MyPlayer.setNativeListener to
 * register.
 */
package org.obvivio.myplayer;

import android.media.MediaPlayer;

public abstract class NativeMediaListener
        implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener {
}
