/*
 * Base share container. init builds a data view that fills its FrameLayout parent and a state
 * label pinned to the bottom centre. Subclasses supply the label text through labelRes and may
 * replace the data view through createDataView. The default data view is a centred grey text that
 * updateDataView fills with the share title. The views are null until init runs, so init must come
 * before any other call.
 */
package com.bravodex.meetingui.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.comix.meeting.entities.BaseShareBean;

/**
 * 共享容器的基础实现: 数据视图显示共享标题（或接收画面），状态视图显示共享类型
 */
public abstract class SimpleDataContainer implements IDataContainer {
    protected Context context;
    protected BaseShareBean shareBean;
    private View dataView;
    private TextView stateView;

    /**
     * @return 状态视图显示的共享类型文字
     */
    protected abstract int labelRes();

    protected View createDataView(Context context) {
        TextView view = new TextView(context);
        view.setGravity(Gravity.CENTER);
        view.setTextColor(Color.DKGRAY);
        view.setTextSize(18);
        return view;
    }

    @Override
    public void init(Context context) {
        this.context = context;
        dataView = createDataView(context);
        dataView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        stateView = new TextView(context);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        stateView.setLayoutParams(params);
        stateView.setTextColor(Color.GRAY);
    }

    @Override
    public void setShareBean(BaseShareBean shareBean) {
        this.shareBean = shareBean;
    }

    @Override
    public View getDataView() {
        return dataView;
    }

    @Override
    public View getStateView() {
        return stateView;
    }

    @Override
    public void updateDataView(BaseShareBean shareBean) {
        // The instanceof check means subclasses with a surface as data view get no title text. A
        // null bean leaves the current text unchanged.
        if (dataView instanceof TextView && shareBean != null) {
            ((TextView) dataView).setText(shareBean.getTitle());
        }
    }

    @Override
    public void updateStateView(BaseShareBean shareBean) {
        // The bean is ignored here; the label depends only on the subclass.
        stateView.setText(labelRes());
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // INVISIBLE keeps the view's layout space, so hiding it does not reflow the parent. The
        // state view stays visible.
        dataView.setVisibility(hidden ? View.INVISIBLE : View.VISIBLE);
    }

    @Override
    public void release() {
        shareBean = null;
    }
}
