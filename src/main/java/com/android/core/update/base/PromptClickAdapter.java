/*
 * Maps CustomDialog result codes to the IPromperAgent of a DefaultUpdatePrompter: -1 starts the
 * download, -3 ignores the update and -2 cancels. Other codes do nothing.
 */
package com.android.core.update.base;

import com.android.core.update.lib.IPromperAgent;

class PromptClickAdapter implements CustomDialog.ButtonClickCallback {
    final DefaultUpdatePrompter owner;
    final IPromperAgent agent;

    PromptClickAdapter(DefaultUpdatePrompter owner, IPromperAgent agent) {
        this.owner = owner;
        this.agent = agent;
    }

    public void onResult(int which) {
        if(-1 == which) {
            this.agent.download();
        } else if(-3 == which) {
            this.agent.ignore();
        } else if(-2 == which) {
            this.agent.cancel();
        }
    }
}
