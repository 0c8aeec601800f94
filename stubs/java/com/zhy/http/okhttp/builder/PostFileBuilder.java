/* Stand-in for okhttputils (com.zhy.http.okhttp), which no registry here serves: a POST whose whole
 * body is one file. */
package com.zhy.http.okhttp.builder;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

public class PostFileBuilder extends OkHttpRequestBuilder<PostFileBuilder> {
    private static final MediaType OCTET_STREAM = MediaType.parse("application/octet-stream");
    private File file;

    public PostFileBuilder file(File file) {
        this.file = file;
        return this;
    }

    @Override
    public Request generateRequest() {
        return new Request.Builder().url(url).headers(headers.build())
                .post(RequestBody.create(OCTET_STREAM, file)).build();
    }
}
