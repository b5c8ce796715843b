/*
 * Gson-mapped, Serializable topic group with a category string, a name and a list of framework
 * Topic models.
 */
package com.belvilor.android.vertical_exo.ui.invite.content;

import com.google.gson.annotations.Expose;
import com.belvilor.android.framework.store.model.Topic;

import java.io.Serializable;
import java.util.List;

public class TopicGroupContent implements Serializable {
    @Expose
    public String category;
    @Expose
    public String name;
    @Expose
    public List<Topic> topics;
}
