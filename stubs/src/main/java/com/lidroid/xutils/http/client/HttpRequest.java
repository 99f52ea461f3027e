// Stand-in for xUtils 2's HttpRequest: only its nested HttpMethod enum is used by the app.
package com.lidroid.xutils.http.client;

public final class HttpRequest {
    private HttpRequest() {
    }

    public enum HttpMethod {
        GET, POST, PUT, DELETE, HEAD;

        /** Whether HttpUtils writes the body parameters for this method. */
        public boolean hasBody() {
            return this == POST || this == PUT;
        }
    }
}
