/*
 * Singleton that starts, pauses and stops file download and upload tasks built on Retrofit and
 * RxJava. start registers a ProgressSubscriber under the task URL and dispatches on the task type.
 * A download first asks the server for the full length and compares it with what is already on
 * disk. It then skips a finished file, or resumes with a Range header and writes the body into the
 * save file at the recorded offset. An upload sends its part and stores the response text on the
 * task. Both run on IO threads with RetryWithDelay and deliver the task on the Android main
 * thread.
 */
package com.zenbetra.currencyknowledge.network.file.download;

import android.text.TextUtils;

import com.zenbetra.currencyknowledge.network.exceptions.HttpTimeException;
import com.zenbetra.currencyknowledge.network.exceptions.RetryWithDelay;
import com.zenbetra.currencyknowledge.network.file.info.Base;
import com.zenbetra.currencyknowledge.network.file.info.Down;
import com.zenbetra.currencyknowledge.network.file.info.Type;
import com.zenbetra.currencyknowledge.network.file.info.Upload;
import com.zenbetra.currencyknowledge.network.file.interceptor.HeaderInterceptor;
import com.zenbetra.currencyknowledge.network.file.service.DownloadService;
import com.zenbetra.currencyknowledge.network.file.service.UploadService;
import com.zenbetra.currencyknowledge.network.file.state.State;
import com.zenbetra.currencyknowledge.network.file.subscriber.ProgressSubscriber;
import com.zenbetra.currencyknowledge.network.file.upload.UploadInterceptor;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 *文件下载管理
 */
public class DownloadManager {
    /**
     * volatile makes the double-checked creation in getInstance see a fully built instance.
     */
    private volatile static DownloadManager instance;
    /**
     * Tasks that already have a Retrofit service. Membership decides whether a start reuses that
     * service or builds a new one.
     */
    private Set<Base> tasks = new HashSet<>();
    /**
     * Subscribers keyed by task URL, used by stop and pause to unsubscribe. put replaces any
     * earlier entry for the same URL.
     */
    private HashMap<String, ProgressSubscriber> subscriptions = new HashMap<>();

    private DownloadManager(){
    }

    public static DownloadManager getInstance(){
        if (instance == null){
            synchronized (DownloadManager.class){
                if (instance == null){
                    instance = new DownloadManager();
                }
            }
        }
        return instance;
    }

    /**
     * A null task is ignored.
     */
    public void start(Base base){
        if (null == base){
            return ;
        }
        //构造一个subscription
        final ProgressSubscriber subscriber = new ProgressSubscriber<>(base);
        //将请求与订阅事件放在队列中
        subscriptions.put(base.getUrl(),subscriber);

        // Any type other than DOWN is cast to Upload.
        if (base.getType() == Type.DOWN){
            //建立下载新任务
            Down down = (Down) base;
            startDownload(down,subscriber);
        }else {
            //创造一个上传任务
            Upload upload = (Upload) base;
            startUpload(upload, subscriber);
        }
    }

