/*
 * Connects request Observables to CacheSession through one shared Gson. saveToCache is composed
 * onto a request and writes each emitted answer as JSON under a key. readFromCache turns the JSON
 * stored under a key back into an object of the given class. The same key has to be used on both
 * sides for a stored answer to be found.
 */
package com.ixnetra.xiakeereader.network.cache;

import com.google.gson.Gson;
import com.ixnetra.xiakeereader.config.manager.CacheSession;

import java.util.concurrent.Callable;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

/**
 * The server's answers and their cached copies (CacheSession) as Observables.
 */
public class ApiRequests {
    private static final Gson gson = new Gson();

    /**
     * Requests off the main thread and stores each answer under key.
     */
    public static <T> ObservableTransformer<T, T> saveToCache(final String key) {
        return new ObservableTransformer<T, T>() {
            @Override
            public ObservableSource<T> apply(Observable<T> upstream) {
                // subscribeOn moves the upstream subscription, and with it the request and the
                // doOnNext write, onto the io scheduler. Each emitted answer overwrites the one
                // stored before under the same key.
                return upstream.subscribeOn(Schedulers.io()).doOnNext(new Consumer<T>() {
                    @Override
                    public void accept(T answer) {
                        CacheSession.getInstance().put(key, gson.toJson(answer));
                    }
                });
            }
        };
    }

    /**
     * The stored answer under key, or nothing when none is stored.
     */
    public static <T> Observable<T> readFromCache(final String key, final Class<T> cls) {
        return Observable.defer(new Callable<ObservableSource<T>>() {
            @Override
            public ObservableSource<T> call() {
                String json = CacheSession.getInstance().get(key);
                // defer reads the file when someone subscribes, not when the Observable is built,
                // so a later subscriber sees the newest stored answer. The empty case completes
                // without emitting.
                return json == null ? Observable.<T>empty() : Observable.just(gson.fromJson(json, cls));
            }
        });
    }
}
