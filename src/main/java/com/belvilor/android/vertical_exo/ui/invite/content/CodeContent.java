/*
 * Gson-mapped holder for the list of invite code strings that InviteCodeHandler parses from its
 * cached JSON.
 */
package com.belvilor.android.vertical_exo.ui.invite.content;

import com.google.gson.annotations.Expose;

import java.util.List;

public class CodeContent {
    @Expose
    public List<String> code;
}
