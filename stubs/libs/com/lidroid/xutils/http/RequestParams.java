// Stand-in for xUtils 2 RequestParams: headers, query string and body (entity, form or multipart) of one request.
package com.lidroid.xutils.http;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.message.BasicHeader;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.message.HeaderGroup;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

public class RequestParams {
    final HeaderGroup headers = new HeaderGroup();
    final List<NameValuePair> queryParams = new ArrayList<NameValuePair>();
    private final List<NameValuePair> bodyParams = new ArrayList<NameValuePair>();
    private final List<String> fileKeys = new ArrayList<String>();
    private final List<File> files = new ArrayList<File>();
    private HttpEntity bodyEntity;

    public void addHeader(String name, String value) {
        headers.addHeader(new BasicHeader(name, value));
    }

    public void setHeader(String name, String value) {
        headers.updateHeader(new BasicHeader(name, value));
    }

    public void addQueryStringParameter(String name, String value) {
        queryParams.add(new BasicNameValuePair(name, value));
    }

    public void setBodyEntity(HttpEntity bodyEntity) {
        this.bodyEntity = bodyEntity;
        bodyParams.clear();
        fileKeys.clear();
        files.clear();
    }

    public void addBodyParameter(List<NameValuePair> nameValuePairs) {
        if (nameValuePairs != null) {
            bodyParams.addAll(nameValuePairs);
        }
    }

    /**
     * Keeps every file under its key, repeats included; xUtils 2 holds file parts in a map, where
     * a repeated key replaces the earlier file.
     */
    public void addBodyParameter(String key, File file) {
        fileKeys.add(key);
        files.add(file);
    }

    /** The body entity if set, else a multipart body when there are files, else a form body, else null. */
    HttpEntity getEntity() throws UnsupportedEncodingException {
        if (bodyEntity != null) {
            return bodyEntity;
        }
        Charset utf8 = Charset.forName("UTF-8");
        if (!files.isEmpty()) {
            MultipartEntity multipart = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE, null, utf8);
            for (NameValuePair pair : bodyParams) {
                multipart.addPart(pair.getName(), new StringBody(pair.getValue(), utf8));
            }
            for (int i = 0; i < files.size(); i++) {
                multipart.addPart(fileKeys.get(i), new FileBody(files.get(i)));
            }
            return multipart;
        }
        if (bodyParams.isEmpty()) {
            return null;
        }
        UrlEncodedFormEntity form = new UrlEncodedFormEntity(bodyParams, "UTF-8");
        form.setContentType(URLEncodedUtils.CONTENT_TYPE + "; charset=UTF-8");
        return form;
    }
}
