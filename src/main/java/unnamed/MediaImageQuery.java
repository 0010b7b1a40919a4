/*
 * Queries the MediaStore external files table for images and turns the result into a list of file
 * paths. createLoader returns a CursorLoader for rows whose media type is image and whose size
 * exceeds 1024 bytes, newest first by DATE_ADDED. readPaths then walks a cursor from that query
 * and keeps the DATA paths of files that still exist on disk.
 */
package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import androidx.loader.content.CursorLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MediaImageQuery {

    private static final Uri FILES_URI = MediaStore.Files.getContentUri("external");

    /**
     * The media type is bound through the ? placeholder while the 1024-byte minimum is literal
     * SQL, so files of 1024 bytes or less are left out.
     */
    @SuppressWarnings("deprecation")
    private static final String IMAGE_SELECTION = MediaStore.Files.FileColumns.MEDIA_TYPE + "=? AND " + MediaStore.Images.Media.SIZE + ">1024";

    private static final String SORT_ORDER = MediaStore.Images.Media.DATE_ADDED + " DESC";

    @SuppressWarnings("deprecation")
    private static final String[] PROJECTION = {
            MediaStore.Images.Media._ID,
            MediaStore.Images.Media.DATA,
            MediaStore.Images.Media.DISPLAY_NAME,
            MediaStore.Images.Media.MIME_TYPE,
            MediaStore.Images.Media.SIZE
    };

    /**
     * 按媒体类型生成查询参数
     */
    @SuppressWarnings("deprecation")
    private static String[] typeArgs(int mediaType) {
        return new String[]{String.valueOf(mediaType)};
    }

    /**
     * 图片加载器
     */
    public static CursorLoader createLoader(Context context) {
        String[] args = typeArgs(MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE);
        return new CursorLoader(context, FILES_URI, PROJECTION, IMAGE_SELECTION, args, SORT_ORDER);
    }

    /**
     * 判断图片文件是否存在
     */
    private static boolean fileExists(String path) {
        return !TextUtils.isEmpty(path) && new File(path).exists();
    }

    /**
     * 从游标读取存在的图片路径列表
     */
    public static List<String> readPaths(Cursor cursor) {
        List<String> arrays = new ArrayList<>();

        // A null or empty cursor yields an empty list; otherwise every row from the first is read,
        // a row whose DATA is empty or whose file is gone is skipped, and the cursor is left open.
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            do {
                final String columnName = MediaStore.Images.Media.DATA;
                int columnIndex = cursor.getColumnIndexOrThrow(columnName);
                String path = cursor.getString(columnIndex);
                if (fileExists(path)) {
                    arrays.add(path);
                }
            } while (cursor.moveToNext());
        }
        return arrays;
    }

}
