package com.mibenia.itime.fragment;

import android.os.Bundle;

import app.res.Layouts;

import com.mibenia.itime.BaseLazyFragment;

/**
 * A simple {@link BaseLazyFragment} subclass.
 * Use the {@link BlankFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class BlankFragment extends BaseLazyFragment {


    /**
     * Sets an empty arguments bundle so getArguments() returns a bundle.
     */
    public static BlankFragment newInstance() {
        Bundle args = new Bundle();
        BlankFragment fragment = new BlankFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Only inflates the blank layout; its views and events need no setup.
     */
    @Override
    public int getLayoutId() {
        return Layouts.fragment_blank;
    }

    @Override
    public void initViews() {

    }

    @Override
    public void initEvents() {

    }
}
