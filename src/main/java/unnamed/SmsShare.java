/*
 * Hands shares to the system's messaging apps through intents started on the context given to the
 * constructor; the context argument of share is not used. Types 1 and 4 open an SMS composer,
 * types 2 and 3 open a chooser for sending an image, and any other type returns -8 without
 * starting anything.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import java.util.concurrent.CopyOnWriteArrayList;

public class SmsShare implements ShareHandler {

    private static final String TAG = "SmsShare";
    /**
     * Static, so every SmsShare shares this list, and release on any one instance empties it for
     * all of them.
     */
    private static CopyOnWriteArrayList<ShareTask> tasks = new CopyOnWriteArrayList<>();

    private Context context;

    public SmsShare(Context context) {
        this.context = context;
    }

    @Override
    public int share(Context context, ShareContent shareContent) {

        if (null == shareContent) {
            Log.e(TAG, "shareContent input param error");
            return -8;
        }
        int result = 0;
        Log.i(TAG, "share msg type = " + shareContent.getType());
        switch (shareContent.getType()) {
            case 1:
            case 4:
                sendSms(shareContent.getPhone(), shareContent.getDescription() + ":" + shareContent.getUrl());
                break;
            case 2:
            case 3:
                // The URL is passed along as the image location.
                sendSmsWithImage(shareContent.getPhone(), shareContent.getUrl(), shareContent.getTitle());
                break;
            default:
                Log.i(TAG, "share not support format");
                result = -8;
                break;
        }
        Log.i(TAG, "share content leave");
        return result;
    }

    @Override
    public void release() {
        clearTasks();
    }

    @Override
    public boolean isAvailable() {
        return true;
    }

    private void sendSms(String msisdn, String text) {
        if (msisdn == null) {
            // A null number yields "smsto:", so the composer opens with no recipient.
            msisdn = "";
        }
        Intent sendIntent = new Intent(Intent.ACTION_SENDTO);
        Uri uri = Uri.parse("smsto:" + msisdn);
        sendIntent.setData(uri);
        sendIntent.putExtra("sms_body", text);
        context.startActivity(sendIntent);
    }

    private void sendSmsWithImage(String msisdn, String path, String title) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        Uri uri = Uri.parse("smsto:" + msisdn);
        intent.setData(uri);
        if (path != null) {
            intent.putExtra(Intent.EXTRA_STREAM, Uri.parse(path));
        }
        intent.setType("image/*");
        context.startActivity(Intent.createChooser(intent, title));
    }

    private void clearTasks() {
        tasks.clear();
    }

}
