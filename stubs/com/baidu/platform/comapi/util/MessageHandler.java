// Stand-in for the Baidu Map SDK's internal MessageHandler: a Handler whose messages go to onMessage.
package com.baidu.platform.comapi.util;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public abstract class MessageHandler extends Handler {
    public MessageHandler(Looper looper) {
        super(looper);
    }

    public abstract void onMessage(Message msg);

    @Override
    public void handleMessage(Message msg) {
        onMessage(msg);
    }
}
