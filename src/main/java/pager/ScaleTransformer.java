/*
 * Fades and shrinks ViewPager pages as they move off center, from full size and opacity at the
 * center down to half opacity and 90% scale.
 */
package pager;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

public class ScaleTransformer implements ViewPager.PageTransformer {
    @Override
    public void transformPage(View page, float pos) {
        if (pos < -1 || pos > 1) {
            // 当 pos 在合理范围外
            page.setAlpha(0.5f);
            page.setScaleX(0.9f);
            page.setScaleY(0.9f);
        } else {
            // 当 pos 在合理范围内
            // 设置透明度 [0.5, 1]
            float alpha = pos <= 0 ? (1 + pos) : (1 - pos);
            // For pos -0.4, alpha is 0.6, so the page opacity becomes 0.8.
            float finalAlpha = 0.5f + (1 - 0.5f) * alpha;
            page.setAlpha(finalAlpha);

            // 设置缩放 [0.9, 1]
            float scale = Math.max(0.9f, 1 - Math.abs(pos));
            page.setScaleX(scale);
            page.setScaleY(scale);
        }
    }
}
