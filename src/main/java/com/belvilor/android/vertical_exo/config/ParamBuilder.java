/*
 * Builds the ordered list of name–value pairs that is sent with each request. The constructor
 * seeds every builder with the same common fields: a millisecond timestamp, partner and app tags,
 * the app version, a hash and a session id. Callers then add their own fields and hand
 * getParamList to WaquAPI.parseGetUrl, which joins the pairs into a query string in insertion
 * order.
 */
package com.belvilor.android.vertical_exo.config;

import android.text.TextUtils;

import com.belvilor.android.framework.Application;
import com.belvilor.android.framework.Config;
import com.belvilor.android.framework.utils.DeviceUtil;
import com.belvilor.android.framework.utils.PrefsUtil;
import com.belvilor.android.framework.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ParamBuilder {
    /**
     * Default counts for paging requests, plus the parameter names that paging calls use.
     */
    public static final int PAGE_SIZE = 10;
    public static final int PAGE_SIZE_BIG = 5;
    public static final int PLAYLIST_SIZE = 50;

    public static final String SIZE = "size";
    public static final String PAGE = "page";
    public static final String START = "start";
    public static final String SID = "sid";
    public static final String POS = "pos";

    /**
     * The builder owns this list, and getParamList returns this same list, so appends or a clear
     * after that call still change what the caller holds.
     */
    private ArrayList<NameValuePair> params;

    public ParamBuilder() {
        params = new ArrayList<NameValuePair>();
        // The same ts string is both sent and used as input to the hash. Reading the clock a
        // second time could produce a hash that does not match the ts value that is sent.
        String ts = String.valueOf(System.currentTimeMillis());
        params.add(new BasicNameValuePair("ts", ts));
        params.add(new BasicNameValuePair("partner", Config.PARTNER_ID));
        params.add(new BasicNameValuePair("appName", Config.CLIENT_TAG));
        params.add(new BasicNameValuePair("appV", Application.getInstance().getVersionName()));
        params.add(new BasicNameValuePair("hash", Config.generalPbKey(Application.getInstance().getPackageName() + Config.CLIENT_TAG + ts)));

        // sid is the stored login uid. When no user is logged in the uid is empty, and the device
        // MAC address is used instead.
        String sid = PrefsUtil.getStringPrefs(Constants.LOGIN_UID, "");
        if (TextUtils.isEmpty(sid)) {
            sid = DeviceUtil.getMacAddress();
        }
        params.add(new BasicNameValuePair("sid", sid));
    }

    /**
     * A string value is added only when StringUtil.isNull rejects it as null. The numeric
     * overloads below always add their value, including 0.
     */
    public void append(String param, String value) {
        if (!StringUtil.isNull(value)) {
            params.add(new BasicNameValuePair(param, value));
        }
    }

    public void append(String param, long value) {
        params.add(new BasicNameValuePair(param, String.valueOf(value)));
    }

    public void append(String param, int value) {
        params.add(new BasicNameValuePair(param, String.valueOf(value)));
    }

    public void append(String param, double value) {
        params.add(new BasicNameValuePair(param, String.valueOf(value)));
    }

    public List<NameValuePair> getParamList() {
        return params;
    }

    /**
     * Also removes the seeded common fields, so after this call the list holds only what is
     * appended afterwards.
     */
    public void clear() {
        params.clear();
    }
}
