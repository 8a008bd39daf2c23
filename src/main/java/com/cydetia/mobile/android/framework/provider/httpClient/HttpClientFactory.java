/*
 * Holds one process-wide OkHttpClient, built lazily with a disk cache, 60-second timeouts, a
 * JSESSIONID header that is valid for 30 minutes, and cookies served from CookiesStore.
 * getInstance creates the client on first use and then checks whether the URL is an HTTPS endpoint
 * listed in the stored auth info. A match records a bundled root certificate in SSLFactoryManager,
 * and the client's default-trust manager consults that certificate when platform validation fails.
 * The session id, its timestamp and the cookie collections are static and shared by all requests.
 */
package com.cydetia.mobile.android.framework.provider.httpClient;

import android.content.Context;
import android.support.annotation.NonNull;

import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.android.base.cache.CacheAppData;
import com.cydetia.mobile.android.framework.DJUtil;
import com.cydetia.mobile.android.framework.model.oauth.MauthInfoBean;
import com.cydetia.mobile.android.framework.provider.SSLFactoryManager;
import com.cydetia.mobile.android.framework.provider.httpClient.cookies.CookiesStore;
import com.cydetia.mobile.android.tools.SpUtil;
import com.cydetia.mobile.android.tools.UrlUtil;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLSocketFactory;

