/*
 * Runs shares to WeChat friends, moments and favourites, QQ and QQ Zone through a single lazily
 * created instance. Each share method asks ShareImplFactory for a handler of its type and stores
 * it in the shared shareImpl field. It then calls share, reports the type number and the returned
 * code to the ShareTask, and calls release to dispose of the handler and clear the field. The
 * friend and moments paths first load the image named by getExtra through Glide and attach a
 * thumbnail shrunk by compressThumbnail and compressToLimit, while the other paths share
 * synchronously without one. Every path casts the Context to Activity, so callers must pass an
 * Activity.
 */
package com.alrebex.sc.share;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import unnamed.ShareTask;
import unnamed.ShareContent;
import unnamed.ShareHandler;

public class ShareManager {

    private static final String TAG = "ShareManager";
    /**
     * Volatile so that other threads see the instance fully built once it is written under the
     * lock.
     */
    private static volatile ShareManager sInstance;
    /**
     * Holds the handler of the share in progress; each share call overwrites it and release sets
     * it back to null, so the Glide callbacks use whatever value it has when they fire.
     */
    private ShareHandler shareImpl;
    /**
     * Only setContent and getContent touch this; none of the share methods read it.
     */
    private String content;

    public static ShareManager getInstance() {
        // Both checks run under the class lock, so the first caller creates the instance and later
        // callers get the same one.
        synchronized (ShareManager.class) {
            if (sInstance == null) {
                synchronized (ShareManager.class) {
                    if (sInstance == null) {
                        sInstance = new ShareManager();
                    }
                }
            }
            return sInstance;
        }
    }


    public void setContent(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }

