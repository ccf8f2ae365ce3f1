package com.mibenia.itime.ui;

import android.os.Bundle;

import com.mibenia.itime.BaseFragment;

/**
 * Subclasses supply a layout and two hooks. The layout is set first, then initData2 (which finds
 * the views and reads the arguments) runs before initViews, which binds the data to them.
 */
public abstract class MemoBaseFragment extends BaseFragment {
    public abstract int getLayoutId();

    public abstract void initData2();

    public abstract void initViews();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        setContentLayout(getLayoutId());
        initData2();
        initViews();
    }

    @Override
    public void initData() {
    }
}
