/*
 * Keeps RadioButtons anywhere below this LinearLayout mutually exclusive, including ones inside
 * nested containers, and tracks the checked id. When a direct child is added,
 * ChildHierarchyListener finds every RadioButton in its subtree and attaches
 * ButtonCheckedListener. A check by the user then unchecks the previous id and records the new one
 * through setCheckedId, which notifies the GroupCheckedListener. addView, onFinishInflate and
 * ButtonCheckedListener share the ignoreCallbacks flag so programmatic unchecks do not re-enter
 * the button listener. An initial id from the checkedId attribute is applied in onFinishInflate,
 * after inflation has added the children.
 */
package com.evtetec.offer.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import app.resourceids.AttrIds;

import java.util.ArrayList;
import java.util.List;

/**
 * 一个快速方便的RadioGroup实现，它避免了嵌套的RadioGroup中需要恒定的Id。<br>
 * 此类用于对LinearLayout中的RadioButton进行分组,并且还用作处理每组事件的侦听器RadioButton。<br>
 * 使用方法：<code><pre>
 *     &lt;com.evtetec.offer.view.NestRadioGroup
 *         ......
 *         checkedId="@+id/one">
 *          &lt;RadioButton android:id="@+id/one" ... /&gt;
 *          &lt;RadioButton ... /&gt;
 *          &lt;RadioButton ... /&gt;
 *          &lt;FrameLayout android:id="nest" ...&gt;
 *             &lt;RadioButton android:id="@+id/four" ... /&gt;
 *          &lt;/FrameLayout&gt;
 *     &lt;com.evtetec.offer.view.NestRadioGroup/&gt;
 * </pre></code>
 * 通过在RadioGroup @+id/one上设置select checked id进行选择。<br>
 */
public class NestRadioGroup extends LinearLayout {

    /* 当前选中的控件ID */
    private int checkedId = -1;

    /* 组选中监听器 */
    private GroupCheckedListener checkedChangeListener;

    /* CompoundButton.OnCheckedChangeListener 改变监听器*/
    private CompoundButton.OnCheckedChangeListener buttonCheckListener;

    /* 子控件改变监听器 */
    private ChildHierarchyListener hierarchyListener;

    /* 调用回调探测器标记 */
    private boolean ignoreCallbacks = false;

