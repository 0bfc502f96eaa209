/*
 * Keeps one lazily built OkHttpClient (HTTP/1.1 only, 15-second connect, read and write timeouts)
 * and a Handler in static fields, and only the private constructor sets them. getInsetance must
 * therefore run before any other call here, including the static asynTaskJson. It must also run on
 * a thread with a Looper. Asynchronous requests finish on OkHttp threads, and each result is
 * posted through the Handler, so the Func callbacks run on the thread that first called
 * getInsetance.
 */
package com.clj.blesample._function._socket;

import android.os.Handler;

import com.clj.blesample._function.Logging;

import java.io.IOException;
import java.util.Collections;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class OkHttpmanager {

    private static OkHttpmanager  okHttpmanager;
    private static OkHttpClient  mcliengt;
    private static Handler mhandler;

    private OkHttpmanager() {
        //支持https
        mcliengt = new OkHttpClient.Builder()
                .protocols(Collections.singletonList(Protocol.HTTP_1_1))
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(15, TimeUnit.SECONDS)
                .writeTimeout(15, TimeUnit.SECONDS)
                .build();
        // The no-argument Handler binds to the Looper of the thread running this constructor and
        // throws if that thread has none.
        mhandler = new Handler();
    }

    /**
     * Builds the instance on the first call only, so that first caller's thread decides where
     * every callback runs.
     */
    public static OkHttpmanager getInsetance(){
        if(okHttpmanager == null){
            okHttpmanager = new OkHttpmanager();
        }
        return okHttpmanager;
    }

    public interface Func1{
        public void onResponse(String result);

    }

    /**
     * A null callBack is skipped, so the request still runs but nobody is notified.
     */
    public static void onsuccessjsonstring(final String jsonVaule, final Func1 callBack){
        mhandler.post(new Runnable(){
            @Override
            public void run() {
                if (callBack != null){
                    callBack.onResponse(jsonVaule);
                }
            }
        });
    }

    public static void asynTaskJson(String url, final Func1 callBack){
        Request request = new Request.Builder()
                .url(url)
                .build();
        // enqueue calls back on an OkHttp worker thread, so the result is posted to mhandler
        // before the caller sees it. On failure the callback gets null, as syncGitByURL returns.
        mcliengt.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                onsuccessjsonstring(null, callBack);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read whatever the HTTP status, so an error page reaches the callback
                // as text.
                onsuccessjsonstring(response.body().string(), callBack);
            }
        });

    }


    private static void onSuccessJsonStringMethod(final byte[] jsonValue, final OkHttpmanager.Func2 callBack){
        mhandler.post(new Runnable(){
            @Override
            public void run() {
                if (callBack != null){
                    callBack.onResponse(jsonValue);
                }
            }
        });
    }



    //同步的网络请求
    public String syncGitByURL(String url)
    {
        // Blocks until the response arrives, so it must run off the main thread, where Android
        // throws NetworkOnMainThreadException. It returns the body only for a 2xx status and null
        // otherwise, also on timeout or IOException.
        Request request = new Request.Builder()
                .url(url)
                .build();
        try {
            Response response = mcliengt.newCall(request).execute();
            if(response.isSuccessful()) {
                return response.body().string();
            }
            response.close();
        }catch (IOException e){
            e.printStackTrace();
        }
        return null;
    }


    //异步的
    public void asyncJsonStringByURL(String url, final Func2 callBack){

        Request request = new Request.Builder()
                .url(url)
                .build();
        mcliengt.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

                // On failure only a log line is written and callBack is never invoked, so the
                // caller gets no signal.
                Logging.i("xxx", "fail");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                onSuccessJsonStringMethod(response.body().bytes(), callBack);
            }
        });
    }
    public interface Func2{
        public void onResponse(byte[] bytes);
    }




    private void onSuccessMap(final String jsonValue, final Map<String, String> parms, final OkHttpmanager.Func3 callBack){
        mhandler.post(new Runnable(){
            @Override
            public void run() {
                if (callBack != null){
                    callBack.onResponse(jsonValue);
                }
            }
        });
    }
    public interface Func3{
        public void onResponse(String result);
    }
    //请求方式 Post
    public void asyncJsonStringMap(String url,final Map<String,String> map, final OkHttpmanager.Func3 callBack){
        // Sends the map's pairs as a form-encoded POST in iteration order. A null or empty map
        // gives an empty form. On failure callBack receives null, and on any response it receives
        // the body text.
        FormBody.Builder builder =  new FormBody.Builder();
        if (map!=null && !map.isEmpty()){
            for (Map.Entry<String, String> entry : map.entrySet()) {
                builder.add(entry.getKey(), entry.getValue());
            }
        }
        RequestBody body=builder.build();
        Request request= new Request.Builder().url(url).post(body).build();
        mcliengt.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                onSuccessMap(null, map, callBack);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                onSuccessMap(response.body().string(), map, callBack);
            }
        });
    }



}
