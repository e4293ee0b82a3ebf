/*
 * Switches a RelativeLayout between showing its own children, an empty placeholder, or an error
 * placeholder. Children are tracked as they are added and removed, and the two placeholder views
 * are told apart by their tags. Each placeholder is inflated the first time it is shown and styled
 * once from the XML attributes read at construction; after that it is only made visible again.
 * Callers store an EmptyConfig or ErrorConfig with the setters and then call showEmpty or
 * showError. applyState then pushes the config's image, texts and listeners into the views and
 * hides every tracked child except the ids the config lists.
 */
package com.evtetec.offer.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.evtetec.offer.R;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>占位布局：在内容为空或加载出错时显示占位视图，为页面提供可视化表现</p>
 */
public class PlaceHolderLayout extends RelativeLayout {

  public static class PlaceholderContent {

  }

  /**
   * <p>空状态配置</p>
   */
  public static class EmptyConfig {

    /**
     * <p>空状态的图片</p>
     */
    private final Drawable image;

    /**
     * <p>空状态标题</p>
     */
    private final CharSequence title;

    /**
     * <p>空状态内容</p>
     */
    private final CharSequence content;

    /**
     * <p>内容点击监听器</p>
     */
    private final View.OnClickListener contentClickListener;

    /**
     * <p>空状态的操作按钮文字</p>
     */
    private final CharSequence buttonText;

    /**
     * <p>空状态操作按钮点击监听器</p>
     */
    private final View.OnClickListener buttonClickListener;

    /**
     * <p>不受状态切换影响的视图id集合</p>
     */
    private int[] ids;

    /**
     * Holds the values showEmpty passes to applyState. A null image, title or button text leaves
     * what the inflated view already shows, while a null button listener hides the button.
     */
    private EmptyConfig(@Nullable Drawable image, @Nullable CharSequence title ,
                        @Nullable CharSequence content, @Nullable View.OnClickListener contentClickListener,
                        @Nullable CharSequence buttonText ,
                        @Nullable View.OnClickListener buttonClickListener, @Nullable int... ids) {
      this.image = image;
      this.title = title;
      this.content = content;
      this.contentClickListener = contentClickListener;
      this.buttonText = buttonText;
      this.buttonClickListener = buttonClickListener;
      this.ids = ids;
    }


    /**
     * Each build call makes a new EmptyConfig from the current field values. Any field never set
     * stays null, with the effects described for EmptyConfig.
     */
    public static class Builder {

      /**
       * <p>空状态的图片</p>
       */
      private Drawable image;

      /**
       * <p>空状态标题</p>
       */
      private CharSequence title;

      /**
       * <p>空状态内容</p>
       */
      private CharSequence content;

      /**
       * <p>内容点击监听器</p>
       */
      private View.OnClickListener contentClickListener;

      /**
       * <p>空状态的操作按钮文字</p>
       */
      private CharSequence buttonText;

      /**
       * <p>空状态操作按钮点击监听器</p>
       */
      private View.OnClickListener buttonClickListener;

      /**
       * <p>不受状态切换影响的视图id集合</p>
       */
      private int[] ids;

      /**
       * ids is passed on as is, so a null array reaches setChildrenVisibility, which then exempts
       * no child.
       */
      public EmptyConfig build() {
        return new EmptyConfig(image, title, content, contentClickListener,
            buttonText, buttonClickListener, ids);
      }

      public Builder setImage(@Nullable Drawable image) {
        this.image = image;
        return this;
      }

      public Builder setTitle(@Nullable CharSequence title) {
        this.title = title;
        return this;
      }

      public Builder setContent(@Nullable CharSequence content) {
        this.content = content;
        return this;
      }
    }
  }

  /**
   * <p>错误状态配置</p>
   */
  public static class ErrorConfig {

    /**
     * <p>错误状态的图片</p>
     */
    private final Drawable image;

    /**
     * <p>错误状态标题</p>
     */
    private final CharSequence title;

    /**
     * <p>错误状态操作按钮文字</p>
     */
    private final CharSequence content;

    /**
     * <p>操作按钮点击监听器</p>
     */
    private final View.OnClickListener clickListener;

    /**
     * <p>不受状态切换影响的视图id集合</p>
     */
    private int[] ids;

