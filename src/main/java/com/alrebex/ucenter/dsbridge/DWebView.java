/*
 * Lets page script reach native objects through one injected bridge object. A page call and a
 * native call to call take the same path: split the name into namespace and method, look up the
 * registered object, reflectively invoke the matching annotated method with the data and a
 * CompletionHandler, and return a status JSON at once. Answers come later through that handler,
 * which builds a script calling the page's callback and always runs it on the main thread through
 * runOnMainThread. Objects must be registered with addJavascriptObject before the page calls them.
 */
package com.alrebex.ucenter.dsbridge;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

/**
 * The app's web view with a JS bridge: objects registered under a namespace expose their
 * {@code @JavascriptInterface} methods of the form {@code (Object msg, CompletionHandler handler)}.
 * The page calls {@code _dsbridge.call("namespace.method", "{\"data\":..}")}; the answer goes back to
 * the page's callback by name. The native side may call the same dispatch through {@link #call}.
 */
public class DWebView extends WebView {

    private static final String BRIDGE_NAME = "_dsbridge";
    /**
     * Keyed by namespace, with "" for objects registered without one. Registering again under the
     * same namespace replaces the earlier object.
     */
    private final Map<String, Object> javaScriptNamespaceInterfaces = new HashMap<>();
    /**
     * Bound to the main looper, so posted runnables run on the UI thread, where WebView calls such
     * as evaluateJavascript belong.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public DWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public DWebView(Context context) {
        super(context);
        init();
    }

    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface", "AddJavascriptInterface"})
    private void init() {
        getSettings().setJavaScriptEnabled(true);
        getSettings().setDomStorageEnabled(true);
        // Only this one object is injected, and every namespaced page call goes through its call
        // method. The WebView invokes that method off the UI thread.
        super.addJavascriptInterface(new Object() {
            @JavascriptInterface
            public String call(String methodName, String argStr) {
                return DWebView.this.call(methodName, argStr);
            }
        }, BRIDGE_NAME);
    }

    /** Registers {@code object}'s bridge methods under {@code namespace} ("" for none). */
    public void addJavascriptObject(Object object, String namespace) {
        // A null namespace is stored as "", which is the key call looks up for a method name
        // without a dot.
        javaScriptNamespaceInterfaces.put(namespace == null ? "" : namespace, object);
    }

    public void removeJavascriptObject(String namespace) {
        // Applies the same null-to-"" mapping as addJavascriptObject, so a removal matches its
        // registration.
        javaScriptNamespaceInterfaces.remove(namespace == null ? "" : namespace);
    }

    public void runOnMainThread(Runnable runnable) {
        // Runs inline when already on the main thread, so the effect is done before returning.
        // From any other thread it is queued on mainHandler instead.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mainHandler.post(runnable);
        }
    }

    /**
     * Hands the page's call {@code "namespace.method"} with {@code {"data":.., "_dscbstub":name}} to the
     * registered object; its answers go to the page function {@code _dscbstub}. Returns the call's
     * immediate status as JSON.
     */
    public String call(String methodName, String argStr) {
        JSONObject ret = new JSONObject();
        try {
            // lastIndexOf splits on the final dot. "user.getInfo" gives namespace "user" and
            // method "getInfo". "login" gives dot -1, namespace "" and substring(0) "login".
            // "a.b.c" gives namespace "a.b".
            int dot = methodName.lastIndexOf('.');
            Object target = javaScriptNamespaceInterfaces.get(dot < 0 ? "" : methodName.substring(0, dot));
            String name = methodName.substring(dot + 1);
            // A null or empty argStr is treated as {}. Malformed JSON throws JSONException, which
            // ends in code -1.
            JSONObject args = argStr == null || argStr.isEmpty() ? new JSONObject() : new JSONObject(argStr);
            // A missing _dscbstub yields null, and then every answer from the handler is silently
            // dropped in answer().
            final String callback = args.optString("_dscbstub", null);
            Object data = args.opt("data");
            // getMethod finds only a public method taking exactly (Object, CompletionHandler),
            // including inherited ones. If there is none, NoSuchMethodException is thrown and
            // caught below as -1. A null target also falls through to -1.
            Method method = target == null ? null : target.getClass().getMethod(name, Object.class, CompletionHandler.class);
            // Requiring the annotation limits the page to methods explicitly marked for
            // JavaScript. Other public methods with the right signature still get -1.
            if (method == null || method.getAnnotation(JavascriptInterface.class) == null) {
                ret.put("code", -1);
                return ret.toString();
            }
            method.setAccessible(true);
            // Missing data is passed as "" rather than null. The target runs on the calling thread
            // and may use the handler at once or later from any thread.
            method.invoke(target, data == null ? "" : data, new CompletionHandler<Object>() {
                @Override
                public void complete(Object retValue) {
                    answer(retValue, true);
                }

                @Override
                public void complete() {
                    answer(null, true);
                }

                @Override
                public void setProgressData(Object value) {
                    answer(value, false);
                }

                // A progress answer leaves window.<callback> in place. A completion deletes it, so
                // any later answer throws a ReferenceError inside the try and is ignored.
                private void answer(Object value, boolean complete) {
                    if (callback == null) {
                        return;
                    }
                    // Example: callback "cb1", value 42, complete gives try{cb1("42");delete
                    // window.cb1;}catch(e){}. The value always arrives as a quoted string: a
                    // JSONObject as its JSON text, null as "".
                    final String script = "try{" + callback + "(" + JSONObject.quote(String.valueOf(value == null ? "" : value)) + ");"
                            + (complete ? "delete window." + callback + ";" : "") + "}catch(e){}";
                    runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            evaluateJavascript(script, null);
                        }
                    });
                }
            });
            // Code 0 only means the method was invoked without throwing. The method's result
            // reaches the page later through the callback.
            ret.put("code", 0);
        } catch (NoSuchMethodException | JSONException e) {
            try {
                ret.put("code", -1);
            } catch (JSONException ignored) {
            }
        } catch (ReflectiveOperationException e) {
            try {
                ret.put("code", -1);
            } catch (JSONException ignored) {
            }
        }
        return ret.toString();
    }

    /** Asks the page to redraw the VIP level in the header. */
    public void freashHeaderLeavel() {
        // Posted to the main thread because this may be called from the bridge thread. The guard
        // in the script calls freashHeaderLeavel only when the page defines it.
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                evaluateJavascript("window.freashHeaderLeavel&&window.freashHeaderLeavel()", null);
            }
        });
    }
}
