/*
 * Draws a set of offer cards in a SlideView. layoutRects sizes the card, content, button and badge
 * rectangles from itemRect, scaled against a 512-pixel design height. drawCard paints the card's
 * background, button, wrapped title and description, and either a points badge or a status logo.
 * The active item is drawn straight to the screen. Other items and the empty state are rendered
 * once into an offscreen bitmap and blitted until dirty is set again, which happens in the
 * constructor, setData, onLayout and removeCurrentItem. setData must run before any drawing,
 * because it supplies the offer list, loads the logos and sizes srcRect.
 */
package com.hz.layout.offers;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.NinePatch;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.util.AttributeSet;

import com.evtetec.offer.R;
import com.hz.model.OfferInfo;
import com.hz.ui.OnIndexListener;
import com.hz.ui.SlideView;
import com.hz.util.Env;

import java.util.ArrayList;

public final class OfferMsgView extends SlideView {

    /**
     * Indices into dims, a 16-slot array. The constructor fills INSET, and layoutRects fills the
     * rest.
     */
    private static final int INSET = 0;
    private static final int BUTTON_TEXT_SIZE = 1;
    private static final int POINTS_TEXT_SIZE = 2;
    private static final int UNIT_TEXT_SIZE = 3;
    private static final int TITLE_TOP = 4;
    private static final int TITLE_TEXT_SIZE = 5;
    private static final int SUBTITLE_TOP = 6;
    private static final int EMPTY_TITLE_SIZE = 7;
    private static final int BUTTON_HEIGHT = 8;
    private static final int DESC_TOP = 9;
    private static final int DESC_TEXT_SIZE = 10;
    private static final int DESC_WIDTH = 11;
    private static final int EMPTY_LOGO_TOP = 12;
    private static final int EMPTY_HINT_TOP = 14;
    private static final int EMPTY_HINT_SIZE = 15;
    /**
     * Measured in the 512-pixel design units that layoutRects scales.
     */
    private static final float CONTENT_PADDING = 24;

    private Rect contentRect;
    private Rect buttonRect;
    private RectF badgeRect;

    private NinePatch bgPatch;
    private NinePatch buttonPatch;
    private Paint paint;
    private String[] keywords;
    private int[] dims;
    /**
     * setData fills slots 0–2: the empty-state logo, the notice logo and the received-offer logo.
     */
    private Bitmap[] logos;
    /**
     * Elements are read back as OfferInfo by casting.
     */
    private ArrayList offers;
    private Bitmap buffer;