    /**
     * content is shown as the button text, because showError passes it to applyState as
     * buttonText. The error view has no separate content line.
     */
    private ErrorConfig(@Nullable Drawable image, @Nullable CharSequence title,
                        @Nullable CharSequence content,  @Nullable View.OnClickListener clickListener,
                        @Nullable int... ids) {
      this.image = image;
      this.title = title;
      this.content = content;
      this.clickListener = clickListener;
      this.ids = ids;
    }

    public static class Builder {

      /**
       * <p>错误状态的图片</p>
       */
      private Drawable image;

      /**
       * <p>错误状态标题</p>
       */
      private CharSequence title;

      /**
       * <p>错误状态操作按钮文字</p>
       */
      private CharSequence content;

      /**
       * <p>操作按钮点击监听器</p>
       */
      private View.OnClickListener clickListener;

      /**
       * <p>不受状态切换影响的视图id集合</p>
       */
      private int[] ids;

      public ErrorConfig build() {
        return new ErrorConfig(image, title, content, clickListener, ids);
      }

      /**
       * Without a listener, applyState hides the error button, so an error placeholder with a
       * working button needs this set.
       */
      public Builder setClickListener(@Nullable View.OnClickListener clickListener) {
        this.clickListener = clickListener;
        return this;
      }
    }
  }

  /**
   * The tags mark the two placeholder views, so that addView and onViewRemoved keep them out of
   * childViews.
   */
  private static final String EMPTY_TAG =  PlaceHolderLayout.class.getSimpleName() + ".EMPTY";
  private static final String ERROR_TAG =  PlaceHolderLayout.class.getSimpleName() + ".ERROR";
  /**
   * User children in the order they were added; addView and onViewRemoved keep the list in step
   * with the real children.
   */
  private final List<View> childViews = new ArrayList<>();
  /**
   * Overwritten by each first inflate; the params passed to addView are the ones that count.
   */
  private RelativeLayout.LayoutParams layoutParams;
  private LinearLayout errorView;
  private LinearLayout emptyView;
  private AppCompatImageView errorImage;
  private AppCompatTextView errorTitle;
  private AppCompatButton errorButton;
  private AppCompatImageView emptyImage;
  private AppCompatTextView emptyTitle;
  private AppCompatTextView emptyContent;
  private AppCompatButton emptyButton;
  private int errorImageWidth;
  private int errorImageHeight;
  private int errorTitleSize;
  private int errorActionTextSize;
  private int errorActionTextColor;
  private int errorBackgroundColor;
  private int errorTitleColor;
  private int errorContentColor;
  private int emptyImageWidth;
  private int emptyImageHeight;
  private int emptyTitleSize;
  private int emptyContentSize;
  private int emptyActionTextColor;
  private int emptyBackgroundColor;
  private int emptyTitleColor;
  private int emptyContentColor;
  private LayoutInflater inflater;
  /**
   * The background set from XML or style, captured in readAttributes and put back when a
   * placeholder that changed the background is hidden.
   */
  private Drawable defaultBackground;
  private EmptyConfig emptyConfig;
  private ErrorConfig errorConfig;

  public PlaceHolderLayout(Context context, AttributeSet attrs) {
    super(context, attrs);
    // Runs after super, so getBackground in readAttributes sees the background the XML applied.
    readAttributes(attrs);
  }

  public PlaceHolderLayout(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    readAttributes(attrs);
  }

  private void hideEmptyView() {
    // Before the first showEmpty there is no view to hide, so nothing happens. The background is
    // restored only when the empty state had replaced it.
    if (this.emptyView != null) {
      this.emptyView.setVisibility(View.GONE);

      // 需要恢复背景
      if (emptyBackgroundColor != -1) {
        this.setBackground(defaultBackground);
      }
    }
  }

  private void hideErrorView() {
    // Same as hideEmptyView: it does nothing until showError has inflated the view, and it
    // restores the background only if the error state replaced it.
    if (this.errorView != null) {
      this.errorView.setVisibility(View.GONE);

      // 需要恢复背景
      if (errorBackgroundColor != -1) {
        this.setBackground(defaultBackground);
      }
    }
  }

