/*
 * Downloads one object, named by a key, from the bucket set in an OssConfig. The constructor
 * stores context, config and key, then builds credentials and a client from the config's endpoint
 * and temporary-credential fields. download() hands a get request for bucket and key to that
 * client together with a listener. The listener reports status 0 and the result on success, or -1
 * and null on failure, and then logs the exception details.
 */
package unnamed;

import android.content.Context;

import com.alrebex.ucenter.Logger;

import java.io.File;

public class DownloadTask
{

    private static final String TAG = "OssDownloadTask";
    private Context context;
    private String objectKey;
    private OssConfig config;
    private lm credentialsProvider;

    private boolean started = false;
    private boolean finished = false;
    private File localFile;

    private ku client;

    /**
     * If ctx or config is null the constructor returns at once and leaves every field, the client
     * included, unset.
     */
    public DownloadTask(Context ctx, OssConfig config, String objectKey)
    {
        if(ctx == null || config == null)
        {
            return;
        }

        this.context = ctx;
        this.config = config;
        this.objectKey = objectKey;

        initClient();

    }

    /**
     * Credentials are built first, and a missing provider stops here with no client. A client is
     * created only on the first call; a later call passes the fresh provider to the existing
     * client rather than building another.
     */
    private void initClient()
    {
        if(context == null || config == null)
        {
            return;
        }
        String ep =  config.endpoint;
        initCredentials();
        if(this.credentialsProvider == null)
        {
            return;
        }
        if (this.client == null)
        {
            ks conf = new ks();
            // 连接超时15秒
            conf.c(15 * 1000);
            // socket超时15秒
            conf.b(15 * 1000);
            // 最大并发请求数5个
            conf.a(5);
            // 失败后最大重试次数2次
            conf.d(2);
            this.client = new kv(context, ep, credentialsProvider, conf);
        } else
        {
            client.a(credentialsProvider);
        }
    }

    /**
     * All four temporary-credential fields, expiration included, go into an lp; the stored
     * provider is then built from that lp's a(), b() and c() results.
     */
    private void initCredentials()
    {
        if (config == null)
        {
            return;
        }
        lp credentialProvider = new lp(config.accessKeyId, config.accessKeySecret,config.securityToken,config.expiration);
        credentialsProvider = new lr(credentialProvider.a(),credentialProvider.b(),credentialProvider.c());

    }


    /**
     * Relies on the client built by the constructor; the bucket comes from config and the key from
     * the constructor.
     */
    public void download(final OssHelper.DownloadCallback callback)
    {
        Logger.debug(TAG,config.bucket + "/" + objectKey);
        String bucketName = config.bucket;
        nu get = new nu(bucketName, objectKey);

        client.a(get, new kz<nu, nv>()
        {
            @Override
            public void a(nu request, nv result)
            {
                // Success path: status 0 is sent with the result object after logging.
                Logger.debug(TAG, "DownloadSuccess");
                Logger.debug(TAG,"contentLength = " + result.c());
                Logger.debug(TAG,"objectContent = " + result.b());
                callback.onResult(0,result);
            }

            @Override
            public void a(nu request, kt clientExcepion, kx serviceException)
            {
                // The caller is told first, and it gets -1 with a null response whichever
                // exception is present; the logging below follows.
                callback.onResult(-1,null);
                // 请求异常
                if (clientExcepion != null)
                {
                    // 本地异常如网络异常等
                    clientExcepion.printStackTrace();
                }
                if (serviceException != null)
                {
                    // 服务异常
                    Logger.errorLog("ErrorCode", serviceException.d());
                    Logger.errorLog("RequestId", serviceException.e());
                    Logger.errorLog("HostId", serviceException.f());
                    Logger.errorLog("RawMessage", serviceException.g());
                }
            }
        });

    }



}
