/*
 * Finds the record type used for sleep and stores its id in preferences. It acts only when
 * distinguishing is enabled and the stored id is -1 or no longer matches a record type. In that
 * case it looks the type up by name on an IO thread and applies the result on the main thread,
 * either saving the id or turning distinguishing off.
 */
package com.mibenia.itime.utils;

import com.mibenia.itime.db.manager.RecordTypeDbManager;
import com.mibenia.itime.manager.PreferenceManager;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public abstract class DefaultRecordTypeInitializer {

    public static void initDefaultRecordType(final PreferenceManager preferenceManager) {

        if (preferenceManager.getNeedDistinguish()) {
            long id = preferenceManager.getSleepRecordTypeId();
            // This id check runs on the calling thread; only the lookup by name is moved off it.
            if (id == -1 || RecordTypeDbManager.getInstance().findRecordTypeById(id) == null) {
                Observable.create(new ObservableOnSubscribe<Long>() {
                    @Override
                    public void subscribe(ObservableEmitter<Long> e) throws Exception {
                        e.onNext(RecordTypeDbManager.getInstance().findRecordTypeByName("睡觉"));
                        e.onComplete();
                    }
                }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<Long>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Long aLong) {
                        // -1 from findRecordTypeByName means no match. Errors reach onError, which
                        // does nothing, so preferences stay unchanged.
                        if (aLong != -1) {
                            preferenceManager.setSleepRecordTypeId(aLong);
                            preferenceManager.setNeedDistinguish(true);
                        } else {
                            preferenceManager.setNeedDistinguish(false);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
            }
        }
    }
}
