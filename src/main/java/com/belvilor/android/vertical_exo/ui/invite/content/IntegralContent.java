/*
 * Gson-mapped, Serializable list of integral records. Each record holds two sid strings, a rate
 * string, two int amounts, a long created value and an int type.
 */
package com.belvilor.android.vertical_exo.ui.invite.content;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.List;

public class IntegralContent implements Serializable {

    @Expose
    public List<Integral> datas;

    /**
     * Must be Serializable too, because the outer class keeps a list of these in a field.
     */
    public static class Integral implements Serializable{
        @Expose
        public String fromsid;
        @Expose
        public String tosid;
        @Expose
        public String rate;
        @Expose
        public int increase;
        @Expose
        public int exchange;
        @Expose
        public long created;
        @Expose
        public int type;
    }
}
