/*
 * Checks how requests are signed and sent. RequestSigner hashes a path together with its
 * parameters, and UrlBuilder sorts the parameters and appends that token. ApiClient's OkHttpClient
 * adds common parameters and a token on one host but not on the other, and sent() records what
 * actually leaves the client through an extra network interceptor. The remaining tests show that
 * ApiRequests puts a stored answer ahead of the server's when both are concatenated, and that the
 * client carries a DownloadProgressInterceptor and an HTTP cache.
 */
package com.ixnetra.xiakeereader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ixnetra.xiakeereader.config.manager.CacheSession;
import com.ixnetra.xiakeereader.model.BookcaseBean;
import com.ixnetra.xiakeereader.network.ApiClient;
import com.ixnetra.xiakeereader.network.cache.ApiRequests;
import com.ixnetra.xiakeereader.network.download.DownloadProgressInterceptor;
import com.ixnetra.xiakeereader.sign.RequestSigner;
import com.ixnetra.xiakeereader.sign.UrlBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.reactivex.Observable;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import org.junit.Test;

/** Signed addresses, the common parameters and token, the answer cache, the client. */
public class NetworkTest extends AppTest {

    @Test
    public void urlIsSortedAndSignedOverPathAndValues() {
        Map<String, String> params = new HashMap<>();
        params.put("os", "android");
        params.put("id", "1");
        // The expected token is a fixed value for this path and parameter map; any change to the
        // ordering or the hashing changes it.
        assertEquals("92cc2a34810dc15b0a94a2de33665144", RequestSigner.sign("/v3/book/b1001/s1001/chapter", params));
        // Parameters come out sorted by name, id before os, with the token last.
        assertEquals("http://h/v3/book/b1001/s1001/chapter?id=1&os=android&token=92cc2a34810dc15b0a94a2de33665144",
                new UrlBuilder().build("http://h", "/v3/book/b1001/s1001/chapter", params));
    }

    private HttpUrl sent(String url) throws Exception {
        final List<Request> sent = new ArrayList<>();
        // As a network interceptor added last, it sees the request after the client's own
        // interceptors have rewritten it.
        OkHttpClient client = ApiClient.okHttpClient.newBuilder().addNetworkInterceptor(new Interceptor() {
            @Override
            public okhttp3.Response intercept(Chain chain) throws java.io.IOException {
                sent.add(chain.request());
                return chain.proceed(chain.request());
            }
        }).build();
        client.newCall(new Request.Builder().url(url).build()).execute().close();
        // Only the first request is returned; any later entries, such as redirects, are ignored.
        return sent.get(0).url();
    }

    @Test
    public void commonParametersAndTokenOnlyForNonQingooHosts() throws Exception {
        HttpUrl url = sent("http://n.wubutianxia.com:8090/v3/book/default?page=2");
        assertEquals("com.quanben.novel", url.queryParameter("packageName"));
        assertEquals("blf1298_10928_001", url.queryParameter("channelId"));
        assertEquals("1.0", url.queryParameter("version"));
        Map<String, String> signed = new HashMap<>();
        // The token covers page plus the five common parameters, so recomputing it from the values
        // in the sent URL must give the same result.
        for (String name : new String[]{"page", "udid", "channelId", "packageName", "os", "version"}) {
            signed.put(name, url.queryParameter(name));
        }
        assertEquals(RequestSigner.sign("/v3/book/default", signed), url.queryParameter("token"));

        // A request to the other host leaves exactly as given, with no added parameters and no
        // token.
        assertEquals("http://api.qingoo.cn:9090/v1/book/q2001?ch=x",
                sent("http://api.qingoo.cn:9090/v1/book/q2001?ch=x").toString());
    }

    @Test
    public void storedAnswerComesBeforeTheServers() {
        Observable<BookcaseBean> server = ApiClient.getApiService().fetchBookcase()
                .compose(ApiRequests.<BookcaseBean>saveToCache("bookcase_test"));
        Observable<BookcaseBean> cache = ApiRequests.readFromCache("bookcase_test", BookcaseBean.class);
        // On the first run nothing is stored, so the cache emits nothing and the only item is the
        // server's answer, which saveToCache stores.
        assertEquals(1, Observable.concat(cache, server).toList().blockingGet().size());

        String stored = CacheSession.getInstance().get("bookcase_test");
        // Editing the stored JSON makes the cached answer distinguishable, and concat emits it
        // first, followed by the server's fresh one.
        CacheSession.getInstance().put("bookcase_test", stored.replace("雪夜听剑", "旧名"));
        List<BookcaseBean> answers = Observable.concat(cache, server).toList().blockingGet();
        assertEquals("旧名", answers.get(0).getBook_vos().get(0).getName());
        assertEquals("雪夜听剑", answers.get(1).getBook_vos().get(0).getName());

        CacheSession.release();
        // A missing key gives no item, so blockingFirst returns its null default.
        assertNull(ApiRequests.readFromCache("none", BookcaseBean.class).blockingFirst(null));
    }

    @Test
    public void downloadProgressInterceptorIsHandedToTheClient() {
        boolean handed = false;
        for (Interceptor interceptor : ApiClient.okHttpClient.networkInterceptors()) {
            // Once a match is found, |= keeps handed true for the rest of the loop.
            handed |= interceptor instanceof DownloadProgressInterceptor;
        }
        assertTrue(handed);
        assertTrue(ApiClient.okHttpClient.cache() != null);
    }
}