import okhttp3.Cache;
import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class HttpClientFactory {
    /**
     * Shared client, created once by createHttpClient and returned by every getInstance call.
     */
    private static OkHttpClient client;
    /**
     * Reused by loadForRequest under the lock on cookiesSet to build each request's cookie list.
     */
    private static ArrayList<Cookie> cookiesList;
    private static HashSet<Cookie> cookiesSet;

    /**
     * The session id and the time it last changed. getSession uses them to apply the 30-minute
     * window.
     */
    private static String session;
    private static long sessionTime;

    private Interceptor mRewriteCacheControlInterceptor = new Interceptor() {
        @Override
        public Response intercept(Chain chain) throws IOException {
            Request originalRequest = chain.request();

            // This local shadows the static field. getSession returns null once the session has
            // expired, so a stale id is never sent.
            String session = getSession();
            if (session != null) {
                originalRequest = originalRequest.newBuilder()
                        .addHeader("Cookie", "JSESSIONID=" + session)
                        .build();
            }

            Response originalResponse = chain.proceed(originalRequest);
            String cacheControl = originalRequest.cacheControl().toString();

            return originalResponse.newBuilder()
                    .header("Cache-Control", cacheControl)
                    .removeHeader("Pragma")
                    .build();
        }
    };

    /**
     * A throwaway factory instance is needed to create the client, because the interceptor it
     * installs is an instance field. Every branch returns the same shared client object.
     */
    public static OkHttpClient getInstance(Context context, String url) {
        if (client == null) {
            new HttpClientFactory().createHttpClient();
        }

        // 需要证书到时候走这里
        // 根据请求判断该路径是否是配置文本中要求的请求url，如果是开启https请求则需要使用证书，任何的请求单个接口只有在开启https与接口url配置项路径中才走httpsFactory逻辑
        if (checkInterUrlCer(url, context)) {
            // https请求获取证书
            List<InputStream> certificatesCases = new ArrayList<>();
            // Each stored byte array gets a fresh stream, because getSocketFactory closes the
            // streams it reads while the bytes must stay reusable.
            List<byte[]> list = SSLFactoryManager.getCertificatesData();
            if (list != null && !list.isEmpty()) {
                for (byte[] item : list) {
                    certificatesCases.add(new ByteArrayInputStream(item));
                }
            }
            // 有证书走这里，获取证书
            SSLSocketFactory sslSocketFactory = SSLFactoryManager.getSocketFactory(certificatesCases);
            // A null factory means certificate loading failed, so the default-trust factory is
            // used instead.
            if (sslSocketFactory != null) {
                client.newBuilder().sslSocketFactory(sslSocketFactory);
            } else {
                client.newBuilder().sslSocketFactory(SSLFactoryManager.getDefaultTrust());
            }
        } else {
            client.newBuilder().sslSocketFactory(SSLFactoryManager.getDefaultTrust());
        }

        return client;
    }

    /**
     * 校验配置里面的https是true的路径请求是否和本次的请求路径一致
     */
    private static boolean checkInterUrlCer(String url, Context mContext) {
        // Returns true only when the URL contains "https" anywhere as a substring, a context is
        // given, the stored auth flag equals "true" ignoring case, and the URL appears exactly in
        // the configured list or UrlUtil.hasSimilarHost matches it.
        if (url.contains("https") && mContext != null) {
            MauthInfoBean bean = SpUtil.getMauthInfo(mContext);
            if (bean != null) {
                MauthInfoBean.AuthBean authBean = bean.getAuth();
                if (authBean != null) {
                    String openInterfaceCerBean = authBean.getOpenInterfaceCer();
                    boolean isOpenInterfaceBean = "true".equalsIgnoreCase(openInterfaceCerBean);
                    if (!StringUtil.isBlank(openInterfaceCerBean) && isOpenInterfaceBean) {
                        List<String> openInterfaceCerList = bean.getOpenInterfaceCer();
                        if (openInterfaceCerList != null && openInterfaceCerList.size() > 0) {
                            if (openInterfaceCerList.contains(url) || UrlUtil.hasSimilarHost(openInterfaceCerList, url)) {
                                // Each match reads the asset again and appends its bytes, so
                                // repeated matching calls store the same certificate more than
                                // once. A missing asset gives a null stream, which addCertificate
                                // ignores.
                                InputStream cfcaStream = getCerInput(mContext, "CFCA_EV_ROOT.cer");
                                SSLFactoryManager.addCertificate(cfcaStream);
                                return true;
                            }
                        }
                    }
                }
            }
        }

        return false;
    }

    /**
     * 获取oktthpclient okhttpclient 的线程池会保证线程可重用，当长时间空闲时会自动结束以销毁资源的持有，因此无需手动结束
     */
    public void createHttpClient() {
        // The outer check skips the lock once the client exists. The inner check under the class
        // lock stops two racing threads from each building a client.
        if (client == null) {
            synchronized (HttpClientFactory.class) {
                if (cookiesSet == null) {
                    cookiesSet = new HashSet<>();
                }

                if (cookiesList == null) {
                    cookiesList = new ArrayList<>();
                }

                if (client == null) {
                    // 1024 * 1024 * 100 = 104,857,600 bytes (100 MB) of response cache, stored in
                    // "HttpCache" under the app cache directory.
                    Cache cache = new Cache(new File(DJUtil.application().getCacheDir(), "HttpCache"), 1024 * 1024 * 100);

                    client = new OkHttpClient.Builder()
                            .cache(cache)
                            .addInterceptor(mRewriteCacheControlInterceptor)
                            .retryOnConnectionFailure(true)
                            .sslSocketFactory(SSLFactoryManager.getDefaultTrust())
                            .hostnameVerifier(SSLFactoryManager.getDefaultHostnameVerifierTrust())
                            .connectTimeout(60, TimeUnit.SECONDS)
                            .readTimeout(60, TimeUnit.SECONDS)
                            .writeTimeout(60, TimeUnit.SECONDS)
                            .cookieJar(new CookieJar() {
                                // 保存数据是接受到服务器的响应当接受到头部的set-cookie数据时候
                                @Override
                                public void saveFromResponse(@NonNull HttpUrl url, @NonNull List<Cookie> cookies) {
                                    /**
                                     * 对 cookie 进行存储当用户登录成功与用户信息更新的时候进行cookie的存储记录保存。
                                     */
                                    // 用户get用户信息与登陆发送post请求的时候需要重新更新cookie
                                    if (url.toString().contains("person/current")
                                            || url.toString().contains("community/complate")) {
                                        int size = cookies.size();
                                        List<Cookie> cookiesList = new ArrayList<>(1);
                                        for (int i = 0; i < size; i++) {
                                            Cookie cookie = cookies.get(i);
                                            String name = cookie.name();
                                            // The key is read again for each cookie, and only
                                            // cookies whose name equals it are kept.
                                            String key = CacheAppData.read(DJUtil.application(), "mobile.ssoCookie.key", "");
                                            if (key.equals(name)) {
                                                cookiesList.add(cookie);
                                            }
                                        }
                                        // Called even when no cookie matched, in which case the
                                        // list passed is empty.
                                        CookiesStore.getInstance(DJUtil.application()).refreshCookies(cookiesList);
                                    }
                                }

                                // 只用on loadForRequest 方法返回的cookies会作为request的头部Cookie
                                @NonNull
                                @Override
                                public List<Cookie> loadForRequest(@NonNull HttpUrl httpUrl) {
                                    // 将加载进来的cookie进行返回，
                                    synchronized (cookiesSet) {
                                        // The set drops cookies that are equal under Cookie.equals
                                        // before they go into the list.
                                        cookiesSet.clear();
                                        cookiesSet.addAll(CookiesStore.getInstance(DJUtil.application()).getCookies(httpUrl));

                                        cookiesList.clear();
                                        // The list was just cleared, so this condition always
                                        // holds and the cookies are always copied in.
                                        if (cookiesList.size() == 0) {
                                            cookiesList.addAll(cookiesSet);
                                        }
                                        // Each request gets its own copy of the shared list.
                                        return new ArrayList<>(cookiesList);
                                    }
                                }
                            }).build();
                }
            }
        }
    }

    public static String getSession() {
        // 30 * 60 * 1000 = 1,800,000 ms. For example, a session set at time t is returned at t+29
        // min and gives null at t+31 min. Reusing a session does not restart this window.
        if (session != null && (new Date().getTime() - sessionTime) <= 30 * 60 * 1000) {
            return session;
        }

        return null;
    }

    public static void setSession(String reqSession) {
        // reqSession must not be null, because equals is called on it. Passing the current id
        // again leaves the timestamp unchanged.
        if (!reqSession.equals(session)) {
            session = reqSession;
            sessionTime = new Date().getTime();
        }
    }

    public static void removeSession() {
        session = null;
        // Clearing session alone already makes getSession return null. The -1 only resets the
        // timestamp.
        sessionTime = -1L;
    }

    /**
     * Opens a bundled asset. On any failure the error is printed and null is returned. The caller
     * owns the returned stream.
     */
    public static InputStream getCerInput(Context mContext, String fileName) {
        InputStream cfinputStream = null;
        try {
            cfinputStream = mContext.getAssets().open(fileName);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cfinputStream;
    }
}
