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
        if (recycle && out != src) {
            src.recycle();
        }
        return out;
    }

    public static byte[] compressBitmap(Bitmap bitmap, Bitmap.CompressFormat format) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        bitmap.compress(format, 100, stream);
        return stream.toByteArray();
    }
}
