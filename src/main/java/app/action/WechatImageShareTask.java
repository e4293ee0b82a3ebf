/*
 * Shares an image through the IWXAPI client. execute loads task.uri with Glide, or the launcher
 * icon when the uri is empty. When the bitmap arrives, it sends the bitmap as an image message
 * with a 150 by 150 PNG thumbnail. The client is created once in the constructor and reused by the
 * load callback.
 */
package app.action;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.evtetec.model.Task;
import com.evtetec.offer.R;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;

import app.task.BaseTaskCommand;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

public class WechatImageShareTask extends BaseTaskCommand {

    private IWXAPI api;

    public WechatImageShareTask(Context context, Task task, String key) {
        super(context, task, key);
        // The false third argument turns off the client's signature check.
        api = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID", false);
    }

    /**
     * PNG is lossless, so the quality value 100 is ignored; closing a ByteArrayOutputStream has no
     * effect, so the catch only covers the declared exception.
     */
    private byte[] toPngBytes(Bitmap bmp, boolean needRecycle) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
        // Recycling after compress is fine for the result because the bytes already sit in output,
        // but the caller must not use bmp afterwards.
        if (needRecycle) {
            bmp.recycle();
        }

        byte[] result = output.toByteArray();
        try {
            output.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    private String buildTransaction(final String type) {
        // Appends the current time in milliseconds to the type, so "img" at 1234 ms gives
        // "img1234"; a null type yields the bare number.
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    @Override
    public void execute() {
        if (task == null) {
            return;
        }

        // Glide's into must be called on the main thread, so the load is posted to the main looper
        // whatever thread execute runs on.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Glide.with(context).load(TextUtils.isEmpty(task.uri) ? Integer.valueOf(R.drawable.ic_launcher) : task.uri).asBitmap().into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> imageTransition) {
                        // The full loaded bitmap goes into the message; only the scaled thumbnail
                        // copy is recycled after compression.
                        if (bitmap != null && !bitmap.isRecycled()) {
                            WXImageObject imgObj = new WXImageObject(bitmap);

                            WXMediaMessage msg = new WXMediaMessage();
                            msg.mediaObject = imgObj;

                            //设置缩略图
                            Bitmap thumbBmp = Bitmap.createScaledBitmap(bitmap, 150, 150, true);
                            msg.thumbData = toPngBytes(thumbBmp, true);

                            SendMessageToWX.Req req = new SendMessageToWX.Req();
                            req.transaction = buildTransaction("img");
                            req.message = msg;

                            api.sendReq(req);
                        }
                    }
                });
            }
        });
    }
}
