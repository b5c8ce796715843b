package com.belvilor.android.vertical_exo.player;

import com.belvilor.android.framework.store.model.Video;
import com.belvilor.android.vertical_exo.ui.fragments.BaseFragment;

/**
 * Base for the play screen's related-content page: it chooses what plays next.
 */
public abstract class AbstractRelatePlayFragment extends BaseFragment {

	/**
	 * The video to play when the current one completes, or null.
	 */
	public abstract Video getNextVideo();

	public abstract int getAbleTab();

	public abstract void playNextTab(int currentTab);
}
