/*
 * Listener with three callbacks, each receiving a DraftModel; updateProgress also gets an Integer.
 */
package com.ralrivio.android.network.session;

public interface UpdateChange {
	void update(DraftModel draftModel);

	void updateProgress(Integer currentUpload, DraftModel draftModel);

	void updateProgressBarVisibility(DraftModel draftModel);
}
