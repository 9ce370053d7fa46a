/*
 * Relays asynchronous MediaCodec callbacks into native code through the handle held in
 * mnativeContext. While that handle is zero, every callback returns without doing anything.
 * Otherwise each event is forwarded with the handle. An output buffer is first released back to
 * the codec, rendered or not, and only then is native code told about it.
 */
package com.bravodex.avcore;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.util.Log;

public class MediaCodecCbImpl extends MediaCodec.Callback{
    private static final String TAG_AVCORE = "JniAvcore";
    /**
     * This handle is passed as nativeCB to every native method. A value of zero makes each
     * callback return without work.
     */
    private long mnativeContext = 0;

    public MediaCodecCbImpl() {
        Log.d(TAG_AVCORE, "newobject");
    }

    @Override
    public void onInputBufferAvailable(MediaCodec mc, int inputBufferId) {
        if (mnativeContext != 0) {
            native_onInputBufferAvailable(mnativeContext, mc, inputBufferId);
        }
    }

    @Override
    public void onOutputBufferAvailable(MediaCodec mc, int outputBufferId, MediaCodec.BufferInfo info)  {
        if (mnativeContext != 0) {
            try{
                // Only real frames are rendered. A codec-config buffer, or one whose size is 0, is
                // released with render=false.
                if ((info.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) == 0 && info.size != 0) {
                    mc.releaseOutputBuffer(outputBufferId, true);
                } else {
                    mc.releaseOutputBuffer(outputBufferId, false);
                }
            }catch (Exception e)
            {
                Log.e(TAG_AVCORE, "msg:" +e.getMessage());
                // If the release throws, native code is never told about this buffer.
                return;
            }
            // This runs after the release, so the index passed on no longer names a buffer the app
            // still holds. Only info still describes it.
            native_onOutputBufferAvailable(mnativeContext, mc, outputBufferId, info);
        }
    }

    @Override
    public void onError(MediaCodec mc, MediaCodec.CodecException e) {
        if (mnativeContext != 0) {
            native_onError(mnativeContext, mc, e);
        }
    }

    @Override
    public void onOutputFormatChanged(MediaCodec mc, MediaFormat format) {
        if (mnativeContext != 0) {
            native_onOutputFormatChanged(mnativeContext, mc, format);
        }
    }

    private native void native_onInputBufferAvailable(long nativeCB, MediaCodec mc,int inputBufferId);

    private native void native_onOutputBufferAvailable(long nativeCB,MediaCodec mc,int outputBufferId, MediaCodec.BufferInfo info);

    private native void native_onError(long nativeCB, MediaCodec mc, MediaCodec.CodecException e);

    private native void native_onOutputFormatChanged(long nativeCB,MediaCodec mc, MediaFormat format);
}
