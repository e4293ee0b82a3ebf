/*
 * Converts a k_2<Bitmap> into a k_2<i_2> by building an i_2 from the stored Resources and the
 * wrapped Bitmap, then wrapping it in a j_2 together with the stored t2.b_2 instance. getId
 * returns a fixed string.
 */
package g3;

import android.content.res.Resources;
import android.graphics.Bitmap;

import b3.i_2;
import b3.j_2;

import s2.k_2;

public class b_2 implements c_2<Bitmap, i_2>
{
    private final Resources resources;
    private final t2.b_2 bitmapPool;

    public b_2( Resources resources, t2.b_2 bitmapPool )
    {
        this.resources = resources;
        this.bitmapPool = bitmapPool;
    }

    @Override
    public k_2<i_2> a( k_2<Bitmap> toTranscode )
    {
        i_2 drawable = new i_2( resources, toTranscode.get() );
        return new j_2( drawable, bitmapPool );
    }

    @Override
    public String getId()
    {
        return "GlideBitmapDrawableTranscoder.com.bumptech.glide.load.resource.transcode";
    }
}
