/*
 * Fetches the current profile's invite codes from the invite service and caches the raw JSON in
 * preferences under login_user_code. refreshCodeSyc makes the request on the calling thread.
 * refreshCode runs the same request in an AsyncTask and saves the result in onPostExecute.
 * getInviteCode and getInviteCodeCount only parse the cached JSON into CodeContent, so they
 * reflect the last saved response rather than the server.
 */
package com.belvilor.android.vertical_exo.ui.invite.handler;

import android.os.AsyncTask;

import com.belvilor.android.framework.ServiceManager;
import com.belvilor.android.framework.utils.JsonUtil;
import com.belvilor.android.framework.utils.PrefsUtil;
import com.belvilor.android.vertical_exo.config.ParamBuilder;
import com.belvilor.android.vertical_exo.config.WaquAPI;
import com.belvilor.android.vertical_exo.ui.invite.content.CodeContent;

import java.util.Collections;
import java.util.List;

public class InviteCodeHandler {

    private static String requestInviteCode() {
        ParamBuilder builder = new ParamBuilder();
        // PrefsUtil.getProfile() fills the path segment, and WaquAPI.parseGetUrl adds the
        // ParamBuilder parameters.
        String url = WaquAPI.parseGetUrl(builder.getParamList(), String.format("http://invite.example/v2_1/m/and/%s/inviteCode.json", PrefsUtil.getProfile()));
        return ServiceManager.getNetworkService().getSync(url);
    }

    public static void refreshCodeSyc() {
        String json = requestInviteCode();
        System.out.println("codes result = " + json);
        // The response replaces the previous cache as is, with no parsing or validation first.
        PrefsUtil.saveStringPrefs("login_user_code", json);
    }

    public static void refreshCode() {
        new RequestInviteCode().execute();
    }

    public static List<String> getInviteCode() {
        String json = PrefsUtil.getStringPrefs("login_user_code", "");
        CodeContent codes = JsonUtil.fromJson(json, CodeContent.class);
        // Falls back to an empty list only when parsing yields null. A parsed object whose code
        // field is null returns null here.
        return codes != null ? codes.code : Collections.emptyList();
    }

    public static int getInviteCodeCount() {
        String json = PrefsUtil.getStringPrefs("login_user_code", "");
        CodeContent codes = JsonUtil.fromJson(json, CodeContent.class);
        // Checks both levels, so a missing cache and a missing code array both give 0.
        if (codes != null && codes.code != null) {
            return codes.code.size();
        }
        return 0;
    }

    /**
     * A static nested class keeps no reference to an outer instance. doInBackground runs the
     * request off the main thread, and onPostExecute writes the preference on the main thread.
     */
    private static class RequestInviteCode extends AsyncTask<Void, Void, String> {

        @Override
        protected String doInBackground(Void... params) {
            return requestInviteCode();
        }

        @Override
        protected void onPostExecute(String json) {
            System.out.println("codes result = " + json);
            PrefsUtil.saveStringPrefs("login_user_code", json);
        }
    }

}