  private void readAttributes(AttributeSet attrs) {
    inflater = LayoutInflater.from(getContext());

    // Every attribute falls back to -1, which later means "keep the layout file's value".
    // As a color, -1 is 0xFFFFFFFF, so an explicit opaque white reads the same as unset.
    TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.PlaceHolderLayout);
    // 空状态配置
    emptyImageWidth = typedArray.getDimensionPixelSize(R.styleable.PlaceHolderLayout_emptyImageWidth, -1);
    emptyImageHeight = typedArray.getDimensionPixelSize(R.styleable.PlaceHolderLayout_emptyImageHeight, -1);
    emptyTitleSize = typedArray.getDimensionPixelSize(R.styleable.PlaceHolderLayout_emptyTitleSize, -1);
    emptyContentSize = typedArray.getDimensionPixelSize(R.styleable.PlaceHolderLayout_emptyContentSize, -1);
    emptyTitleColor = typedArray.getColor(R.styleable.PlaceHolderLayout_emptyTitleColor, -1);
    emptyContentColor = typedArray.getColor(R.styleable.PlaceHolderLayout_emptyContentColor, -1);
    emptyBackgroundColor = typedArray.getColor(R.styleable.PlaceHolderLayout_emptyBackgroundColor, -1);

    // 错误状态配置
    errorImageWidth = typedArray.getDimensionPixelSize(R.styleable.PlaceHolderLayout_errorImageWidth, -1);
    errorImageHeight = typedArray.getDimensionPixelSize(R.styleable.PlaceHolderLayout_errorImageHeight, -1);
    errorTitleSize = typedArray.getDimensionPixelSize(R.styleable.PlaceHolderLayout_errorTitleSize, -1);
    errorActionTextSize = typedArray.getDimensionPixelSize(R.styleable.PlaceHolderLayout_errorActionTextSize, -1);
    errorTitleColor = typedArray.getColor(R.styleable.PlaceHolderLayout_errorTitleColor, -1);
    errorContentColor = typedArray.getColor(R.styleable.PlaceHolderLayout_errorContentColor, -1);
    errorActionTextColor = typedArray.getColor(R.styleable.PlaceHolderLayout_errorActionTextColor, -1);
    emptyActionTextColor = typedArray.getColor(R.styleable.PlaceHolderLayout_emptyActionTextColor, -1);
    errorBackgroundColor = typedArray.getColor(R.styleable.PlaceHolderLayout_errorBackgroundColor, -1);
    typedArray.recycle();

