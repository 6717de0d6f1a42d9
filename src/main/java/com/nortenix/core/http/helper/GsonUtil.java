/*
 * Turns JSON text into objects with one shared Gson instance and supplies an RxJava transformer
 * that moves work onto background threads and results onto the Android main thread. The two
 * helpers are independent of each other.
 */
package com.nortenix.core.http.helper;

import com.google.gson.Gson;
import com.google.gson.stream.JsonReader;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.StringReader;
import java.lang.reflect.Type;

public class GsonUtil {
    private static Gson gson = new Gson();

    public static <T> T fromJson(String data, Type type) {
        JsonReader jsonReader = new JsonReader(new StringReader(data));
        // Lenient mode also accepts input that strict JSON rejects, such as unquoted names or
        // single-quoted strings.
        jsonReader.setLenient(true);
        return gson.fromJson(jsonReader, type);
    }

    public static <T> ObservableTransformer<T, T> applySchedulers() {
        return new ObservableTransformer<T, T>() {
            @Override
            public ObservableSource<T> apply(Observable<T> upstream) {
                // The upstream subscription runs on the io scheduler and emissions are delivered
                // on the main thread, so subscribers can touch views directly.
                return upstream.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
            }
        };
    }
}