    public NestRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Only index 0 of checkedButtonAttrs is read; without that attribute checkedId stays -1,
        // which means nothing is checked.
        TypedArray ta = context.obtainStyledAttributes(attrs, AttrIds.checkedButtonAttrs);
        int checkedButtonId = ta.getResourceId(0, -1);
        if (checkedButtonId != -1) {
            this.checkedId = checkedButtonId;
        }
        ta.recycle();
        init();
    }

    /**
     * 递归查找view及其子节点中的RadioButton。<br>
     * 如果view本身是RadioButton，则返回单元素列表。<br>
     *
     * @param view 找到当前子标记的复选框，或复选框列表
     * @return 当前子标记的复选框列表，如果找不到则为null
     */
    private List<RadioButton> findRadioButtons(View view) {
        // Stays null rather than empty when the subtree has no RadioButton, so callers test for
        // null.
        List<RadioButton> buttons = null;
        if (view instanceof RadioButton) {
            buttons = new ArrayList<>();
            buttons.add((RadioButton)view);
        } else if (view instanceof ViewGroup) {
            ViewGroup parent = (ViewGroup) view;
            int count = parent.getChildCount();
            for (int i = 0; i < count; i++) {
                // Depth-first, so buttons come back in layout order, e.g. one, then the next two,
                // then four inside the nested FrameLayout.
                List<RadioButton> tmpButtons = findRadioButtons(parent.getChildAt(i));
                if (null != tmpButtons) {
                    if (null == buttons) {
                        buttons = new ArrayList<>();
                    }
                    buttons.addAll(tmpButtons);

                }
            }
        }
        return buttons;
    }

    /**
     * 生成视图Id
     */
    public static int generateId(@SuppressWarnings("UnusedParameters") Object obj) {
        // The argument is ignored; each call returns a new id from the platform's view id
        // generator.
        return View.generateViewId();
    }

    private void init() {
        buttonCheckListener = new ButtonCheckedListener();
        hierarchyListener = new ChildHierarchyListener();
        // Installed through super because this class overrides setOnHierarchyChangeListener to
        // store outside listeners as a delegate.
        super.setOnHierarchyChangeListener(hierarchyListener);
    }

    /**
     * 从radiobutton分组调用根据传入的boolean值设置check。<br>
     * @param id         获取当前带有checked的id控件
     * @param checked 选中设置
     */
    private void setButtonChecked(int id, boolean checked) {
        // findViewById searches all descendants, so nested buttons are reached; ids that are not
        // found or are not RadioButtons are ignored.
        View child = findViewById(id);
        if (child != null && child instanceof RadioButton) {
            ((RadioButton) child).setChecked(checked);
        }
    }

    /**
     * 设置当前所选Id和选中的回调
     * @param id 选中的id
     */
    private void setCheckedId(int id) {
        // Notifies on every call, even when the id is unchanged.
        this.checkedId = id;
        if (checkedChangeListener != null) {
            checkedChangeListener.onCheckedChanged(this, id);
        }
    }

    @SuppressWarnings("NullableProblems")
    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        // Runs before super.addView, so the child's buttons do not have the group's button
        // listener yet.
        List<RadioButton> buttons = findRadioButtons(child);
        // 找到任何当前检查的状态的
        if (null != buttons) {
            for (RadioButton button : buttons) {
                if (null != button && button.isChecked()) {
                    // Set so that unchecking the old button does not make ButtonCheckedListener
                    // record the old id; if several buttons in the child are checked, the last one
                    // found becomes checkedId.
                    ignoreCallbacks = true;
                    if (checkedId != -1) {
                        setButtonChecked(checkedId, false);
                    }
                    ignoreCallbacks = false;
                    setCheckedId(button.getId());
                }
            }
        }
        super.addView(child, index, params);
    }

    /**
     * 判断是否 {@link NestRadioGroup.LayoutParams}
     */
    @SuppressWarnings("BooleanMethodIsAlwaysInverted")
    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        // Params of any other type are passed through generateLayoutParams when a child is added.
        return p instanceof NestRadioGroup.LayoutParams;
    }

    @SuppressWarnings("NullableProblems")
    @Override
    protected LinearLayout.LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    public CharSequence getAccessibilityClassName() {
        // Reports this class's name to accessibility services.
        return NestRadioGroup.class.getName();
    }

    public int getCheckedRadioButtonId() {
        return checkedId;
    }

    /**
     * <p>根据传入的id进行选中</p>
     * @param id 你将要选中的控件的ID
     */
    public void check(int id) {
        // 如果ID相同,我们不在进行处理
        if (id != -1 && (id == checkedId)) {
            return;
        }
        // The old button is unchecked before the new one is checked; check(-1) only clears the
        // selection and reports -1.
        if (checkedId != -1) {
            setButtonChecked(checkedId, false);
        }
        if (id != -1) {
            setButtonChecked(id, true);
        }
        setCheckedId(id);
    }

    @SuppressWarnings("NullableProblems")
    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new NestRadioGroup.LayoutParams(getContext(), attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // 设置选中，默认的选中，如果没有指定默认选中的ID则不处理
        int checkedId = this.checkedId;
        if (checkedId != -1) {
            // The button listener is muted so checking the default button skips its uncheck path;
            // setCheckedId then fires the group listener once with the default id.
            ignoreCallbacks = true;
            setButtonChecked(checkedId, true);
            ignoreCallbacks = false;
            setCheckedId(checkedId);
        }
    }

    /**
     * 组选中监听器设置
     */
    public void setOnCheckedChangeListener(GroupCheckedListener listener) {
        checkedChangeListener = listener;
    }

    @Override
    public void setOnHierarchyChangeListener(ViewGroup.OnHierarchyChangeListener listener) {
        // 外部设置的监听器只作为委托,由内部监听器转发回调
        hierarchyListener.delegate = listener;
    }

    /**
     * <p>这个接口用来监听某一个RadioButton是否被选中</p>
     * 被选中会把ID回调出来
     */
    @SuppressWarnings("UnusedParameters")
    public interface GroupCheckedListener {
        void onCheckedChanged(NestRadioGroup group, int checkedId);
    }

    private class ButtonCheckedListener implements CompoundButton.OnCheckedChangeListener {

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // 判断是否需要做上一个控件check的设置
            if (ignoreCallbacks) {
                return;
            }
            // Muted while the previous button is unchecked, because that uncheck calls this
            // listener again and would otherwise record the old id.
            ignoreCallbacks = true;
            // 如果上一个控件被选中过，我们需要把它清除掉
            if (checkedId != -1) {
                setButtonChecked(checkedId, false);
            }
            ignoreCallbacks = false;
            // 设置Id回调
            int id = buttonView.getId();
            // isChecked is not read, so any change reported here records this button's id.
            setCheckedId(id);
        }
    }

    /**
     * 添加子节点选中的监听器
     */
    private class ChildHierarchyListener implements OnHierarchyChangeListener {

        /**
         * The outside listener passed to setOnHierarchyChangeListener; each call is forwarded to
         * it after this class's own handling.
         */
        private OnHierarchyChangeListener delegate;

        @Override
        public void onChildViewAdded(View parent, View child) {
            // Only direct children are handled, so buttons added later inside a container that is
            // already attached are not wired.
            if (parent == NestRadioGroup.this) {
                List<RadioButton> buttons = findRadioButtons(child);
                if (null != buttons) {
                    for (RadioButton button : buttons) {
                        if (button != null) {
                            // The generated id goes on the added child, which is the button itself
                            // when a RadioButton is added directly.
                            if (child.getId() == View.NO_ID) {
                                child.setId(generateId(child));
                            }
                            button.setOnCheckedChangeListener(buttonCheckListener);
                        }
                    }
                }
            }
            if (null != delegate) {
                delegate.onChildViewAdded(parent, child);
            }
        }

        @Override
        public void onChildViewRemoved(View parent, View child) {
            if (parent == NestRadioGroup.this) {
                List<RadioButton> buttons = findRadioButtons(child);
                if (null != buttons) {
                    for (RadioButton button : buttons) {

                        if (button != null) {
                            // Once detached, a removed button no longer changes this group's
                            // selection.
                            button.setOnCheckedChangeListener(null);
                        }
                    }
                }
            }
            // 判断是否还需要处理这个回调
            if (null != delegate) {
                delegate.onChildViewRemoved(parent, child);
            }
        }
    }

    /**
     * 未指定宽高时默认使用WRAP_CONTENT的LayoutParams
     */
    public static class LayoutParams extends LinearLayout.LayoutParams {

        public LayoutParams(int w, int h) {
            super(w, h);
        }

        public LayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
        }

        @Override
        protected void setBaseAttributes(TypedArray a, int widthAttr, int heightAttr) {
            // A missing width or height falls back to WRAP_CONTENT, whereas the base LayoutParams
            // requires both attributes.
            if (a.hasValue(widthAttr)) {
                width = a.getLayoutDimension(widthAttr, "layout_width");
            } else {
                width = WRAP_CONTENT;
            }
            if (a.hasValue(heightAttr)) {
                height = a.getLayoutDimension(heightAttr, "layout_height");
            } else {
                height = WRAP_CONTENT;
            }
        }
    }
}
