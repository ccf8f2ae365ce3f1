/*
 * Turns the lazy load into a fixed sequence for subclasses: set the layout from getLayoutId, then
 * run initViews, then initEvents, so the views exist before events are wired to them.
 */
package com.mibenia.itime;

import android.os.Bundle;

/**
 * lazy fragment 基类
 *
 */
public abstract class BaseLazyFragment extends LazyFragment {

    /**
     * 加载主视图
     *
     * @return
     */
    public abstract int getLayoutId();

    /**
     * 初始化控件
     */
    public abstract void initViews();

    /**
     * 初始化事件监听
     */
    public abstract void initEvents();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


    }

    @Override
    protected void onLazyLoad(Bundle savedInstanceState) {
        super.onLazyLoad(savedInstanceState);
        setContentLayout(getLayoutId());
        initViews();
        initEvents();
    }
}
