/*
 * Wraps one MediaPlayer for a raw sound resource and replays it on demand, skipping playback when
 * the sound preference is off.
 */
package jp.co.alvador.qr_ojisan_android.util;

import android.content.Context;
import android.media.MediaPlayer;

import kotlin.jvm.internal.Intrinsics;

public final class SoundPlayer {
    private final Context context;
    private final MediaPlayer player;
    private final int soundResId;

    public SoundPlayer(Context context, int id) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        this.context = context;
        this.soundResId = id;
        // The player is created once per instance and reused, so each play call does not reload
        // the resource.
        MediaPlayer create = MediaPlayer.create(this.context, this.soundResId);
        Intrinsics.checkExpressionValueIsNotNull(create, "MediaPlayer.create(context, id)");
        this.player = create;
    }

    public final void play() {
        // Checked on every call, so toggling the preference takes effect without recreating the
        // player.
        if (!AppActions.INSTANCE.isSoundEnabled(this.context)) {
            return;
        }
        // Rewinds first, so repeated calls restart the clip from its beginning.
        this.player.seekTo(0);
        this.player.start();
    }
}
