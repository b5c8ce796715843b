/*
 * Gson-mapped list of invite records with text, code, counts, rate and a long created value.
 * InviteHandler parses its cached unread JSON into this class and treats a non-empty datas list as
 * unread info.
 */
package com.belvilor.android.vertical_exo.ui.invite.content;

import com.google.gson.annotations.Expose;

import java.util.List;

public class InvitesContent {

    @Expose
    public List<InviteInfo> datas;

    public static class InviteInfo {

        @Expose
        public String body;
        @Expose
        public String code;
        @Expose
        public long created;
        @Expose
        public int acceptNum;
        @Expose
        public String rate;
        @Expose
        public String recomNum;
        @Expose
        public int integral;

    }
}
