/*
 * Creates one ToneGenerator on the first beep and reuses it until close releases it.
 */
package unnamed

import android.content.Context
import android.media.AudioManager
import android.media.ToneGenerator

/**
 * 扫码成功的提示音：一声短促的蜂鸣。静音模式下不响。
 */
class BeepManager(private val context: Context) {

    private var toneGenerator: ToneGenerator? = null

    fun playBeep() {
        val audio = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager?
        if (audio != null && audio.ringerMode != AudioManager.RINGER_MODE_NORMAL) return
        val tone = toneGenerator ?: ToneGenerator(AudioManager.STREAM_MUSIC, 80).also { toneGenerator = it }
        tone.startTone(ToneGenerator.TONE_PROP_BEEP, 150)
    }

    fun close() {
        toneGenerator?.release()
        toneGenerator = null
    }
}
