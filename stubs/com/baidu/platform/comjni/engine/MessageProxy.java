// Stand-in for the Baidu Map SDK's internal MessageProxy: the handlers registered for each engine
// message id (there is no native engine here to send any).
package com.baidu.platform.comjni.engine;

import android.util.SparseArray;

import com.baidu.platform.comapi.util.MessageHandler;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class MessageProxy {
    private static final SparseArray<List<MessageHandler>> HANDLERS = new SparseArray<>();

    public static synchronized void registerMessageHandler(int what, MessageHandler handler) {
        List<MessageHandler> list = HANDLERS.get(what);
        if (list == null) {
            list = new CopyOnWriteArrayList<>();
            HANDLERS.put(what, list);
        }
        if (!list.contains(handler)) {
            list.add(handler);
        }
    }

    public static synchronized void unRegisterMessageHandler(int what, MessageHandler handler) {
        List<MessageHandler> list = HANDLERS.get(what);
        if (list != null) {
            list.remove(handler);
        }
    }
}
