/*
 * Reuses the WeChat share session and changes only the scene, which sends the message to the open
 * SDK's favourites scene.
 */
package unnamed;

import android.content.Context;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

/**
 * Same WeChat handler but saves the content to the user's WeChat favourites.
 */
public class WeixinFavoriteShare extends WXShareSession {
    public WeixinFavoriteShare(Context context) {
        super(context);
    }

    @Override
    int scene() {
        return SendMessageToWX.Req.WXSceneFavorite;
    }
}
