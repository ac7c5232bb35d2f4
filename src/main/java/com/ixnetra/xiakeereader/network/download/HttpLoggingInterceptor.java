package com.ixnetra.xiakeereader.network.download;

import com.ixnetra.xiakeereader.config.PrefsHelper;
import com.ixnetra.xiakeereader.model.LocalInfo;
import com.ixnetra.xiakeereader.utils.AppInfoUtils;
import com.ixnetra.xiakeereader.utils.ChannelHelper;
import com.ixnetra.xiakeereader.utils.ToastUtil;
import com.ixnetra.xiakeereader.sign.RequestSigner;

import java.io.EOFException;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import okhttp3.Connection;
import okhttp3.Headers;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.internal.http.HttpHeaders;
import okhttp3.internal.platform.Platform;

import okio.Buffer;
import okio.BufferedSource;

/**
 * An OkHttp interceptor which logs request and response information. Can be applied as an
 * {@link okhttp3.OkHttpClient#interceptors application interceptor} or as a {@link okhttp3.OkHttpClient#networkInterceptors
 * network interceptor}. <p> The format of the logs created by this class should not be considered
 * stable and may change slightly between releases. If you need a stable logging format, use your
 * own interceptor.
 */
public final class HttpLoggingInterceptor implements Interceptor {
  private static final Charset UTF8 = Charset.forName("UTF-8");

  public interface Logger {
    void log(String message);

    /** A {@link Logger} defaults output appropriate for the current platform. */
    Logger DEFAULT = new Logger() {
      @Override public void log(String message) {
        Platform.get().log(Platform.INFO, message, null);
      }
    };
  }


  private DownLoadProgressListener progressListener;      //下载监听


  /** Set the level at which interceptors log. */
  public HttpLoggingInterceptor setLevel(Level level) {
    if (level == null) throw new NullPointerException("level == null. Use Level.NONE instead.");
    this.level = level;
    return this;
  }

  public enum Level {
    /** No logs. */
    NONE,
    /**
     * Logs request and response lines.
     *
     * <p>Example:
     * <pre>{@code
     * --> POST /greeting http/1.1 (3-byte body)
     *
     * <-- 200 OK (22ms, 6-byte body)
     * }</pre>
     */
    BASIC,
    /**
     * Logs request and response lines and their respective headers.
     *
     * <p>Example:
     * <pre>{@code
     * --> POST /greeting http/1.1
     * Host: example.com
     * Content-Type: plain/text
     * Content-Length: 3
     * --> END POST
     *
     * <-- 200 OK (22ms)
     * Content-Type: plain/text
     * Content-Length: 6
     * <-- END HTTP
     * }</pre>
     */
    HEADERS,
    /**
     * Logs request and response lines and their respective headers and bodies (if present).
     *
     * <p>Example:
     * <pre>{@code
     * --> POST /greeting http/1.1
     * Host: example.com
     * Content-Type: plain/text
     * Content-Length: 3
     *
     * Hi?
     * --> END GET
     *
     * <-- 200 OK (22ms)
     * Content-Type: plain/text
     * Content-Length: 6
     *
     * Hello!
     * <-- END HTTP
     * }</pre>
     */
    BODY
  }

  private final Logger logger;

  /**
   * Starts at NONE. With NONE, intercept still adds the common parameters and token but skips all
   * logging.
   */
  private volatile Level level = Level.NONE;

  public HttpLoggingInterceptor(DownLoadProgressListener progressListener) {
    this(Logger.DEFAULT);
    this.progressListener = progressListener;
  }

  public HttpLoggingInterceptor() {
    this(Logger.DEFAULT);
  }

  public HttpLoggingInterceptor(Logger logger) {
    this.logger = logger;
  }

  /**
   * Any Content-Encoding other than identity, such as gzip, counts as encoded, and that body is
   * not logged.
   */
  private boolean bodyEncoded(Headers headers) {
    String contentEncoding = headers.get("Content-Encoding");
    return contentEncoding != null && !contentEncoding.equalsIgnoreCase("identity");
  }

