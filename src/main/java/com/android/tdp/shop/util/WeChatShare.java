/*
 * Builds one WeChat SDK request and sends it through the given IWXAPI. The title, description and
 * optional thumbnail go on the same message for either object type.
 */
package com.android.tdp.shop.util;

import android.graphics.Bitmap;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;

/**
 * Hands a share request to WeChat: a web page when a url is given, else the description as text
 * (the SDK refuses a web page without url). toTimeline shares to 朋友圈, else to a chat.
 */
public class WeChatShare {

    private static final int THUMB_SIZE = 80;

    public void share(IWXAPI api, String title, Bitmap thumb, String description, String url, boolean toTimeline) {
        WXMediaMessage message = new WXMediaMessage(CommonUtils.isEmptyString(url)
                ? new WXTextObject(description) : new WXWebpageObject(url));
        message.title = title;
        message.description = description;
        if (thumb != null) {
            // Scaled to 80x80 whatever its shape, so a non-square thumbnail is stretched.
            message.setThumbImage(Bitmap.createScaledBitmap(thumb, THUMB_SIZE, THUMB_SIZE, true));
        }
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The current time in milliseconds serves as the request's transaction tag.
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = message;
        req.scene = toTimeline ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
        // The result of sendReq is not passed back to the caller.
        api.sendReq(req);
    }
}
