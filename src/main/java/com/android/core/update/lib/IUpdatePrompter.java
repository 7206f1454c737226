/*
 * Shows an update prompt in a context, acting through the agent, and dismisses it.
 */
package com.android.core.update.lib;

import android.content.Context;

public interface IUpdatePrompter {
    void prompt(Context context, IPromperAgent agent);

    void dismiss();
}