  /** Returns true if the body in question probably contains human readable text. Uses a small sample
   * of code points to detect unicode control characters commonly used in binary file signatures. */
  static boolean isPlaintext(Buffer buffer) {
    try {
      Buffer prefix = new Buffer();
      long byteCount =  buffer.size() < 64 ?  buffer.size() : 64;
      buffer.copyTo(prefix, 0, byteCount);
      for (int i = 0; i < 16; i++) {
        if (  prefix.exhausted()) {
          break;
        }
        int codePoint =  prefix.readUtf8CodePoint();
        // Tab, newline and carriage return are ISO controls but also whitespace, so they still
        // count as text.
        if (Character.isISOControl(codePoint) && !Character.isWhitespace(codePoint)) {
          return false;
        }
      }
      return true;
    } catch (EOFException e) {
      return false; // Truncated UTF-8 sequence.
    }
  }

  public Level getLevel() {
    return level;
  }

  @Override public Response intercept(Chain chain) throws IOException {
    Level level = this.level;
    Request request = chain.request();
    request = request.newBuilder().build();
    //整理数据
    HttpUrl url =  request.url();
    HttpUrl.Builder  builder = request.url().newBuilder();

    // 非qingoo的请求追加公共参数和签名
    if( ! url.host().contains("qingoo")){

      // Existing query values are copied so the token covers them along with the common
      // parameters. If a name appears twice, only the later value stays in the map.
      Map<String, String> params = new HashMap<>();
      if (url.querySize() > 0) {
        for (int i = 0; i < url.querySize(); i++) {
          params.put(url.queryParameterName(i),url.queryParameterValue(i));
        }
      }
      // The udid put here replaces any udid already copied from the query, and the same value is
      // appended below.
      String udid = UUID.randomUUID().toString();
      params.put("udid",udid);
      params.put("channelId",ChannelHelper.getChannel());
      params.put("packageName","com.quanben.novel");
      params.put("os","android");
      params.put("version", AppInfoUtils.getVersionName());
      // The token is computed over the path and every value in params. The values appended to the
      // query below must match these, or the token no longer fits the request.
      String sign  = RequestSigner.sign(url.url().getPath(),params);

      LocalInfo localCity = PrefsHelper.getInstance().getObject("localinfo",LocalInfo.class);

      if (localCity != null){
          String.valueOf(localCity.getLongitude());
          String.valueOf(localCity.getLatitude());
          localCity.getCityCode();
      }

      builder
              .addQueryParameter("udid", udid)
              .addQueryParameter("channelId", ChannelHelper.getChannel())
              .addQueryParameter("packageName", "com.quanben.novel")
              .addQueryParameter("os", "android")
              .addQueryParameter("version", AppInfoUtils.getVersionName())
              .addQueryParameter("token",sign );
    }

    // The rebuilt URL is applied for every host. For qingoo hosts builder is unchanged, so the URL
    // stays the same.
    request = request
            .newBuilder()
            .url( builder.build() )
            .build();

    // The request sent here already carries the added parameters; only logging is skipped.
    if (level == Level.NONE) {
      return chain.proceed(request);
    }

    boolean logBody = level == Level.BODY;
    boolean logHeaders = logBody || level == Level.HEADERS;

    RequestBody requestBody = request.body();
    boolean hasRequestBody = requestBody != null;

    Connection connection = chain.connection();
    // With no connection, the log shows HTTP/1.1 as the protocol.
    Protocol protocol = connection != null ? connection.protocol() : Protocol.HTTP_1_1;
    String requestStartMessage =
        "--> " + request.method() + ' ' + request.url() + ' ' + protocol;
    if (!logHeaders && hasRequestBody) {
      requestStartMessage += " (" + requestBody.contentLength() + "-byte body)";
    }
    logger.log(requestStartMessage);

    if (logHeaders) {
      if (hasRequestBody) {
        // Request body headers are only present when installed as a network interceptor. Force
        // them to be included (when available) so there values are known.
        if (requestBody.contentType() != null) {
          logger.log("Content-Type: " + requestBody.contentType());
        }
        // -1 means the length is unknown, so no Content-Length line is logged.
        if (requestBody.contentLength() != -1) {
          logger.log("Content-Length: " + requestBody.contentLength());
        }
      }

      Headers headers = request.headers();
      for (int i = 0, count = headers.size(); i < count; i++) {
        String name = headers.name(i);
        // Skip headers from the request body as they are explicitly logged above.
        if (!"Content-Type".equalsIgnoreCase(name) && !"Content-Length".equalsIgnoreCase(name)) {
          logger.log(name + ": " + headers.value(i));
        }
      }

      if (!logBody || !hasRequestBody) {
        logger.log("----------> END " + request.method());
      } else if (bodyEncoded(request.headers())) {
        logger.log("----------> END " + request.method() + " (encoded body omitted)");
      } else {
        Buffer buffer = new Buffer();
        requestBody.writeTo(buffer);

        Charset charset = UTF8;
        MediaType contentType = requestBody.contentType();
        if (contentType != null) {
          charset = contentType.charset(UTF8);
        }
        logger.log("");
        if (isPlaintext(buffer)) {
          logger.log(buffer.readString(charset));
          logger.log("----------> END " + request.method()
              + " (" + requestBody.contentLength() + "-byte body)");
        } else {
          logger.log("----------> END " + request.method() + " (binary "
              + requestBody.contentLength() + "-byte body omitted)");
        }
      }
    }

    long startNs = System.nanoTime();
    Response response;
    // Only reached when level is not NONE. A failure shows its message as a toast and is rethrown,
    // so callers still get the exception. With NONE, failures pass through without the toast.
    try {
      response = chain.proceed(request);
    }catch (Exception e){
      ToastUtil.showToast(e.getMessage());
      logger.log("<-- HTTP FAILED: " + e);
      throw e;
    }
    long tookMs = TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - startNs);

