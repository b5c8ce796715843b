/*
 * Gson-mapped pairing of a TopicGroupContent with an isUsed flag.
 */
package com.belvilor.android.vertical_exo.ui.invite.content;

import com.google.gson.annotations.Expose;

public class UserTopicGroupContent {
    @Expose
    public TopicGroupContent topiceCategory;
    @Expose
    public boolean isUsed;


}
