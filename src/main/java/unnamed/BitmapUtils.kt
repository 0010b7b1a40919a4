/*
 * Both helpers report failure as null or false instead of throwing, when decoding gives nothing or
 * the write fails.
 */
package unnamed

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

/**
 * 图片工具：读出图片文件，按大小上限压缩成 JPEG 写到文件。
 */
object BitmapUtils {

    /**
     * 读出图片文件，读不出时为 null。
     */
    @JvmStatic
    fun decodeFile(path: String?): Bitmap? = if (path.isNullOrEmpty()) null else BitmapFactory.decodeFile(path)

    /**
     * 逐步降低 JPEG 质量，直到不超过 maxSize 字节（质量降到 10 为止），写入 file。
     * @param recycle 写完后回收 bitmap
     * @return 写入成功
     */
    @JvmStatic
    fun compressBitmap(bitmap: Bitmap, maxSize: Long, recycle: Boolean, file: File): Boolean {
        val stream = ByteArrayOutputStream()
        var quality = 100
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, stream)
        // Example: a 1,500,000-byte result at quality 100 with maxSize 500,000 is tried again at
        // 90, 80 and lower. If it is still too large at 10, that last result is written anyway.
        while (stream.size() > maxSize && quality > 10) {
            quality -= 10
            stream.reset()
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, stream)
        }
        // Recycling before the write is fine, because all the bytes are already in the memory
        // stream.
        if (recycle && !bitmap.isRecycled) {
            bitmap.recycle()
        }
        return try {
            file.parentFile?.mkdirs()
            FileOutputStream(file).use { it.write(stream.toByteArray()) }
            true
        } catch (e: IOException) {
            false
        }
    }
}