    ResponseBody responseBody = response.body();
    long contentLength = responseBody.contentLength();
    // contentLength is -1 when the response gives no length.
    String bodySize = contentLength != -1 ? contentLength + "-byte" : "unknown-length";
    logger.log("<-- " + response.code() + ' ' + response.message() + ' '
        + response.request().url() + " (" + tookMs + "ms"
        + (!logHeaders ? ", " + bodySize + " body" : "") + ')');

    if (logHeaders) {
      Headers headers = response.headers();
      for (int i = 0, count = headers.size(); i < count; i++) {
        logger.log(headers.name(i) + ": " + headers.value(i));
      }

      if (!logBody || !HttpHeaders.hasBody(response)) {
        logger.log("<-- END HTTP");
      } else if (bodyEncoded(response.headers())) {
        logger.log("<-- END HTTP (encoded body omitted)");
      } else {
        BufferedSource source = responseBody.source();
        source.request(Long.MAX_VALUE); // Buffer the entire body.
        Buffer buffer = source.buffer();

        Charset charset = UTF8;
        MediaType contentType = responseBody.contentType();
        if (contentType != null) {
          charset = contentType.charset(UTF8);
        }

        // Binary bodies return early, logging only the buffered size.
        if (!isPlaintext(buffer)) {
          logger.log("");
          logger.log("<-- END HTTP (binary " + buffer.size() + "-byte body omitted)");
          return response;
        }

        // A zero content length skips printing the body but still logs the buffered size.
        if (contentLength != 0) {
          logger.log("");
          logger.log(buffer.clone().readString(charset));
        }

        logger.log("<-- END HTTP (" + buffer.size() + "-byte body)");
      }
    }

    return response;
  }
}