    // Read last, after the attributes, so the background captured is the one the constructor's
    // super call applied.
    defaultBackground = getBackground();
  }

  /**
   * <p>设置子视图（用户正常内容下的子视图）的可见性</p>
   * @param isShow true：显示 false：不显示
   * @param ids 不受影响的子项ID
   */
  private void setChildrenVisibility(boolean isShow, int... ids) {
    // Children whose id is in ids are skipped and keep whatever visibility they had; they are not
    // forced visible. For example, with ids = {toolbar}, a toolbar child is left alone and every
    // other child becomes GONE. A null ids array exempts nothing.
    for (View childView : childViews) {
      int visibility = View.GONE;
      boolean isSpecial = false;
      if(ids != null) {
        for (int id : ids) {
          if(id == childView.getId()) {
            isSpecial = true;
            break;
          }
        }
      }
      if(isSpecial) {
        continue;
      }
      if(isShow) {
        visibility = View.VISIBLE;
      }
      childView.setVisibility(visibility);
    }
  }

  /**
   * <p>显示空状态视图</p>
   */
  private void showEmptyView() {
    if(emptyView == null) {
      // Inflated against this layout but not attached, so it is added only after styling, with the
      // centered params below.
      emptyView = (LinearLayout) inflater.inflate(R.layout.placeholder_empty_view, this, false);
      // The tag must be set before addView, or the overridden addView would record the placeholder
      // as a user child and a later state change would hide it.
      emptyView.setTag(EMPTY_TAG);

      emptyImage = emptyView.findViewById(R.id.placeholder_empty_img);
      emptyTitle = emptyView.findViewById(R.id.placeholder_empty_title);
      emptyContent = emptyView.findViewById(R.id.placeholder_empty_content);
      emptyButton = emptyView.findViewById(R.id.placeholder_empty_btn);

      if(emptyImageWidth != -1) {
        emptyImage.getLayoutParams().width = emptyImageWidth;
      }
      if(emptyImageHeight != -1) {
        emptyImage.getLayoutParams().height = emptyImageHeight;
      }
      // 重新布局
      emptyImage.requestLayout();

      if(emptyTitleSize != -1) {
        emptyTitle.setTextSize(emptyTitleSize);
      }
      if(emptyContentSize != -1) {
        emptyContent.setTextSize(emptyContentSize);
      }

      if(emptyTitleColor != -1) {
        emptyTitle.setTextColor(emptyTitleColor);
      }
      if(emptyContentColor != -1) {
        emptyContent.setTextColor(emptyContentColor);
      }

      if(emptyActionTextColor != -1) {
        emptyButton.setTextColor(emptyActionTextColor);
      }

      // The background color is applied only on this first inflate; the else branch only makes the
      // view visible again.
      if(emptyBackgroundColor != -1) {
        setBackgroundColor(emptyBackgroundColor);
      }

      layoutParams = new RelativeLayout.LayoutParams((int) ViewGroup.LayoutParams.WRAP_CONTENT, (int) ViewGroup.LayoutParams.WRAP_CONTENT);
      layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
      // addView with params goes through the overridden three-argument addView, where the tag set
      // above excludes the view from childViews.
      addView(emptyView, layoutParams);
    } else {
      // Styling and the added view are reused; applyState refreshes the image, texts and listeners
      // afterwards.
      emptyView.setVisibility(View.VISIBLE);
    }
  }

  /**
   * <p>显示错误状态</p>
   */
  private void showErrorView() {
    if(errorView == null) {
      errorView = (LinearLayout) inflater.inflate(R.layout.placeholder_error_view, this, false);
      errorView.setTag(ERROR_TAG);

      errorImage = errorView.findViewById(R.id.placeholder_error_img);
      errorTitle = errorView.findViewById(R.id.placeholder_error_title);
      errorButton = errorView.findViewById(R.id.placeholder_error_action);

      if(errorImageWidth != -1) {
        errorImage.getLayoutParams().width = errorImageWidth;
      }
      if(errorImageHeight != -1) {
        errorImage.getLayoutParams().height = errorImageHeight;
      }
      // 重新布局
      errorImage.requestLayout();

      if(errorTitleSize != -1) {
        errorTitle.setTextSize(errorTitleSize);
      }

      if(errorTitleColor != -1) {
        errorTitle.setTextColor(errorTitleColor);
      }

      if(errorActionTextColor != -1) {
        errorButton.setTextColor(errorActionTextColor);
      }

      if(errorBackgroundColor != -1) {
        setBackgroundColor(errorBackgroundColor);
      }

      layoutParams = new RelativeLayout.LayoutParams((int) ViewGroup.LayoutParams.WRAP_CONTENT, (int) ViewGroup.LayoutParams.WRAP_CONTENT);
      layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
      addView(errorView, layoutParams);
    } else {
      errorView.setVisibility(View.VISIBLE);
    }
  }

  /**
   * <p>设置状态的配置</p>
   * @param type 状态类型
   * @param image 状态图片
   * @param title 状态标题
   * @param content 状态内容
   * @param contentClickListener 内容点击监听器
   * @param buttonText 按钮文字
   * @param buttonClickListener 按钮的点击监听器
   * @param ids 不受状态切换影响的视图ID集合
   */
  private void applyState(String type, Drawable image, CharSequence title, CharSequence content,
                          View.OnClickListener contentClickListener, CharSequence buttonText ,
                          View.OnClickListener buttonClickListener, int... ids) {
    // Any other type string matches no case, and nothing changes.
    switch (type) {
      case "type_content":
        hideEmptyView();
        hideErrorView();
        // 显示子视图
        setChildrenVisibility(true, ids);
        break;
      case "type_empty":
        // The other placeholder is hidden first. Its background restore therefore runs before
        // showEmptyView and cannot undo the color set when the empty view is inflated.
        hideErrorView();
        showEmptyView();
        if(image != null) {
          emptyImage.setImageDrawable(image);
        }

        // An empty or null title leaves the text from the layout or from an earlier call.
        if(!TextUtils.isEmpty(title)) {
          emptyTitle.setText(title);
        }

        if(!TextUtils.isEmpty(content)) {
          emptyContent.setText(content);
        }
        // Unlike the title, the content line follows the value passed in: with no content it is
        // hidden, even if the layout has text.
        emptyContent.setVisibility(TextUtils.isEmpty(content) ? View.GONE : View.VISIBLE);
        // Only a non-null listener is set, so a listener from an earlier call stays attached.
        if(contentClickListener != null) {
          emptyContent.setOnClickListener(contentClickListener);
        }

        if(!TextUtils.isEmpty(buttonText)) {
          emptyButton.setText(buttonText);
        }
        // The listener is always replaced, null included. The button is visible only when a
        // listener exists, whatever its text.
        emptyButton.setOnClickListener(buttonClickListener);
        emptyButton.setVisibility(buttonClickListener != null ? View.VISIBLE: View.GONE);
        // 隐藏子视图
        setChildrenVisibility(false, ids);
        break;
      case "type_error":
        hideEmptyView();
        showErrorView();
        if(image != null) {
          errorImage.setImageDrawable(image);
        }

        if(!TextUtils.isEmpty(title)) {
          errorTitle.setText(title);
        }

        // 错误状态这里使用的是有操作按钮的错误提示视图
        if(!TextUtils.isEmpty(buttonText)) {
          errorButton.setText(buttonText);
        }

        errorButton.setOnClickListener(buttonClickListener);
        errorButton.setVisibility(buttonClickListener != null ? View.VISIBLE: View.GONE);
        // 隐藏子视图
        setChildrenVisibility(false, ids);
        break;
    }
  }

  @Override
  public void addView(View child, int index, ViewGroup.LayoutParams params) {
    // ViewGroup's other addView overloads funnel into this one, so children inflated from XML are
    // recorded too. super runs first, so the child is attached before it is tracked.
    super.addView(child, index, params);

    // 非提示视图
    if(!EMPTY_TAG.equals(child.getTag()) && !ERROR_TAG.equals(child.getTag())) {
      // 记录子项
      childViews.add(child);
    }
  }

  /**
   * <p>显示空占位</p>
   */
  public void showEmpty() {
    // With no config every argument is null. The layout's default image and texts show, the button
    // and content line are hidden, and every tracked child is hidden.
    applyState("type_empty",
        emptyConfig != null ? emptyConfig.image : null,
        emptyConfig != null ? emptyConfig.title : null,
        emptyConfig != null ? emptyConfig.content : null,
        emptyConfig != null ? emptyConfig.contentClickListener: null,
        emptyConfig != null ? emptyConfig.buttonText : null,
        emptyConfig != null ? emptyConfig.buttonClickListener : null,
        emptyConfig != null ? emptyConfig.ids : null);
  }

  /**
   * <p>显示错误占位</p>
   */
  public void showError() {
    // Content and content listener are null because the error view has no content line.
    applyState("type_error",
        errorConfig != null ? errorConfig.image : null,
        errorConfig != null ? errorConfig.title : null,
        null,
        null,
        errorConfig != null ? errorConfig.content : null,
        errorConfig != null ? errorConfig.clickListener : null,
        errorConfig != null ? errorConfig.ids : null);
  }

  /**
   * <p>显示内容占位</p>
   */
  public void showContent() {
    // With null ids every tracked child becomes VISIBLE, including children an earlier state
    // exempted.
    applyState("type_content", null, null, null, null, null, null, null);
  }

  @Override
  public void onViewRemoved(View child) {
    super.onViewRemoved(child);

    // Placeholder views are skipped because addView never added them to the list.
    if(!EMPTY_TAG.equals(child.getTag()) && !ERROR_TAG.equals(child.getTag())) {
      childViews.remove(child);
    }
  }

  public void setPlaceholderContent(PlaceholderContent placeholderContent) {
  }

  /**
   * Only stored; it takes effect at the next showEmpty call, not on a placeholder already showing.
   */
  public void setPlaceholderEmpty(EmptyConfig emptyConfig) {
    this.emptyConfig = emptyConfig;
  }

  public void setPlaceholderError(ErrorConfig errorConfig) {
    this.errorConfig = errorConfig;
  }
}
