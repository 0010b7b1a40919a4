package unnamed

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream

/**
 * 图片解码与压缩
 */
object BitmapUtils {

    /**
     * Null when there is no path or the file is not an image.
     */
    @JvmStatic
    fun decodeFile(path: String?): Bitmap? = if (path.isNullOrEmpty()) null else BitmapFactory.decodeFile(path)

    /**
     * Writes the bitmap as JPEG to file, lowering the quality step by step until it fits in
     * maxSize bytes (or the quality reaches its floor). recycle frees the bitmap afterwards.
     * False when the file cannot be written.
     */
    @JvmStatic
    fun compress(bitmap: Bitmap, maxSize: Long, recycle: Boolean, file: File): Boolean {
        val out = ByteArrayOutputStream()
        var quality = 100
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out)
        while (out.size() > maxSize && quality > 10) {
            quality -= 10
            out.reset()
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out)
        }
        if (recycle && !bitmap.isRecycled) {
            bitmap.recycle()
        }
        return try {
            file.parentFile?.mkdirs()
            FileOutputStream(file).use { it.write(out.toByteArray()) }
            true
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
    }
}
