/*
 * Shows the nut medal collection as a three-column grid that fades in from the bottom the first
 * time it loads. onCreate must build the disposable set and the views before loadNutMedals runs,
 * because the loader adds its subscription to that set and writes into the shared adapter list.
 * Medals are read from the database on the IO scheduler, and default medals are inserted once if
 * the table is empty. Results come back on the main thread, where they replace the list contents
 * and choose which flipper child is shown.
 */
package com.mibenia.itime.ui.medal;

import android.os.Bundle;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mibenia.itime.BaseApplication;
import com.mibenia.itime.BaseNoActionBarActivity;
import com.mibenia.itime.db.manager.NutMedalDbManager;
import com.mibenia.itime.db.table.NutMedal;
import com.mibenia.itime.provider.GridSpacingItemDecoration;
import com.mibenia.itime.view.viewflipper.FlippingImageView;
import com.mibenia.itime.view.viewflipper.MyViewFlipper;

import app.provider.NutMedalProvider;

import app.res.AnimRes;
import app.res.Dimens;
import app.res.Layouts;
import app.res.ViewIds;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import me.drakeet.multitype.Items;
import me.drakeet.multitype.MultiTypeAdapter;

public class NutMedalActivity extends BaseNoActionBarActivity {

    /**
     * The adapter is bound to the items field in initViews, so loadNutMedals updates the list in
     * place rather than replacing the adapter's data.
     */
    private MultiTypeAdapter adapter;
    private Items items;
    private CompositeDisposable disposables;
    private RecyclerView recyclerView;
    private MyViewFlipper viewFlipper;
    private FlippingImageView loadingImage;
    /**
     * Set to false after the first successful emission, so the layout animation plays only once
     * per activity instance.
     */
    private boolean firstLoad = true;
    private GridSpacingItemDecoration itemDecoration;

    protected void loadNutMedals() {
        // The flipper children are used as 0 = grid, 1 = loading, 2 = empty state, judging by the
        // three places that switch them.
        viewFlipper.setDisplayedChild(1);
        loadingImage.startFlipping();
        Observable.create(new ObservableOnSubscribe<Items>() {
            @Override
            public void subscribe(ObservableEmitter<Items> emitter) {
                Items items = new Items();
                // This runs on an IO thread, so the database query and the default insert never
                // block the UI.
                List<NutMedal> nutMedals = NutMedalDbManager.getInstance().getNutMedals();
                if (nutMedals == null || nutMedals.size() == 0) {
                    // Seeds the table when the query gives null or no rows, then queries again; if
                    // that still returns nothing, an empty Items list is emitted.
                    BaseApplication.getInstance().insertDefaultNutMedals();
                    nutMedals = NutMedalDbManager.getInstance().getNutMedals();
                }

                if (nutMedals != null && nutMedals.size() != 0) {
                    items.addAll(nutMedals);
                }
                // Exactly one value is emitted per call, so onNext runs once per load.
                emitter.onNext(items);
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<Items>() {
            @Override
            public void onSubscribe(Disposable d) {
                // Tracking the subscription lets onDestroy cancel it, so onNext cannot touch views
                // after the activity is gone.
                disposables.add(d);
            }

            @Override
            public void onNext(Items items) {
                // An empty result switches to child 2 (empty state); otherwise the grid child 0 is
                // shown in place of the loading child.
                if (items.size() == 0) {
                    viewFlipper.setDisplayedChild(2);
                } else {
                    viewFlipper.setDisplayedChild(0);
                }
                // Clears and refills the same list the adapter holds, and notifyDataSetChanged
                // then redraws the whole grid.
                NutMedalActivity.this.items.clear();
                NutMedalActivity.this.items.addAll(items);
                adapter.notifyDataSetChanged();
                if (firstLoad) {
                    firstLoad = false;
                    recyclerView.scheduleLayoutAnimation();
                }
            }

            // Errors are ignored, so a failed load leaves child 1 (loading) on screen.
            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onComplete() {
            }
        });
    }

    protected void bindListeners() {
        findViewById(ViewIds.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NutMedalActivity.this.finish();
            }
        });
    }

    protected void initViews() {
        viewFlipper = (MyViewFlipper) findViewById(ViewIds.vf_container);
        loadingImage = (FlippingImageView) findViewById(ViewIds.iv_loading);
        recyclerView = (RecyclerView) findViewById(ViewIds.recyclerView);

        // The animation is only attached here; it plays when scheduleLayoutAnimation is called on
        // the first load.
        LayoutAnimationController controller = AnimationUtils.loadLayoutAnimation(this, AnimRes.layout_animation_from_bottom);
        recyclerView.setLayoutAnimation(controller);
        adapter = new MultiTypeAdapter();
        NutMedalProvider nutMedalProvider = new NutMedalProvider();
        nutMedalProvider.setListener(new NutMedalProvider.NutMedalListener() {
            @Override
            public void onItemClick(int position, NutMedal nutMedal) {

            }
        });

        adapter.register(NutMedal.class, nutMedalProvider);
        items = new Items();
        adapter.setItems(items);
        int spacing = getResources().getDimensionPixelOffset(Dimens.common_padding);
        // The span count of 3 must match the GridLayoutManager below, or the spacing would be
        // computed for the wrong number of columns.
        itemDecoration = new GridSpacingItemDecoration(3, spacing
                , true);
        recyclerView.removeItemDecoration(itemDecoration);
        recyclerView.addItemDecoration(itemDecoration);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(Layouts.activity_nut_medal);
        // Must exist before loadNutMedals, whose onSubscribe adds to it.
        disposables = new CompositeDisposable();
        initViews();
        bindListeners();
        loadNutMedals();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (disposables != null && !disposables.isDisposed()) {
            disposables.dispose();
        }
    }
}
