/*
 * Appends each parameter in sorted key order with its value URL-encoded, then adds a token signed
 * over the same path and the unencoded values. Example: host "h", path "/p" and params {b="x y",
 * a="1"} give "h/p?a=1&b=x+y&token=" followed by the signature.
 */
package com.ixnetra.xiakeereader.sign;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;
import java.util.TreeMap;

/**
 * Builds a signed request address: host + path + the query in key order + token.
 */
public class UrlBuilder {

    public String build(String host, String path, Map<String, String> params) {
        StringBuilder url = new StringBuilder(host).append(path).append('?');
        try {
            for (Map.Entry<String, String> param : new TreeMap<>(params).entrySet()) {
                url.append(param.getKey()).append('=').append(URLEncoder.encode(param.getValue(), "UTF-8")).append('&');
            }
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        // The '&' left after the last parameter separates it from token. With no parameters the
        // address is host + path + "?token=" and the signature of the path alone.
        return url.append("token=").append(RequestSigner.sign(path, params)).toString();
    }
}
