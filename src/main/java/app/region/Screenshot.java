/*
 * Renders scrollable content into one tall bitmap and stacks an optional footer bitmap, scaled to
 * the same width, beneath it. The result is written to the camera folder on external storage.
 * captureRecyclerView draws every adapter item offscreen, and captureScrollView draws the scroll
 * view's content. Both pass through appendBitmap and then saveBitmap, which reports the saved path
 * or a failure through ScreenshotCallback. Intermediate bitmaps are recycled along the way.
 */
package app.region;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.os.Environment;
import android.view.View;
import android.widget.ScrollView;

import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class Screenshot {
    /**
     * Public and mutable. saveBitmap reads it on each call for both the folder and the file
     * location.
     */
    public static String captureDir = Environment.getExternalStorageDirectory() + "/DCIM/Camera/";

    public static Bitmap appendBitmap(Bitmap top, Bitmap bottom) {
        // When bottom is missing or empty, top is returned as is and is not recycled.
        if(top == null || bottom == null || bottom.getWidth() <= 0 || bottom.getHeight() <= 0){
            return top;
        }
        int width = top.getWidth();
        int Bwidth = bottom.getWidth();
        int Bheight = bottom.getHeight();
        // The footer is scaled to top's width. For example, with top 1080 wide and bottom 540x200,
        // the scale is 2.0 and the result is top's height plus 400.
        float scale = width * 1.0f / Bwidth;


        Bitmap finalBitmap = Bitmap.createBitmap(top.getWidth(), top.getHeight() + (int)(scale * Bheight), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(finalBitmap);
        Paint paint = new Paint();
        canvas.drawBitmap(top, 0, 0, paint);

        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);
        // createBitmap can hand back the source itself, which is why the recycle check below
        // compares against bottom. The footer passed in is never recycled here.
        Bitmap resizedBitmap = Bitmap.createBitmap(bottom, 0, 0, bottom.getWidth(), bottom.getHeight(), matrix, true);


        int topHeight = top.getHeight();
        canvas.drawBitmap(resizedBitmap, 0, topHeight, paint);


        // top's pixels are already copied into finalBitmap, so the caller's top bitmap is no
        // longer usable after this.
        top.recycle();
        if(resizedBitmap != bottom){
            resizedBitmap.recycle();
        }
        return finalBitmap;
    }

    public static void captureRecyclerView(RecyclerView view, Bitmap chatBgLogo, ScreenshotCallback callback){
        if(view == null) return;
        RecyclerView.Adapter adapter = view.getAdapter();
        int itemCount = adapter.getItemCount();

        List<Bitmap> bmList = new ArrayList<>();
        int h = 0 ;
        for (int i = 0; i < itemCount; i++) {
            // Each item gets a new, unattached view holder. Every item is bound and drawn, not
            // just the visible ones, so memory grows with the item count.
            RecyclerView.ViewHolder holder = adapter.createViewHolder(view, adapter.getItemViewType(i));
            adapter.onBindViewHolder(holder, i);

            final View child = holder.itemView;

            // Width is forced to the RecyclerView's width and height is unbounded, so each item
            // takes its natural height.
            child.measure(View.MeasureSpec.makeMeasureSpec(view.getWidth(), View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            child.layout(0, 0, child.getMeasuredWidth(), child.getMeasuredHeight());


            child.setDrawingCacheEnabled(true);
            child.buildDrawingCache();

            Bitmap drawingCache = child.getDrawingCache();

            bmList.add(drawingCache);

            // h sums the item heights and sizes the combined bitmap below.
            h += child.getMeasuredHeight();
        }

        // When the width or total height is zero, nothing is saved and the callback is never
        // called.
        if(view != null && view.getMeasuredWidth() > 0 && h > 0) {
            Bitmap bigBitmap = Bitmap.createBitmap(view.getMeasuredWidth(), h, Bitmap.Config.ARGB_8888);
            Canvas bigCanvas = new Canvas(bigBitmap);
            Paint paint = new Paint();
            int iHeight = 0;

            for (int i = 0; i < bmList.size(); i++) {
                Bitmap bmp = bmList.get(i);
                bigCanvas.drawBitmap(bmp, 0, iHeight, paint);
                // The drawing offset advances by each item's height so the items stack top to
                // bottom without overlap.
                iHeight += bmp.getHeight();

                // Each item cache is recycled right after it is drawn onto the big canvas.
                bmp.recycle();
            }

            bigBitmap = appendBitmap(bigBitmap, chatBgLogo);
            Screenshot.saveBitmap(bigBitmap, callback);
        }
    }


    /**
     * The file name is the current time down to seconds, so two saves in the same second target
     * the same file, and the earlier one is deleted first.
     */
    public static void saveBitmap(Bitmap bitmap, ScreenshotCallback callback){
        if(bitmap == null) {
            if(callback!= null) {
                callback.onFailed();
            }
            return;
        }

        SimpleDateFormat dataFormat = new SimpleDateFormat("yyyyMMddHHmmss");
        String date = dataFormat.format(new Date(System.currentTimeMillis()));
        String jpegName = date + ".jpg";
        File bitmapFile = new File(captureDir, jpegName);

        File dir = new File(captureDir);
        if(!dir.exists()){
            // mkdir creates only the last folder level, and its result is not checked.
            dir.mkdir();
        }

        if(bitmapFile.exists()){
            bitmapFile.delete();
        }

        try {
            FileOutputStream out = new FileOutputStream(bitmapFile);
            // Compresses at quality 100 into the stream before flush and close. Only after these
            // succeed is onSaved called.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
            out.close();

            if(callback!=null) {
                callback.onSaved(bitmapFile.getPath());
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            if(callback!=null) {
                callback.onFailed();
            }
        } catch (IOException e) {
            e.printStackTrace();
            if(callback!=null) {
                callback.onFailed();
            }
        }
    }

    public static void captureScrollView(ScrollView scrollView, Bitmap chatBgLogo, ScreenshotCallback callback){
        if(scrollView == null) return;

        int height = 0;

        // The height is the sum of the children's laid-out heights, so content scrolled off screen
        // is included.
        for(int i = 0; i < scrollView.getChildCount(); i++){
            height += scrollView.getChildAt(i).getHeight();
        }

        // When the width or total height is zero, nothing is saved and the callback is never
        // called.
        if(scrollView!=null && scrollView.getWidth()>0 && height>0 ) {
            Bitmap bitmap = Bitmap.createBitmap(scrollView.getWidth(), height, Bitmap.Config.ARGB_8888);
            final Canvas canvas = new Canvas(bitmap);
            scrollView.draw(canvas);

            bitmap = appendBitmap(bitmap, chatBgLogo);

            Screenshot.saveBitmap(bitmap, callback);
        }
    }

    /**
     * onSaved receives the written file's path. onFailed covers a null bitmap and I/O errors while
     * writing.
     */
    public interface ScreenshotCallback{
        void onSaved(String path);
        void onFailed();
    }
}
