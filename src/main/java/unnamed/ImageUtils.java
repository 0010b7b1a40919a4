/*
 * Bitmap helpers for share and avatar images. They decode, flatten onto white, scale and encode to
 * JPEG bytes, and write bytes beside a source file. toBytes and createThumbnailBytes both encode
 * through compressBitmap. cropBitmap is static state that any caller can read or replace.
 */
package unnamed;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;

import java.io.ByteArrayOutputStream;

/**
 * 分享缩略图用的位图处理。
 */
public class ImageUtils {

    public static Bitmap decodeResource(Resources res, int id) {
        return BitmapFactory.decodeResource(res, id);
    }

    /**
     * 铺上白底转成 ARGB_8888，透明处在 JPEG 里不会变黑。
     */
    public static Bitmap convertBitmap(Bitmap src) {
        Bitmap out = Bitmap.createBitmap(src.getWidth(), src.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        canvas.drawColor(Color.WHITE);
        canvas.drawBitmap(src, 0, 0, null);
        return out;
    }

    public static Bitmap scaleBitmap(Bitmap src, int width, int height, boolean recycle) {
        Bitmap out = Bitmap.createScaledBitmap(src, width, height, true);
        // createScaledBitmap can return src itself when the size already matches; recycling it in
        // that case would also free the returned bitmap.
        if (recycle && out != src) {
            src.recycle();
        }
        return out;
    }

    public static byte[] compressBitmap(Bitmap bitmap, Bitmap.CompressFormat format) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        // Quality 100 is the highest setting; the PNG format ignores it.
        bitmap.compress(format, 100, stream);
        return stream.toByteArray();
    }

    /**
     * 头像裁剪结果，由裁剪页交给资料页上传。
     */
    public static Bitmap cropBitmap;

    /**
     * 扩展名（不含点），没有时为空串。
     */
    public static String getExtension(String path) {
        return FileUtils.getFileExtension(path);
    }

    public static long getFileSize(String path) {
        // A null path or a missing file both give 0.
        return path == null ? 0 : new java.io.File(path).length();
    }

    public static byte[] toBytes(Bitmap bitmap) {
        return compressBitmap(bitmap, Bitmap.CompressFormat.JPEG);
    }

    /**
     * 把图片字节写到原图旁（"x.png" 得到 "x_crop.jpg"），返回写出的路径。
     */
    public static String compressToFile(byte[] bytes, String srcPath) {
        java.io.File out = new java.io.File(new java.io.File(srcPath).getParent(), FileUtils.getFileNameNoExtension(srcPath) + "_crop.jpg");
        try (java.io.FileOutputStream os = new java.io.FileOutputStream(out)) {
            os.write(bytes);
        } catch (java.io.IOException e) {
            // If the write fails, the source path is returned instead, so callers still get a
            // path.
            return srcPath;
        }
        return out.getPath();
    }

    /**
     * 头像缩略图：长边不超过 200 像素的 JPEG。
     */
    public static byte[] createThumbnailBytes(byte[] bytes) {
        Bitmap src = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        if (src == null) {
            // Bytes that don't decode are returned unchanged.
            return bytes;
        }
        // The scale is capped at 1, so small images are never enlarged: 800x600 gives 0.25 and a
        // 200x150 thumbnail, while 150x100 stays as it is.
        float scale = Math.min(1f, 200f / Math.max(src.getWidth(), src.getHeight()));
        // Each side is kept at least 1 pixel: 1000x2 scales to 200x0.4, which rounds to 0 and
        // becomes 1.
        Bitmap thumb = Bitmap.createScaledBitmap(src, Math.max(1, Math.round(src.getWidth() * scale)), Math.max(1, Math.round(src.getHeight() * scale)), true);
        return compressBitmap(thumb, Bitmap.CompressFormat.JPEG);
    }
}