    /**
     * 微信好友
     */
    public void shareToWeixin(final ShareContent shareContent, final Context context, final ShareTask shareTask) {
        shareImpl = com.alrebex.sc.share.ShareImplFactory.createShareImpl((Activity) context, 1);
        // With an image reference in extra, the share waits for Glide; with none, it shares at
        // once without a thumbnail.
        if (!TextUtils.isEmpty(shareContent.getExtra())) {
            Glide.with(context)
                    .asBitmap()
                    .apply(new RequestOptions()
                            .placeholder(R.drawable.weixin_share)
                            .error(R.drawable.weixin_share))
                    .load(shareContent.getExtra())
                    .into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap b, Transition<? super Bitmap> transition) {
                            // A null field here means the factory failed or release already ran,
                            // so nothing is shared and shareTask gets no result.
                            if (shareImpl == null) {
                                return;
                            }
                            // Shrinks the loaded bitmap toward 108 pixels on its longer side and
                            // about 32768 bytes of JPEG before attaching it.
                            shareContent.setThumbData(compressThumbnail(b, 108, 108, 32 * 1024));
                            int errorCode = shareImpl.share(context, shareContent);
                            shareTask.onResult(1, errorCode);
                            release();
                        }

                        @Override
                        public void onLoadFailed(Drawable errorDrawable) {
                            if (shareImpl == null) {
                                return;
                            }
                            // A failed image load still shares, only without thumbnail data.
                            int errorCode = shareImpl.share(context, shareContent);
                            shareTask.onResult(1, errorCode);
                            release();
                        }
                    });
        } else {
            // Without a handler this returns before onResult, so shareTask hears nothing.
            if (shareImpl == null) {
                return;
            }
            int errorCode = shareImpl.share(context, shareContent);
            shareTask.onResult(1, errorCode);
            release();
        }
    }

    /**
     * 微信朋友圈
     */
    public void shareToWeixinCircle(final ShareContent shareContent, final Context context, final ShareTask shareTask) {
        shareImpl = com.alrebex.sc.share.ShareImplFactory.createShareImpl((Activity) context, 2);
        if (!TextUtils.isEmpty(shareContent.getExtra())) {
            // Unlike the friend path, only an error drawable is set and there is no placeholder.
            Glide.with(context)
                    .asBitmap()
                    .apply(new RequestOptions()
                            .error(R.drawable.weixin_share))
                    .load(shareContent.getExtra())
                    .into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap b, Transition<? super Bitmap> transition) {
                            if (shareImpl == null) {
                                return;
                            }
                            shareContent.setThumbData(compressThumbnail(b, 108, 108, 32 * 1024));
                            int errorCode = shareImpl.share(context, shareContent);
                            // As the friend share, the circle share reports every result code.
                            shareTask.onResult(2, errorCode);
                            release();
                        }

                        @Override
                        public void onLoadFailed(Drawable errorDrawable) {
                            if (shareImpl == null) {
                                return;
                            }
                            int errorCode = shareImpl.share(context, shareContent);
                            shareTask.onResult(2, errorCode);
                            release();
                        }
                    });
        } else {
            if (shareImpl == null) {
                return;
            }
            int errorCode = shareImpl.share(context, shareContent);
            shareTask.onResult(2, errorCode);
            release();
        }
    }

    /**
     * 微信收藏
     */
    public void shareToWeixinFavorite(final ShareContent shareContent, final Context context, final ShareTask shareTask) {
        // Favourites, QQ and QQ Zone skip the image step and share synchronously.
        shareImpl = com.alrebex.sc.share.ShareImplFactory.createShareImpl((Activity) context, 3);
        if (shareImpl == null) {
            return;
        }
        int errorCode = shareImpl.share(context, shareContent);
        shareTask.onResult(3, errorCode);
        release();
    }

    /**
     * 分享到QQ
     */
    public void shareToQQ(final ShareContent shareContent, final Context context, final ShareTask shareTask) {
        shareImpl = com.alrebex.sc.share.ShareImplFactory.createShareImpl((Activity) context, 5);
        if (shareImpl == null) {
            return;
        }
        int errorCode = shareImpl.share(context, shareContent);
        // Reports 5 for QQ and, below, 4 for QQ Zone, the same numbers used to pick the factory
        // case.
        shareTask.onResult(5, errorCode);
        release();
    }

    /**
     * 分享QQ空间
     */
    public void shareToQZone(final ShareContent shareContent, final Context context, final ShareTask shareTask) {
        shareImpl = com.alrebex.sc.share.ShareImplFactory.createShareImpl((Activity) context, 4);
        if (shareImpl == null) {
            return;
        }
        int errorCode = shareImpl.share(context, shareContent);
        shareTask.onResult(4, errorCode);
        release();
    }

    public boolean isWeixinInstalled(Context context) {
        // Builds a type-1 handler only to ask isAvailable; it stays in shareImpl and is not
        // released here.
        shareImpl = ShareImplFactory.createShareImpl((Activity) context, 1);
        return shareImpl.isAvailable();
    }

    /**
     * Releases each handler at most once, since the field is cleared and later calls see null.
     */
    private void release() {
        if (shareImpl != null) {
            shareImpl.release();
            shareImpl = null;
        }
    }

    private byte[] compressThumbnail(Bitmap bitmap, float reqWidth, float reqHeight, int kb) {
        int quality = 100;
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        // First encodes to PNG so the bytes can be decoded again below; if the size in whole KiB
        // exceeds 1024 (1,100,000 bytes gives 1074), it encodes again at quality 50.
        bitmap.compress(Bitmap.CompressFormat.PNG, quality, byteArrayOutputStream);
        if (byteArrayOutputStream.toByteArray().length / 1024 > 1024) {
            byteArrayOutputStream.reset();
            quality = 50;
            bitmap.compress(Bitmap.CompressFormat.PNG, quality, byteArrayOutputStream);
        }

        ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(byteArrayOutputStream.toByteArray());

        // 设置为true则只解析图片边沿
        BitmapFactory.Options options = new BitmapFactory.Options();
        // A bounds-only decode fills outWidth and outHeight without allocating pixels, and it
        // consumes this stream.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeStream(byteArrayInputStream, null, options);

        // 进行压缩
        options.inJustDecodeBounds = false;
        int w = options.outWidth;
        int h = options.outHeight;
        int sampleSize = 1;
        // Picks the factor from the longer side: a 1080x720 image gives 1080 / 108 = 10, which the
        // decoder may round down to a power of two, 8, for 135x90. A square image matches neither
        // branch and keeps factor 1.
        if (w > h && w > reqWidth) {
            sampleSize = (int) (options.outWidth / reqWidth);
        } else if (w < h && h > reqHeight) {
            sampleSize = (int) (options.outHeight / reqHeight);
        }
        // Guard keeps the factor at least 1.
        if (sampleSize <= 0)
            sampleSize = 1;
        options.inSampleSize = sampleSize;

        // A fresh stream is needed because the bounds pass already read the first one.
        byteArrayInputStream = new ByteArrayInputStream(byteArrayOutputStream.toByteArray());
        Bitmap captureBitmap = BitmapFactory.decodeStream(byteArrayInputStream, null, options);
        // kb is used as a byte limit here; the callers pass 32 * 1024 = 32768.
        byte[] imageByte = compressToLimit(captureBitmap, kb);
        return imageByte;
    }

    private byte[] compressToLimit(Bitmap bitmap, int size) {
        // A failed decode gives a null bitmap, which passes through as null thumbnail data.
        if (bitmap == null) return null;

        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        int quality = 90;
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, outputStream);
        byte[] result = outputStream.toByteArray();
        int length = result.length;
        quality = 80;
        // While the bytes stay above size, it retries at quality 80, 60, 40 and 20; once quality
        // reaches 0 the loop stops and returns the last bytes even if they are still over size.
        // For example, 50000 bytes at 90 leads to an encode at 80, then at 60, and it stops at the
        // first result under 32768.
        while (length > size && quality > 0) {
            outputStream.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, outputStream);
            result = outputStream.toByteArray();
            length = result.length;
            quality -= 20;
        }
        return result;
    }


}
