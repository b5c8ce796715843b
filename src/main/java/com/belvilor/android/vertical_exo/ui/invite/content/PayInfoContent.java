/*
 * Gson-mapped list of payment-info records. Each record holds five strings: sid, account, uname,
 * type and phone.
 */
package com.belvilor.android.vertical_exo.ui.invite.content;

import com.google.gson.annotations.Expose;

import java.util.List;

public class PayInfoContent {
    @Expose
    public List<PayInfo> datas;

    public static class PayInfo {
        @Expose
        public String sid;
        @Expose
        public String account;
        @Expose
        public String uname;
        @Expose
        public String type;
        @Expose
        public String phone;

    }
}