    /**
     * A reused service keeps the HeaderInterceptor built for the subscriber that was current when
     * it was created. Progress from its body reads goes to that subscriber.
     */
    private void startDownload(final Down task, final ProgressSubscriber subscriber){
        final DownloadService downloadService;
        //下载任务是否存在
        if (tasks.contains(task)){
            //获取Service
            downloadService = task.getService();
        }else{
            //以baseurl作为标识 创建新的Retrofit
            HeaderInterceptor interceptor = new HeaderInterceptor(subscriber);
            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            // getConnectionTime is read as seconds.
            builder.connectTimeout(task.getConnectionTime(), TimeUnit.SECONDS);
            builder.addInterceptor(interceptor);
            Retrofit retrofit = new Retrofit.Builder()
                    .client(builder.build())
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                    .baseUrl(task.getBaseUrl())
                    .build();
            DownloadService service = retrofit.create(DownloadService.class);
            task.setService(service);
            downloadService = service;
        }

        //设置回调
        Observable.fromCallable(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return isAlreadyComplete();
            }
            // Sets the task's readLength and countLength. It takes the length of an existing save
            // file first and otherwise falls back to the recorded readLength.
            public Boolean isAlreadyComplete() throws Exception {
                String finalFileName = task.getSavePath();
                //获取文件长度
                long contentLength = fetchContentLength(task.getUrl());
                long finalFileLength;

                //如果保存路径不存在
                if (TextUtils.isEmpty(finalFileName)){
                    //使用记录的已下载长度
                    finalFileLength = task.getReadLength();
                }else {
                    //文件在磁盘上存在时以文件长度为准
                    File finalFile = new File(finalFileName);
                    if (finalFile.exists()){
                        //文件存在，进入此步骤
                        finalFileLength = finalFile.length();
                    }else {
                        finalFileLength = task.getReadLength();
                    }
                }
                //设置当前已下载量
                task.setReadLength(finalFileLength);
                //设置总大小
                task.setCountLength(contentLength);
                //判断是否下载完成
                return contentLength > 0 && finalFileLength == contentLength;
            }
        }).flatMap(new Func1<Boolean, Observable<ResponseBody>>() {
            @Override
            public Observable<ResponseBody> call(Boolean isComplete) {
                // The file counts as complete only when the length is known and equal. For 5000 on
                // disk and 5000 reported, nothing is requested. If the check returned 0 or -1, the
                // file is always downloaded. The null body is skipped by writeResponseToFile.
                if (isComplete){
                    //该文件已下载完成,不请求
                    return Observable.just((ResponseBody)null);
                }
                // With readLength 1000 and countLength 5000 the header becomes "bytes=1000-5000".
                // If the total is unknown or not larger, it becomes the open-ended "bytes=1000-".
                String finalRange = task.getCountLength() > task.getReadLength()
                        ? task.getReadLength() + "-" + task.getCountLength()
                        : task.getReadLength() + "-";
                //返回请求
                return downloadService.download("bytes=" + finalRange, task.getUrl());
            }
        })
                //进行IO线程请求
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                //重试策略
                .retryWhen(new RetryWithDelay())
                .map(new Func1<ResponseBody, Down>() {
                    @Override
                    public Down call(ResponseBody response) {
                        // This runs after retryWhen, so a failed write is not retried. A network
                        // retry subscribes again from fromCallable, so lengths are checked again
                        // against the file. The IOException is wrapped in HttpTimeException, which
                        // reaches the subscriber's onError.
                        try {
                            writeResponseToFile(response,task);
                        }catch (IOException e){
                            throw new HttpTimeException(e);
                        }
                        //返回task对象给subscriber对象
                        return task;
                    }
                })
                //进行Android主线程回调
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
        // The task is added after subscribing, so a later start with the same task reuses its
        // service.
        tasks.add(task);

    }

    /**
     * Uses a separate plain client without the header interceptor. It sends a full GET and reads
     * only the declared body length. It returns 0 on an unsuccessful response or an IOException.
     */
    private static long fetchContentLength(String url){
        long contentLength = 0;
        Request request = new Request.Builder().url(url).build();
        Response response;
        try {
            response = new OkHttpClient.Builder().build().newCall(request).execute();
            if (response != null && response.isSuccessful()){
                contentLength = response.body().contentLength();
            }
            // Not reached when execute throws. For an unsuccessful response, the response is still
            // closed here.
            response.close();
        }catch (IOException e){
            e.printStackTrace();
        }
        return contentLength;
    }

    /**
     * Same flow as startDownload, with no length check: it builds or reuses an UploadService whose
     * UploadInterceptor is bound to this subscriber.
     */
    private void startUpload(final Upload task, final ProgressSubscriber subscriber){
        final UploadService service;
        if(tasks.contains(task)){
            service = task.getService();
        }else {
            //以baseurl作为标识 创建新的Retrofit
            UploadInterceptor interceptor = new UploadInterceptor(subscriber);
            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            builder.connectTimeout(task.getConnectionTime(), TimeUnit.SECONDS);
            builder.addInterceptor(interceptor);
            Retrofit retrofit = new Retrofit.Builder()
                    .client(builder.build())
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                    .baseUrl(task.getBaseUrl())
                    .build();
            UploadService uploadService = retrofit.create(UploadService.class);
            task.setService(uploadService);
            service = uploadService;
        }
        //设置回调
        service.upload(task.getPart(),task.getUrl())
                //进行IO线程请求
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                //重试策略
                .retryWhen(new RetryWithDelay())
                .map(new Func1<ResponseBody, Upload>() {
                    @Override
                    public Upload call(ResponseBody responseBody) {
                        // string() reads the whole response body into memory and stores it on the
                        // task as the result.
                        try {
                            task.setResult(responseBody.string());
                        } catch (IOException e) {
                            throw new HttpTimeException(e);
                        }
                        return task;
                    }
                })
                //进行Android主线程回调
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
        tasks.add(task);
    }

    /**
     * Marks the task STOP, notifies its listener, unsubscribes and forgets the URL's subscriber,
     * and drops the task. A later start therefore builds a new service. The saved file is left on
     * disk.
     */
    public void stop(Base task){
        if (task != null){
            task.setState(State.STOP);
            // getListener must return non-null here.
            task.getListener().onStop();
            if (subscriptions.containsKey(task.getUrl())){
                ProgressSubscriber subscriber = subscriptions.get(task.getUrl());
                subscriber.unsubscribe();
                subscriptions.remove(task.getUrl());
            }
            if (tasks.contains(task)){
                tasks.remove(task);
            }
        }
    }

    /**
     * Cancel behaves exactly like stop.
     */
    public void cancel(Base task) {
        stop(task);
    }

    /**
     * Unlike stop, the task stays in tasks, so a restart reuses its service. Its length check
     * resumes from the partial file's length.
     */
    public void pause(Base task){
        if (task != null){
            task.setState(State.PAUSE);
            task.getListener().onPause();
            if (subscriptions.containsKey(task.getUrl())){
                ProgressSubscriber subscriber = subscriptions.get(task.getUrl());
                subscriber.unsubscribe();
                subscriptions.remove(task.getUrl());
            }
        }
    }

    /**
     * Only subscribers whose URLs belong to tracked tasks are unsubscribed. Any other entries are
     * simply dropped when the map is cleared.
     */
    public void stopAll(){
        Iterator<Base> iterator = tasks.iterator();
        Base task;
        while (iterator.hasNext()){
            task = iterator.next();
            task.setState(State.STOP);
            task.getListener().onStop();
            if (subscriptions.containsKey(task.getUrl())){
                ProgressSubscriber subscriberTemp = subscriptions.get(task.getUrl());
                subscriberTemp.unsubscribe();
            }
        }
        subscriptions.clear();
        tasks.clear();
    }

    /**
     * pause does not change tasks, so iterating while calling it is fine. Clearing tasks
     * afterwards means later starts build new services, unlike a single pause.
     */
    public void pauseAll(){
        Iterator<Base> iterator = tasks.iterator();
        Base task;
        while (iterator.hasNext()){
            task = iterator.next();
            pause(task);
        }
        subscriptions.clear();
        tasks.clear();
    }

    /**
     * Returns the live set, not a copy.
     */
    public Set<Base> getTasks(){
        return tasks;
    }

    //开始写入
    private void writeResponseToFile(ResponseBody response, Down down) throws IOException{
        // A null body means the file was already complete, so nothing is written.
        if (response != null){
            // The save path is expected to have a parent directory, which is created when missing.
            File file = new File(down.getSavePath());
            if (!file.getParentFile().exists()){
                file.getParentFile().mkdirs();
            }
            // In "rwd" mode each write of file content goes to the storage device synchronously.
            RandomAccessFile raf = new RandomAccessFile(file,"rwd");
            try {
                // Bytes from the ranged response land right after what is already there. With
                // readLength 1000, writing starts at offset 1000.
                raf.seek(down.getReadLength());
                int size;
                byte[] buf = new byte[1024 * 8];
                // byteStream is fetched on every loop pass and assumed to return the same stream,
                // since otherwise reads would restart. The file and the stream are closed even if
                // a read or write throws.
                while ((size = response.byteStream().read(buf)) != -1){
                    raf.write(buf,0,size);
                }
            } finally {
                response.byteStream().close();
                raf.close();
            }
        }
    }


}
