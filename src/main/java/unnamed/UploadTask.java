/*
 * Uploads one local file to an OSS bucket. The constructor builds a client from the endpoint and
 * credentials in OssConfig. upload reads the whole file into memory, puts it under objectKey in
 * config.bucket and reports through the OssCallback. Without a context or config, no client is
 * built and upload reports -1 at once.
 */
package unnamed;

import android.content.Context;

import com.alrebex.ucenter.Logger;
import com.alrebex.ucenter.interfaces.callback.OssCallback;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * 把本地文件上传到 OSS：回调 0 与对象名，失败为 -1。
 */
public class UploadTask
{
    private static final String TAG = "OssUploadTask";
    private final String objectKey;
    private final String path;
    private final OssConfig config;
    private ku client;

    public UploadTask(Context ctx, String objectKey, String path, OssConfig config)
    {
        this.objectKey = objectKey;
        this.path = path;
        this.config = config;
        // The client is created only when both ctx and config are present. Otherwise client stays
        // null and every upload call ends with -1 and no object name.
        if (ctx != null && config != null)
        {
            ks conf = new ks();
            conf.c(15 * 1000);
            conf.b(15 * 1000);
            conf.a(5);
            conf.d(2);
            lp token = new lp(config.accessKeyId, config.accessKeySecret, config.securityToken, config.expiration);
            client = new kv(ctx, config.endpoint, new lr(token.a(), token.b(), token.c()), conf);
        }
    }

    public void upload(OssCallback callback)
    {
        if (client == null)
        {
            callback.onOssResult(-1, null, null);
            return;
        }
        File file = new File(path);
        // The buffer is sized from file.length() and filled in a loop because one read may return
        // fewer bytes than asked. The loop stops early if the stream ends before the buffer is
        // full.
        byte[] data = new byte[(int) file.length()];
        try (FileInputStream in = new FileInputStream(file))
        {
            int read = 0;
            while (read < data.length)
            {
                int n = in.read(data, read, data.length - read);
                if (n < 0)
                {
                    break;
                }
                read += n;
            }
            client.put(new nu(config.bucket, objectKey), data);
            Logger.debug(TAG, "UploadSuccess " + config.bucket + "/" + objectKey);
            callback.onOssResult(0, objectKey, null);
        } catch (IOException | kt e)
        {
            Logger.errorLog(TAG, "upload failed " + e);
            callback.onOssResult(-1, null, null);
        }
    }
}
