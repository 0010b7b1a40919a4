// Stand-in for JVerification's AuthPageEventListener (the stand-in shows no auth page, so sends no event).
package cn.jiguang.verifysdk.api;

public abstract class AuthPageEventListener {
    public abstract void onEvent(int cmd, String msg);
}
