/*
 * Carries one bridge message as five optional string fields and converts it to and from JSON text.
 * toJson builds a single object from the fields, fromJson fills a new message from one object, and
 * listFromJson does the same for each element of a JSON array. Absent keys read back as null, and
 * parse failures are printed, not thrown.
 */
package com.alrebex.sc.js;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class BridgeMessage {

    private String handlerName;
    private String callbackId;
    private String responseData;
    private String responseId;
    private String data;

    private static final String KEY_HANDLER_NAME = "handlerName";
    private static final String KEY_CALLBACK_ID = "callbackId";
    private static final String KEY_RESPONSE_DATA = "responseData";
    private static final String KEY_RESPONSE_ID = "responseId";
    private static final String KEY_DATA = "data";

    public String getResponseId() {
        return responseId;
    }

    public void setResponseId(String responseId) {
        this.responseId = responseId;
    }

    public String getResponseData() {
        return responseData;
    }

    public void setResponseData(String responseData) {
        this.responseData = responseData;
    }

    public String getCallbackId() {
        return callbackId;
    }

    public void setCallbackId(String callbackId) {
        this.callbackId = callbackId;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getHandlerName() {
        return handlerName;
    }

    public void setHandlerName(String handlerName) {
        this.handlerName = handlerName;
    }

    /**
     * Serializes the five fields into one JSON object string, and returns null if any
     * JSONException is raised, including one from parsing a non-empty responseData.
     */
    public String toJson() {
        JSONObject obj = new JSONObject();
        try {
            // Android's JSONObject.put removes the key when the value is null, so unset fields are
            // left out of the output rather than written as null.
            obj.put(KEY_CALLBACK_ID, getCallbackId());
            obj.put(KEY_DATA, getData());
            obj.put(KEY_HANDLER_NAME, getHandlerName());

            String responseData = getResponseData();
            if (TextUtils.isEmpty(responseData)) {
                obj.put(KEY_RESPONSE_DATA, responseData);
            } else {
                obj.put(KEY_RESPONSE_DATA, new JSONTokener(responseData).nextValue());
            }

            obj.put(KEY_RESPONSE_DATA, getResponseData());
            obj.put(KEY_RESPONSE_ID, getResponseId());
            return obj.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }


    public static BridgeMessage fromJson(String jsonString) {
        BridgeMessage m = new BridgeMessage();
        try {
            // Missing keys become null, and getString turns a non-string value such as 5 into the
            // text "5". If parsing fails partway, the fields already set keep their values, the
            // rest stay null, and the message is still returned, never null.
            JSONObject obj = new JSONObject(jsonString);
            String key = KEY_HANDLER_NAME;
            m.setHandlerName(obj.has(key) ? obj.getString(key) : null);

            key = KEY_CALLBACK_ID;
            m.setCallbackId(obj.has(key) ? obj.getString(key) : null);

            key = KEY_RESPONSE_DATA;
            m.setResponseData(obj.has(key) ? obj.getString(key) : null);

            key = KEY_RESPONSE_ID;
            m.setResponseId(obj.has(key) ? obj.getString(key) : null);

            key = KEY_DATA;
            m.setData(obj.has(key) ? obj.getString(key) : null);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return m;
    }


    public static List<BridgeMessage> listFromJson(String jsonString) {

        List<BridgeMessage> list = new ArrayList<>();
        try {
            // Stops at the first element that fails to parse, and messages built before it stay in
            // the list. For an array whose third entry is not an object, the result holds two
            // messages, and input that is not an array gives an empty list.
            JSONArray array = new JSONArray(jsonString);
            for (int i = 0; i < array.length(); i++) {
                BridgeMessage m = new BridgeMessage();
                JSONObject obj = array.getJSONObject(i);

                String key = KEY_HANDLER_NAME;
                m.setHandlerName(obj.has(key) ? obj.getString(key) : null);

                key = KEY_CALLBACK_ID;
                m.setCallbackId(obj.has(key) ? obj.getString(key) : null);

                key = KEY_RESPONSE_DATA;
                m.setResponseData(obj.has(key) ? obj.getString(key) : null);

                key = KEY_RESPONSE_ID;
                m.setResponseId(obj.has(key) ? obj.getString(key) : null);

                key = KEY_DATA;
                m.setData(obj.has(key) ? obj.getString(key) : null);


                list.add(m);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }
}