    public OfferMsgView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        contentRect = new Rect();
        buttonRect = new Rect();
        badgeRect = new RectF();
        srcRect = new Rect();
        cardRect = new Rect();
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setTextAlign(Paint.Align.LEFT);
        paint.setFilterBitmap(true);
        logos = new Bitmap[4];
        final Resources res = context.getResources();
        keywords = res.getStringArray(R.array.offer_keywords);
        Bitmap temp = BitmapFactory.decodeResource(res, R.drawable.bg_unread);
        bgPatch = new NinePatch(temp, temp.getNinePatchChunk(), null);
        temp = BitmapFactory.decodeResource(res, R.drawable.btn_iknown);
        buttonPatch = new NinePatch(temp, temp.getNinePatchChunk(), null);
        slideWidth = res.getDimensionPixelSize(R.dimen.slideview_width);
        dims = new int[16];
        dims[INSET] = res.getDimensionPixelSize(R.dimen.gap_inboard);
        // Starting dirty makes the first non-active or empty draw render into the buffer.
        dirty = true;
    }

    /**
     * Text narrower than contentRect is centered on it. Longer text is drawn from
     * contentRect.left, keeping characters while their width plus the width of "..." stays under
     * the content width. For example, with a width of 100, "..." measuring 12 and 10 px per
     * character, 8 characters fit, because 80 + 12 + 10 = 102 fails. The width is always measured
     * against contentRect, even when the call draws inside buttonRect or the badge.
     */
    private final void drawEllipsized(final Canvas canvas, final String text, final int baseline) {
        final int w = (int) paint.measureText(text);
        final int contentL = contentRect.left;
        if (w >= contentRect.width()) {
            final char[] array = text.toCharArray();
            final int len = array.length;
            int end = 0;
            float used = paint.measureText("...");
            int i;
            float width;
            for (i = 0, width = 0; i < len; i++, end++) {
                final float char_width = paint.measureText(array, i, 1);
                if (width + used + char_width < contentRect.width()) {
                    width += char_width;
                } else {
                    break;
                }
            }
            canvas.drawText(array, 0, end, contentL, baseline, paint);
            canvas.drawText("...", (int) (contentL + width), baseline, paint);
        } else {
            canvas.drawText(text, contentRect.centerX() - (w >> 1), baseline, paint);
        }
    }

    /**
     * Draws the text in at most two lines, breaking at spaces or wide characters. A negative
     * align centers the lines as one block, otherwise each line is centered on its own.
     */
    private final void drawWrappedText(final Canvas canvas, final String text,
            final int contentWidth, int baseline, final int linespace, final int align) {
        if (text == null || text.isEmpty()) {
            return;
        }
        final char[] array = text.toCharArray();
        final String[] lines = new String[2];
        final int[] lens = new int[2];
        int wordStartIndex = 0;
        float width = 0;
        int ends = 0;
        int wordEndIndex = 0;
        int maxWidth = 0;
        int len = 0;
        int i = 0;
        // A break point is recorded at each character that is a space or control character, or
        // that has any bit set in its high byte (such as CJK). A break may fall after such a
        // character.
        for (i = 0, len = array.length; i < len;) {
            final char charAt = array[i];
            final float v = paint.measureText(array, i, 1);

            if (width + v > contentWidth) {
                // When no break point has been recorded since the line started, the line is cut
                // hard just before the overflowing character.
                if (wordEndIndex == wordStartIndex) {
                    wordEndIndex = i - 1;
                }
                // Only the first line may wrap. Once wordStartIndex moves past 0, a second
                // overflow stops the scan.
                if (wordStartIndex == 0) {
                    lines[ends] = new String(array, wordStartIndex, wordEndIndex - wordStartIndex
                            + 1).trim();
                    lens[ends] = (int) paint.measureText(lines[ends]);
                    if (lens[ends] > maxWidth) {
                        maxWidth = lens[ends];
                    }
                    // Scanning restarts right after the break, so the characters already measured
                    // past it are measured again for line two. For example, with a width of 100,
                    // 10 px characters and the text "abcd efgh ijkl", the overflow at index 10
                    // gives line one "abcd efgh", and "ijkl" then fits on line two.
                    wordStartIndex = ++wordEndIndex;
                    ends++;
                    width = 0;
                    i = wordStartIndex;
                    continue;
                } else {
                    break;
                }
            }
            width += v;
            if ((0xff00 & charAt) != 0 || charAt <= ' ') {
                wordEndIndex = i;
                i++;
                continue;
            } else {
                i++;
            }
        }
        // When the whole text was consumed, the last line runs to the final character instead of
        // to the last break point.
        if (i >= len) {
            wordEndIndex = len - 1;
        }
        if (wordEndIndex >= wordStartIndex) {
            lines[ends] = new String(array, wordStartIndex, wordEndIndex - wordStartIndex + 1)
                    .trim();
            // Text left over after two lines is marked with "..." on the second line.
            if (wordEndIndex + 1 < len) {
                lines[ends] += "...";
            }
            lens[ends] = (int) paint.measureText(lines[ends]);
            if (lens[ends] > maxWidth) {
                maxWidth = lens[ends];
            }
            ends++;
        }
        for (i = 0; i < ends; i++) {
            final int x;
            if (align < 0) {
                x = contentRect.centerX() - (maxWidth >> 1);
            } else {
                x = contentRect.centerX() - (lens[i] >> 1);
            }
            canvas.drawText(lines[i], x, baseline, paint);
            baseline += linespace;
        }
    }

    private final void drawCard(final Canvas canvas, final int index) {
        // The background fills cardRect under the save, so the card is clipped only by the
        // caller's clip.
        bgPatch.draw(canvas, cardRect);
        // Each part is clipped to its own rectangle within the existing clip.
        canvas.save();
        canvas.clipRect(buttonRect);
        buttonPatch.draw(canvas, buttonRect);
        paint.setColor(0xFFFFFFFF);
        paint.setTextSize(dims[BUTTON_TEXT_SIZE]);
        // The button label baseline sits a third of the text size below the button's vertical
        // center, which roughly centers the glyphs.
        drawEllipsized(canvas, keywords[3], buttonRect.centerY() + dims[BUTTON_TEXT_SIZE] / 3);

        canvas.restore();
        canvas.save();
        canvas.clipRect(contentRect);
        final OfferInfo offerInfo = (OfferInfo) offers.get(index);
        paint.setTextSize(dims[TITLE_TEXT_SIZE]);
        paint.setColor(0xFF000000);
        // The title wraps to at most two lines, each centered on its own. The line spacing is the
        // design gap between TITLE_TOP and SUBTITLE_TOP.
        drawWrappedText(canvas, offerInfo.getString((byte) 0), contentRect.width(), dims[TITLE_TOP]
                - dims[TITLE_TEXT_SIZE] / 6, dims[SUBTITLE_TOP] - dims[TITLE_TOP], 0);

        // tools[0] selects the unit (1 picks keywords[0], anything else keywords[1]), and tools[1]
        // is the amount. Both are read again for the badge below, even when there is no
        // description.
        final int[] tools = offerInfo.getIntArray((byte) 2);
        String word = offerInfo.getString((byte) 2);
        if (word != null) {
            // "#T" is replaced by the amount followed by its unit
            if (tools[0] > 0) {
                word = word.replace(
                        "#T",
                        tools[0] == 1 ? (tools[1] + keywords[0]) : (tools[1] + keywords[1]));
            }
            paint.setColor(0xFF555555);
            paint.setTextSize(dims[DESC_TEXT_SIZE]);
            // The description wraps within the narrower DESC_WIDTH, and both lines share one left
            // edge (align −1).
            drawWrappedText(canvas, word, dims[DESC_WIDTH], dims[DESC_TOP]
                    + dims[DESC_TEXT_SIZE], (int) (dims[DESC_TEXT_SIZE] + Env.scale), -1);
        }
        // The clip narrows to the badge's vertical band, intersected with the contentRect clip
        // still in effect.
        canvas.clipRect(contentRect.left, badgeRect.top, contentRect.right, badgeRect.bottom);
        // A type value of 2 draws an oval points badge tinted by unit. Otherwise, the received
        // logo or the notice logo is scaled into the badge through srcRect.
        if (offerInfo.getInt((byte) 6) == 2) {
            final String word_2;
            if (tools[0] == 1) {
                paint.setColor(0x7FF39C11);
                word_2 = keywords[0];
            } else {
                paint.setColor(0x7F53A9FF);
                word_2 = keywords[1];
            }
            canvas.drawOval(badgeRect, paint);

            paint.setTextSize(dims[UNIT_TEXT_SIZE] - Env.density);
            // The unit label sits near the lower-right edge of the oval.
            int x = (int) (badgeRect.right - (dims[UNIT_TEXT_SIZE] >> 1) + Env.density);
            int y = (int) (badgeRect.bottom - badgeRect.height() / 16);
            canvas.drawText(word_2, x, y, paint);

            paint.setColor(0xFFFFFFFF);
            paint.setTextSize(dims[POINTS_TEXT_SIZE]);
            // drawEllipsized centers on contentRect.centerX(). That matches the badge center,
            // because contentRect is inset symmetrically from cardRect and the badge is centered
            // on cardRect.
            drawEllipsized(canvas, String.valueOf(tools[1]),
                    (int) (badgeRect.centerY() + dims[POINTS_TEXT_SIZE] / 3));
        } else if (offerInfo.isReceived()) {
            canvas.drawBitmap(logos[2], srcRect, badgeRect, paint);
        } else {
            canvas.drawBitmap(logos[1], srcRect, badgeRect, paint);
        }
        canvas.restore();

    }

    // all sizes are relative to a card height of 512
    private final void layoutRects() {
        cardRect.set(itemRect);
        cardRect.left += dims[INSET];
        cardRect.right -= dims[INSET];
        // Every size below is its 512-based value times this scale. For example, a 1024-pixel card
        // gives a scale of 2, so padding is 48, the title text is 52 and the button top is 832.
        // The top values are used directly as y coordinates, not offset by cardRect.top.
        float scale = cardRect.height() / 512.0f;

        int temp = (int) (CONTENT_PADDING * scale);
        contentRect.left = cardRect.left + temp;
        contentRect.right = cardRect.right - temp;
        contentRect.top = cardRect.top + temp;
        contentRect.bottom = cardRect.bottom - temp;

        dims[TITLE_TEXT_SIZE] = (int) (26 * scale);
        dims[TITLE_TOP] = (int) (58 * scale);
        dims[EMPTY_TITLE_SIZE] = (int) (26 * scale);
        dims[SUBTITLE_TOP] = (int) (88 * scale);
        dims[BUTTON_HEIGHT] = (int) (50 * scale);
        dims[DESC_TEXT_SIZE] = (int) (22 * scale);
        dims[DESC_TOP] = (int) (316 * scale);
        dims[DESC_WIDTH] = (int) (330 * scale);

        buttonRect.top = (int) (416 * scale);
        buttonRect.bottom = buttonRect.top + (int) (50 * scale);
        temp = (int) (214 * scale);
        buttonRect.left = contentRect.centerX() - (temp >> 1);
        buttonRect.right = buttonRect.left + temp;
        // The button text is two fifths of the button height: 20 px at scale 1.
        dims[BUTTON_TEXT_SIZE] = buttonRect.height() * 2 / 5;

        badgeRect.top = (int) (118 * scale);
        temp = (int) (156 * scale);

        badgeRect.bottom = badgeRect.top + temp;
        badgeRect.left = cardRect.centerX() - (temp >> 1);
        badgeRect.right = badgeRect.left + temp;
        // At scale 1, the badge is 156 px square, giving points text of 104 px and unit text of 26
        // px.
        dims[POINTS_TEXT_SIZE] = (int) badgeRect.height() * 2 / 3;
        dims[UNIT_TEXT_SIZE] = (int) badgeRect.height() / 6;

        dims[EMPTY_LOGO_TOP] = (int) (136 * scale);
        dims[EMPTY_HINT_TOP] = (int) (350 * scale);
        dims[EMPTY_HINT_SIZE] = (int) (26 * scale);
    }

    /**
     * Allocated at the current itemRect size and reallocated when that size changes. It is cleared
     * to transparent on each use. Returns null once the bitmap is recycled, and callers then skip
     * drawing.
     */
    private Canvas beginBuffer() {
        // A live buffer whose size no longer matches itemRect is freed so that it is reallocated
        // below.
        if (buffer != null && !buffer.isRecycled() && (buffer.getWidth() != itemRect.width()
                || buffer.getHeight() != itemRect.height())) {
            buffer.recycle();
            buffer = null;
        }
        if (buffer == null) {
            buffer = Bitmap.createBitmap(itemRect.width(), itemRect.height(),
                    Bitmap.Config.ARGB_8888);
        } else if (buffer.isRecycled()) {
            return null;
        }
        // Clearing to 0 stops the previous card's pixels from showing through the new one.
        buffer.eraseColor(0);

        final Canvas c = new Canvas();
        c.setBitmap(buffer);
        return c;
    }

    public final void removeCurrentItem() {
        // Outside the valid range, nothing is removed and the listener is not called.
        if (index < 0 || index >= count) {
            return;
        }
        offers.remove(index);
        count = offers.size();
        // Removing the last card moves the index back one, and an emptied list gives setIndex(−1).
        if (index >= count) {
            setIndex(count - 1);
        } else {
            dirty = true;
        }
        // The listener receives the index after the removal, which can be −1 when no offers
        // remain.
        if (listener != null) {
            listener.onIndex(index);
        }
        postInvalidate();
    }

    @Override
    protected final void onItemClick(final int x, final int y) {
        // The button is checked first, so a point inside both the button and the content reports
        // −1 rather than −2.
        if (buttonRect.contains(x, y)) {
            listener.onIndex(-1);
        } else if (contentRect.contains(x, y)) {
            listener.onIndex(-2);
        }
    }

    @Override
    protected final void drawEmpty(final Canvas canvas) {
        // The layout is recomputed on every call, so cardRect and the other rectangles always
        // follow the current itemRect.
        layoutRects();
        if (dirty) {
            dirty = false;
            final Canvas c = beginBuffer();
            if (c == null) {
                return;
            }
            bgPatch.draw(c, cardRect);
            // The notice layout needs logos[1] and the plain layout needs logos[0]. Each draws
            // nothing but the background until setData has loaded its logo.
            if (!Env.settings.noticeHidden && Env.settings.noticeEnabled) {
                if (logos[1] != null) {
                    paint.setColor(0xFF000000);
                    paint.setTextSize(dims[EMPTY_TITLE_SIZE]);
                    drawEllipsized(c, keywords[4], dims[SUBTITLE_TOP] - dims[EMPTY_TITLE_SIZE] / 6);
                    String lines = keywords[5];
                    paint.setColor(0xFF555555);
                    paint.setTextSize(dims[DESC_TEXT_SIZE]);
                    drawWrappedText(c, lines, dims[DESC_WIDTH], dims[DESC_TOP]
                            + dims[DESC_TEXT_SIZE], (int) (dims[DESC_TEXT_SIZE] + Env.scale),
                            -1);
                    drawEllipsized(c, keywords[6], buttonRect.top + dims[DESC_TEXT_SIZE]);
                    c.drawBitmap(logos[1], srcRect, badgeRect, paint);
                }
            } else {
                if (logos[0] != null) {
                    c.drawBitmap(logos[0], contentRect.centerX() - (logos[0].getWidth() >> 1),
                            dims[EMPTY_LOGO_TOP], null);
                    paint.setTextSize(dims[EMPTY_HINT_SIZE]);
                    paint.setColor(0xFF555555);
                    drawEllipsized(c, keywords[2], dims[EMPTY_HINT_TOP]);
                }
            }
        }

        // The buffer is blitted even when dirty was already false, which reuses the earlier
        // render.
        if (buffer != null & !buffer.isRecycled()) {
            canvas.drawBitmap(buffer, itemRect.left, itemRect.top, null);
        }
    }

    @Override
    protected final void drawItem(final Canvas canvas, final int index) {
        layoutRects();
        // the active item is drawn directly, any other one through the cached buffer
        if (index == activeIndex) {
            drawCard(canvas, index);
        } else {
            // The buffer holds whichever card was last rendered into it. It is redrawn only when
            // dirty is set, so the other non-active items reuse that image.
            if (dirty) {
                dirty = false;
                if (buffer == null) {
                    buffer = Bitmap.createBitmap(itemRect.width(), itemRect.height(),
                            Bitmap.Config.ARGB_8888);

                } else if (buffer.isRecycled()) {
                    return;
                }
                final Canvas c = beginBuffer();
                if (c == null) {
                    return;
                }
                drawCard(c, index);
            }
            if (buffer != null & !buffer.isRecycled()) {
                canvas.drawBitmap(buffer, itemRect.left, itemRect.top, null);
            }
        }
    }

    /**
     * Logos are decoded only on the first call. srcRect covers the whole of logos[1] and also
     * serves as the source rectangle for logos[2] in drawCard.
     */
    public final void setData(final OnIndexListener listener, final ArrayList offersList) {
        this.listener = listener;
        offers = offersList;
        count = offers.size();
        if (logos[0] == null) {
            logos[0] = BitmapFactory.decodeResource(getResources(), R.drawable.logo_nomsg);
        }
        if (logos[1] == null) {
            logos[1] = BitmapFactory.decodeResource(getResources(), R.drawable.logo_noti);
            srcRect = new Rect();
            srcRect.right = logos[1].getWidth();
            srcRect.bottom = logos[1].getHeight();
        }
        if (logos[2] == null) {
            logos[2] = BitmapFactory.decodeResource(getResources(), R.drawable.logo_getoffer);
        }
        dirty = true;
        // The view is refreshed at once so that the new list and dirty flag take effect.
        refresh();
    }

    public final OfferInfo getInfoObject() {
        // Returns null when there is no current offer, for example after the last card has been
        // removed.
        if (index < 0 || index >= count) {
            return null;
        } else {
            return (OfferInfo) offers.get(index);
        }

    }

    @Override
    protected void onLayout(final boolean changed, final int left, final int top, final int right,
            final int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // A changed layout means a new itemRect, so the cached card is re-rendered.
        if (changed) {
            dirty = true;
        }
    }

}
