/*
 * Handles the delayed message 0 that JapaneseComposer posts after a key, loading the engine's
 * current candidates into the candidate view and showing it; other messages go to the base
 * Handler.
 */
package com.welrolix;

import android.os.Handler;
import android.os.Message;

import com.welrolix.keyboards.views.CandidateView;

final class CandidateUpdateHandler extends Handler {
	final JapaneseComposer composer;

	CandidateUpdateHandler(JapaneseComposer composer) {
		super();
		this.composer = composer;
	}

	@Override
	public final void handleMessage(Message message) {
		switch (message.what) {
		case 0:
			// Does nothing when there is no engine and one cannot be loaded, or when there is no
			// candidate view.
			if (composer.engine != null || composer.ensureEngine()) {
				CandidateView candidateView = composer.keyboard.getCandidateView();
				if (candidateView != null) {
					candidateView.setSuggestions(composer.engine.getCandidates(), false, false, false);
					composer.keyboard.setCandidatesViewShown(true);
				}
			}
			break;
		default:
			super.handleMessage(message);
			break;
		}
	}
}
