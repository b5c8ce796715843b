/*
 * Gson-mapped, Serializable invite summary that holds two int counts and a nested Summary with a
 * sid and four int integral figures.
 */
package com.belvilor.android.vertical_exo.ui.invite.content;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class InviteSummaryContent implements Serializable {
    @Expose
    public Summary integral;
    @Expose
    public int invateCount;
    @Expose
    public int usableCount;

    /**
     * Must be Serializable, because the outer class holds one in a field.
     */
    public static class Summary implements Serializable{
        @Expose
        public String sid;
        @Expose
        public int cash;
        @Expose
        public int usable;
        @Expose
        public int instalIntegral;
        @Expose
        public int hitIntegral;
    }
}
