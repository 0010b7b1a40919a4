/*
 * Runs fingerprint checks behind an on/off switch that is called through a bridge.
 * updateFingerStatus parses a JSON request, checks for enrolled fingerprints, calls
 * authenticateFinger and reports a one-key JSON result through a CompletionHandler. The switch
 * value is stored in SharedPreferences and read back by getFingerStatus; lockouts and failed
 * cipher setup reset it to 0. authenticateFinger shows a FingerprintDialog and starts a
 * FingerprintManagerCompat scan tied to one static CancellationSignal, which cancelFinger cancels.
 * Each new scan cancels the previous signal before replacing it.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;

import com.alrebex.ucenter.Logger;
import com.alrebex.ucenter.R;
import com.alrebex.ucenter.dsbridge.CompletionHandler;
import com.alrebex.ucenter.interfaces.callback.IFingerPrintAuth;
import com.alrebex.ucenter.widget.FingerprintDialog;
import com.alrebex.ucenter.widget.TipDialog;
import com.alrebex.ucenter.widget.TwoButtonDialog;

import androidx.core.hardware.fingerprint.FingerprintManagerCompat;
import androidx.core.os.CancellationSignal;

import javax.crypto.Cipher;

import org.json.JSONException;
import org.json.JSONObject;

public class BiometricUtil {


    public static final int fingerStatusFlag = 1;

    private static final String TAG = "BiometricUtil";

    /*finger state*/
    private static final int STATE_CLOSED = 0;
    private static final int STATE_OPEN = 1;
    private static final int STATE_ERROR = 2;


    /*finger result*/
    private static final int RESULT_SUCCESS = 0;
    private static final int RESULT_FAILED = 1;
    private static final int RESULT_CANCELLED = 2;

    //authentication is locked out
    private static final int RESULT_LOCKED = 3;

    /**
     * Static flag shared by the whole process. It is false until setFingerEnabled is called, so
     * isFingerprintAvailable reports false until then.
     */
    private static boolean fingerEnabled = false;
    /**
     * Signal for the scan in progress. Each authenticateFinger call replaces it, and cancelFinger
     * or cancelling the FingerprintDialog cancels it.
     */
    private static CancellationSignal cancelSignal;

    public static void setFingerEnabled(boolean b) {
        fingerEnabled = b;
    }

    private static boolean isFingerEnabled() {
        return fingerEnabled;
    }

    /**
     * Builds a bit set from the STATE_ constants. It starts at 0, adds bit 1 when fingerprint is
     * enabled and hardware is present, and adds bit 2 when isDeviceSupported is true; both
     * together give 3. Because isDeviceSupported returns false, the result is 0 or 1.
     */
    public static int getFingerState(Context context) {

        int result = STATE_CLOSED;

        if (isDeviceSupported()) result |= STATE_ERROR;
        if (isFingerprintAvailable(context)) result |= STATE_OPEN;
        return result;
    }

    /**
     * Checks only the enable flag and hardware presence; enrolled fingerprints are checked
     * separately by hasEnrolledFingers.
     */
    public static boolean isFingerprintAvailable(Context context) {
        if (!isFingerEnabled()) return false;
        FingerprintManagerCompat manager = FingerprintManagerCompat.from(context);
        return manager.isHardwareDetected();

    }

    private static boolean hasEnrolledFingers(Context context) {

        FingerprintManagerCompat manager = FingerprintManagerCompat.from(context);
        return manager.hasEnrolledFingerprints();
    }

    /**
     * 获取上一次指纹开关的状态
     */
    public static int getFingerStatus(Context context) {

        // This class stores 1 for on and 0 for off, and the read gives 0 when nothing has been
        // saved yet.
        SharedPreferences sharedPreferences = context.getSharedPreferences("sp_cache_info", Context.MODE_PRIVATE);
        return sharedPreferences.getInt("sp_finger_status", 0);
    }

    /**
     * 存储指纹开关的状态
     */
    public static void saveFingerStatus(Context context, int state) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("sp_cache_info", Context.MODE_PRIVATE);
        // apply writes to disk in the background, but later reads through the same preferences see
        // the new value at once.
        sharedPreferences.edit().putInt("sp_finger_status", state).apply();
    }

    /**
     * Sends one key, the requested state, mapped to a RESULT_ code, e.g. {"open":0} for a success.
     * If put throws, the trace is printed and the callback still receives the serialized object.
     */
    private static void completeWithResult(String fingerState, int result, CompletionHandler callback) {
        JSONObject object = new JSONObject();
        try {
            object.put(fingerState, result);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        callback.complete(object.toString());
    }

    public static void updateFingerStatus(String jsonStr, CompletionHandler callback, Activity context) {
        // Bad arguments are answered with the bare string "1" (RESULT_FAILED) rather than JSON,
        // and only when a callback exists.
        if (TextUtils.isEmpty(jsonStr) || context == null || callback == null) {
            Logger.errorLog(TAG, "更新指纹验证状态 参数错误");
            //如果没有获得开关的参数，那么直接返回失败
            if (callback != null) {
                callback.complete(String.valueOf(RESULT_FAILED));
            }
            return;
        }

        String fingerState = null;
        try {
            JSONObject object = new JSONObject(jsonStr);
            // optString gives an empty string when the key is missing, and a parse error leaves
            // the value null; the check below fails both cases.
            fingerState = object.optString("finger");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (TextUtils.isEmpty(fingerState)) {
            Logger.errorLog(TAG, "没有获取到 指纹验证状态 变更参数");
            completeWithResult(fingerState, RESULT_FAILED, callback);
            return;
        }

        // Turning the switch off needs no fingerprint check: it stores 0 and succeeds at once.
        if ("close".equals(fingerState)) {
            saveFingerStatus(context, 0);
            completeWithResult(fingerState, RESULT_SUCCESS, callback);
            return;
        }

        // Any value other than "close" goes on to authentication. It is copied into a final
        // variable so the listeners below can use it.
        final String requestedState = fingerState;
        // With no enrolled fingerprints, a two-button dialog is shown. Cancel or the left button
        // fails the request; the right button opens system settings and does not complete the
        // callback.
        if (!hasEnrolledFingers(context)) {
            Logger.errorLog(TAG, "当前设备没有录入指纹");
            TwoButtonDialog dialog = new TwoButtonDialog(context);
            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialogInterface) {
                    completeWithResult(requestedState, RESULT_FAILED, callback);
                    dialogInterface.dismiss();
                }
            });
            dialog.setLeftClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    completeWithResult(requestedState, RESULT_FAILED, callback);
                    dialog.dismiss();
                }
            });
            dialog.setRightClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                    Intent intent = new Intent(Settings.ACTION_SETTINGS);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }
            });
            dialog.show();
            return;
        }

        // Passes enabled=true, so a lockout later shows the update-tips dialog. On success the
        // stored switch becomes 1 only for "open"; any other value stores 0.
        authenticateFinger(context, true, new IFingerPrintAuth() {
            @Override
            public void onSuccess() {
                completeWithResult(requestedState, RESULT_SUCCESS, callback);
                if ("open".equals(requestedState)) {
                    saveFingerStatus(context, 1);
                } else {
                    saveFingerStatus(context, 0);
                }
            }

            @Override
            public void onCancel() {
                completeWithResult(requestedState, RESULT_CANCELLED, callback);

            }

            @Override
            public void onError(int type) {
                // Lockout errors map to RESULT_LOCKED (3) so the caller can tell them apart. Every
                // other code, including the 0 sent by showAuthFailedDialog, maps to RESULT_FAILED
                // (1).
                if (type == FingerprintManager.FINGERPRINT_ERROR_LOCKOUT || type == FingerprintManager.FINGERPRINT_ERROR_LOCKOUT_PERMANENT) {
                    completeWithResult(requestedState, RESULT_LOCKED, callback);
                } else {
                    completeWithResult(requestedState, RESULT_FAILED, callback);
                }
            }
        });
    }


    public static void cancelFinger() {
        // Cancels only a signal that exists and is not yet cancelled, so repeated calls do nothing
        // more.
        boolean canCancel = cancelSignal != null && !cancelSignal.isCanceled();
        Logger.errorLog(TAG, "cancelFinger canCancel:" + canCancel);
        if (canCancel) {
            cancelSignal.cancel();
        }
    }

    /**
     * Reached on lockout: the stored switch is turned off, and enabled chooses which dialog
     * explains why.
     */
    private static void handleMaxFingerprints(Context context, boolean enabled) {

        saveFingerStatus(context, 0);
        if (enabled) {
            showUpdateFingerTipsDialog(context);
        } else {
            showMaxTipsAuthDialog(context);
        }
    }


    /**
     * The right button opens system settings; the left button and cancelling only close the
     * dialog.
     */
    private static void showUpdateFingerTipsDialog(final Context context) {

        final TwoButtonDialog dialog = new TwoButtonDialog(context);
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                dialogInterface.dismiss();
            }
        });


        dialog.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        dialog.setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                Intent intent = new Intent(Settings.ACTION_SETTINGS);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        });
        dialog.setTexts(R.string.uc_finger_max_tips_update, R.string.uc_cancel, R.string.uc_to_settings);
        dialog.show();
    }

    private static void showMaxTipsAuthDialog(final Context context) {
        TipDialog tipDialog = new TipDialog(context);
        tipDialog.setMessage(R.string.uc_finger_max_tips_auth);
        tipDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                dialogInterface.dismiss();
            }
        });
        tipDialog.show();
    }


    /**
     * Also turns the stored switch off. callback.onError(0) fires only when this dialog is
     * cancelled, so the caller gets no result before that.
     */
    private static void showAuthFailedDialog(Context context, IFingerPrintAuth callback) {
        saveFingerStatus(context, 0);

        TipDialog tipDialog = new TipDialog(context);
        tipDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                dialogInterface.dismiss();
                callback.onError(0);
            }
        });
        tipDialog.show();
    }

    public static boolean isDeviceSupported() {
        return false;
    }


    /**
     * Steps run in order: try to create a cipher on API 23 and above, read the stored switch, stop
     * early through showAuthFailedDialog if needed, show FingerprintDialog, then start the scan. A
     * cipher error with the switch on stops here. With the switch off, cipher creation is tried
     * once more and the scan goes on. Without a cipher error, missing enrolled fingerprints stop
     * here.
     */
    public static void authenticateFinger(final Activity context, final boolean enabled, final IFingerPrintAuth callback) {


        Cipher cipher = null;
        boolean hasError = false;
        try {
            final FingerprintCipherHelper fingerHelper;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                fingerHelper = new FingerprintCipherHelper();
                cipher = fingerHelper.createCipher();
            }
        } catch (Exception e) {
            hasError = true;
            e.printStackTrace();
        }
        int fingerStatus = getFingerStatus(context);

        Logger.debug(TAG, "authenticateFinger has error=" + hasError + ";fingerStatus=" + (fingerStatus == 1 ? "开启" : "关闭"));
        //如果指纹开关是开启状态且没有创建成功，那么我们要弹框告诉用户
        if (hasError) {
            if (fingerStatus == 1) {

                showAuthFailedDialog(context, callback);
                return;
            }


            //重新获取Cipher
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    FingerprintCipherHelper fingerHelper = new FingerprintCipherHelper();
                    cipher = fingerHelper.createCipher();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (!hasEnrolledFingers(context)) {
            //没有录入指纹，无法进行指纹验证
            showAuthFailedDialog(context, callback);
            return;
        }

        // Cancelling the dialog also stops the scan through the shared signal, so the sensor is
        // not left listening.
        final FingerprintDialog dialog = new FingerprintDialog(context);
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                dialogInterface.dismiss();
                cancelFinger();
            }
        });
        dialog.show();

        final FingerprintManagerCompat.AuthenticationCallback authCallback = new FingerprintManagerCompat.AuthenticationCallback() {
            // Counts mismatches for this call only. Each authenticateFinger call builds a new
            // callback, so the count starts at 0.
            int index = 0;

            @Override
            public void onAuthenticationError(int errMsgId, CharSequence errString) {
                Logger.errorLog(TAG, "errMsgId=" + errMsgId + ";errString=" + errString);
                dialog.dismiss();
                // Both branches report the error code. A lockout also clears the stored switch and
                // shows a dialog chosen by enabled.
                if (errMsgId == FingerprintManager.FINGERPRINT_ERROR_LOCKOUT || errMsgId == FingerprintManager.FINGERPRINT_ERROR_LOCKOUT_PERMANENT) {
                    callback.onError(errMsgId);
                    handleMaxFingerprints(context, enabled);
                } else {
                    callback.onError(errMsgId);
                }
            }

            @Override
            public void onAuthenticationHelp(int helpMsgId, CharSequence helpString) {
                Logger.errorLog(TAG, "helpMsgId=" + helpMsgId + ";helpString=" + helpString);
            }

            @Override
            public void onAuthenticationSucceeded(FingerprintManagerCompat.AuthenticationResult result) {
                result.getCryptoObject();
                Logger.errorLog(TAG, "result=" + result.getCryptoObject());
                callback.onSuccess();
                dialog.dismiss();

            }

            @Override
            public void onAuthenticationFailed() {
                index++;

                Logger.errorLog(TAG, "onAuthenticationFailed index=" + index);

                // The third mismatch ends the attempt: the signal is cancelled and the caller gets
                // onCancel. Mismatches 1 and 2 only change the dialog message.
                if (index == 3) {
                    cancelFinger();
                    callback.onCancel();
                    dialog.dismiss();
                } else {
                    dialog.setMessage(R.string.uc_finger_nomatch);
                }
            }
        };
        // Cancels any scan still running from an earlier call before the shared signal is
        // replaced; otherwise cancelFinger could no longer reach it.
        cancelFinger();
        cancelSignal = new CancellationSignal();
        // Flags are 0. The Handler is created on the calling thread's looper and is passed for
        // callback delivery; its own handleMessage only logs.
        FingerprintManagerCompat.from(context).authenticate(new FingerprintManagerCompat.CryptoObject(cipher), 0, cancelSignal, authCallback, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                Logger.errorLog(TAG, "handleMessage=" + msg);
            }
        });
    }

}
