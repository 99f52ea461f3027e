// Stand-in for xUtils 2's RequestParams: query-string parameters (appended to the URL) and body
// parameters (a form, or multipart/form-data once a File is added), kept in the order added.
package com.lidroid.xutils.http;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class RequestParams {
    /** One name/value pair; value is a String (may be null) or a File. */
    public static final class Param {
        public final String name;
        public final Object value;

        Param(String name, Object value) {
            this.name = name;
            this.value = value;
        }
    }

    private final List<Param> queryParams = new ArrayList<>();
    private final List<Param> bodyParams = new ArrayList<>();

    public void addQueryStringParameter(String name, String value) {
        queryParams.add(new Param(name, value));
    }

    public void addBodyParameter(String name, String value) {
        bodyParams.add(new Param(name, value));
    }

    public void addBodyParameter(String name, File file) {
        bodyParams.add(new Param(name, file));
    }

    public List<Param> getQueryParams() {
        return Collections.unmodifiableList(queryParams);
    }

    public List<Param> getBodyParams() {
        return Collections.unmodifiableList(bodyParams);
    }

    public boolean hasFile() {
        for (Param p : bodyParams) {
            if (p.value instanceof File) {
                return true;
            }
        }
        return false;
    }
}
