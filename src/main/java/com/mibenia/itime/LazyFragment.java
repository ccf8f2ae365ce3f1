/*
 * Delays building a fragment's real content until it becomes visible, for fragments whose
 * visibility comes through setUserVisibleHint, such as pager pages. initView either loads at once
 * or puts an empty FrameLayout in place. The first visible hint after that calls onLazyLoad, and
 * its content then goes inside that placeholder. The initialized flag gates all the onLazy hooks
 * and is reset when the view is destroyed, while isStartedVisible keeps onVisible and onInvisible
 * paired across start, stop and hint changes. The lifecycle overrides are final, so subclasses
 * react only through the hooks.
 */
package com.mibenia.itime;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

/**
 * A basic fragment class with lazy mode
 *
 */
public class LazyFragment extends BaseFragment {

    /**
     * Placeholder returned as the view when loading is deferred; later content is added inside it.
     */
    private FrameLayout lazyContainer;

    private boolean initialized = false;

    private boolean lazyLoad = true;

    /**
     * True once onVisible has been reported without a matching onInvisible.
     */
    private boolean isStartedVisible = false;

    private Bundle pendingBundle;

    @Override
    public void initData() { }

    @Override
    protected final void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);

        // get the flag of lazyLoad;
        Bundle bundle = getArguments();

        if(bundle != null){
            // Loading is deferred by default; the argument intent_boolean_lazyLoad set to false
            // makes it load at once.
            lazyLoad = bundle.getBoolean("intent_boolean_lazyLoad", lazyLoad);
        }

        if(lazyLoad){
            // only initialize view and event when visible
            if(getUserVisibleHint() && !initialized){
                initialized = true;
                pendingBundle = savedInstanceState;
                onLazyLoad(savedInstanceState);
            }else{
                lazyContainer = new FrameLayout(appContext);
                //match 方式
                lazyContainer.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
                super.setContentView(lazyContainer);
            }
        }else{
            initialized = true;
            onLazyLoad(savedInstanceState);
        }
    }

    @Override
    public void setContentLayout(int layoutResID) {
        // Once the placeholder is attached (it has a parent), replacing contentView would no
        // longer change what is shown, so the layout is inflated into the placeholder instead.
        // Before that, for example when loading runs inside initView, the base class sets the
        // content view directly.
        if(lazyLoad && getContentView() != null && getContentView().getParent() != null){
            lazyContainer.removeAllViews();
            View rootView = layoutInflater.inflate(layoutResID, lazyContainer, false);
            lazyContainer.addView(rootView);
        } else {
            super.setContentLayout(layoutResID);
        }
    }

    @Override
    public void setContentView(View view) {
        if(lazyLoad && getContentView() != null && getContentView().getParent() != null){
            lazyContainer.removeAllViews();
            lazyContainer.addView(view);
        } else {
            super.setContentView(view);
        }
    }

    public boolean isLoaded(){
        return initialized;
    }

    /**
     * Lazy loading, initialize views and events
     */
    protected void onLazyLoad(Bundle savedInstanceState) {

    }

    /**
     * When removed view, clear resources
     */
    protected void onLazyDestroyView(){

    }

    /**
     * When the screen is visible
     */
    protected void onVisible() {

    }

    /**
     * When the screen is invisible
     */
    protected void onInvisible() {

    }

    /**
     * When lazy fragment pause.
     */
    protected void onLazyPause(){

    }

    /**
     * When lazy fragment resume.
     */
    protected void onLazyResume(){

    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        if(initialized){
            onLazyDestroyView();
        }

        // Reset so that a recreated view goes through the lazy load again.
        initialized = false;
    }

    @Override
    public final void onPause(){
        super.onPause();
        if(initialized){
            onLazyPause();
        }
    }

    @Override
    public final void onResume(){
        super.onResume();
        if(initialized){
            onLazyResume();
        }
    }

    @Override
    public final void onStart() {
        super.onStart();

        // Reports onVisible on start only for a loaded fragment that is the visible page and has
        // not already been reported.
        if (initialized && !isStartedVisible && this.getUserVisibleHint()) {
            isStartedVisible = true;
            onVisible();
        }
    }

    @Override
    public final void onStop() {
        super.onStop();

        if (initialized && isStartedVisible && this.getUserVisibleHint()) {
            isStartedVisible = false;
            onInvisible();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Handles the first visible hint after the view exists: load, then run onLazyResume, since
        // onResume ran before loading and so skipped that hook. Example: a pager page created
        // off-screen gets the placeholder; when the user swipes to it, the hint turns true,
        // onLazyLoad fills the placeholder, and then onLazyResume and onVisible run.
        if(isVisibleToUser && !initialized && getContentView() != null ){
            initialized = true;
            onLazyLoad(pendingBundle);

            onLazyResume();
        }

        // After loading, each hint change reports onVisible or onInvisible, keeping
        // isStartedVisible in step for onStart and onStop.
        if(initialized && getContentView() != null){
            if(isVisibleToUser){
                isStartedVisible = true;
                onVisible();
            }else{
                isStartedVisible = false;
                onInvisible();
            }
        }
    }

}
