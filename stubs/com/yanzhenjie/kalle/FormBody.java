// Stand-in for kalle's FormBody (see com.yanzhenjie.kalle.Kalle): a multipart body of files.
package com.yanzhenjie.kalle;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okio.BufferedSink;

public class FormBody implements RequestBody {
    private final MultipartBody body;

    FormBody(MultipartBody body) {
        this.body = body;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    @Override
    public okhttp3.RequestBody toOkHttp() {
        return body;
    }

    /**
     * Only file parts can be added here, whereas kalle's FormBody.Builder also takes plain text
     * params.
     */
    public static final class Builder {
        private final MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);

        public Builder binary(String name, final Binary binary) {
            builder.addFormDataPart(name, binary.name(), new okhttp3.RequestBody() {
                @Override
                public MediaType contentType() {
                    return MediaType.get(binary.contentType());
                }

                @Override
                public long contentLength() {
                    return binary.contentLength();
                }

                @Override
                public void writeTo(BufferedSink sink) throws IOException {
                    binary.writeTo(sink.outputStream());
                }
            });
            return this;
        }

        public FormBody build() {
            return new FormBody(builder.build());
        }
    }
}
