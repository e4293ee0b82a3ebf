/*
 * Checks the zoom transition of CommonPictureActivity. startWithTransition packs the image address
 * and the source rectangle into an intent, and the test builds the activity from that intent. It
 * then fires a pre-draw and idles the main looper past the enter animation to see the photo at
 * full scale. Back runs the reverse animation, and the activity finishes only after that animation
 * ends.
 */
package com.evtetec.offer.picture;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;

import com.evtetec.offer.R;
import com.evtetec.offer.testing.Started;
import com.evtetec.offer.testing.Ui;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import uk.co.senab.photoview.PhotoView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A picture opened full screen the way the comment lists open it
 * (BaseScaleElementAnimaActivity.startWithTransition): it zooms out of the tapped rectangle, and
 * back shrinks it into it and closes the screen.
 */
@RunWith(RobolectricTestRunner.class)
public class CommonPictureTest {

    @Test
    public void thePictureOpensFromItsRectangleAndBackClosesIt() {
        Application app = RuntimeEnvironment.getApplication();
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();

        BaseScaleElementAnimaActivity.startWithTransition(from, "http://127.0.0.1:9/img/a.png", new Rect(10, 100, 110, 200), CommonPictureActivity.class);

        // Started.next yields the intent startWithTransition launched; the image address must
        // survive under the extra key the picture screen reads.
        Intent intent = Started.next(app, CommonPictureActivity.class);
        assertNotNull(intent);
        assertEquals("http://127.0.0.1:9/img/a.png", intent.getStringExtra("com.evtetec.offercommon_photo_imgurl"));
        CommonPictureActivity picture = Robolectric.buildActivity(CommonPictureActivity.class, intent).setup().visible().get();
        PhotoView photo = picture.findViewById(R.id.school_vote_img);
        assertNotNull(photo);
        // Dispatching the pre-draw by hand runs the view tree's pre-draw listeners; after 500 ms
        // of looper time the photo sits at scale 1 within 0.01.
        photo.getViewTreeObserver().dispatchOnPreDraw();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(1.0f, photo.getScaleX(), 0.01f);

        picture.onBackPressed();
        // Back does not finish at once: isFinishing stays false until the shrink animation has run
        // on the looper and the remaining work is idled.
        assertFalse(picture.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        Ui.idle();
        assertTrue(picture.isFinishing());
    }
}
