/*
 * Singleton entry point for uploads and downloads. Each call checks its arguments, then builds a
 * new UploadTask or DownloadTask with the context stored by the first getInstance() call. Empty
 * keys or paths, or a null config on download, return at once without calling the callback.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import com.alrebex.ucenter.interfaces.callback.OssCallback;

public class OssHelper
{

    private static OssHelper instance;
    private static Context context;

    public static final String HEAD_DIR = "UserCenter/head";

    /**
     * Only the ctx from the call that creates the instance is kept; later ctx arguments are
     * ignored.
     */
    public static OssHelper getInstance(Context ctx)
    {
        if (instance == null)
        {
            synchronized (OssHelper.class)
            {
                context = ctx;
                instance = new OssHelper();
            }
        }
        return instance;
    }

    /**
     *
     * @param objectKey 待上传的文件的名称，注意， 一个 OSS 空间内相同的 objectKey 会发生覆盖
     * @param path 待上传的文件的路径
     * @param config 必填的配置项，因为上传凭证是临时的，所以务必要保证配置项为最新。
     * @param callback OSS 上传文件回调
     */
    public void upload(final String objectKey, final String path, final OssConfig config,final OssCallback callback)
    {
        if (TextUtils.isEmpty(objectKey) || TextUtils.isEmpty(path))
        {
            return;
        }

        new UploadTask(context,objectKey, path,config).upload(callback);
    }



    public void download(final String objectKey, final OssConfig config, final DownloadCallback callback)
    {
        if (TextUtils.isEmpty(objectKey) || config == null)
        {
            return;
        }

        DownloadTask downloadTask = new DownloadTask(context,config, objectKey);
        downloadTask.download(callback);
    }


    public interface DownloadCallback
    {
        /**
         * statusCode is 0 with the response on success and -1 with null on failure, as
         * DownloadTask reports it.
         */
        void onResult(int statusCode, nv response);
    }

    public interface UrlCallback
    {
        void onResult(int statusCode, String result);
    }
}
