/*
 * Builds an image-capture intent that points the camera app at a given file.
 */
package unnamed

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.provider.MediaStore
import androidx.core.content.FileProvider
import java.io.File

/**
 * 拍照: the camera intent that writes the photo into a given file.
 */
object CameraIntentHelper {

    /**
     * From Android 7 the file goes to the camera through the app's FileProvider
     * (authority "<package>.fileprovider"), before that as a file uri.
     */
    @JvmStatic
    fun createCameraIntent(context: Context, file: File?): Intent {
        val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        // With no file, the intent carries no output extra, and the camera app decides what it
        // returns.
        file ?: return intent
        val uri: Uri = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // Both grant flags let the camera app read and write the content uri handed out by
            // FileProvider; that provider must be declared with paths that cover the file, or
            // getUriForFile throws.
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION or Intent.FLAG_GRANT_READ_URI_PERMISSION)
            FileProvider.getUriForFile(context, context.packageName + ".fileprovider", file)
        } else {
            Uri.fromFile(file)
        }
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri)
        return intent
    }
}
