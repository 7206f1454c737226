/*
 * Runs one update-strategy check off the main thread and persists the outcome. Before it starts,
 * the current time is stored as the last strategy fetch time. The background step lazily creates a
 * DefaultUpdateStrategy on the controller if none is set, runs its check, and returns whatever the
 * controller then reports as its strategy. Back on the main thread, a non-null strategy's
 * intervals, retry counts, and notify and update types are written to UpdatePrefs; a null result
 * writes nothing further.
 */
package com.android.core.update.base;

import android.os.AsyncTask;

/**
 * Fetches the update strategy and stores it in the prefs.
 */
class UpdateCheckTask extends AsyncTask<Void, Void, UpdateStrategy> {

    final UpdateController controller;

    UpdateCheckTask(UpdateController controller) {
        this.controller = controller;
    }

    @Override
    protected UpdateStrategy doInBackground(Void... voids) {
        // Assigning the default here sets it on the shared controller, so later checks reuse the
        // same strategy object.
        if (controller.strategyUpdate == null) {
            controller.strategyUpdate = new DefaultUpdateStrategy();
        }
        controller.strategyUpdate.check(controller.context, controller);
        return controller.getStrategy();
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        UpdatePrefs.putLong(controller.context, "update_strategy_time", System.currentTimeMillis());
    }

    @Override
    protected void onPostExecute(UpdateStrategy strategy) {
        if (strategy == null) return;
        UpdatePrefs.putLong(controller.context, "update_strategy_interval", strategy.strategyTimeInterval);
        UpdatePrefs.putLong(controller.context, "max_check_time_interval", strategy.checkTimeInterval);
        UpdatePrefs.putInt(controller.context, "check_gp_num_", strategy.maxGpTry);

        UpdatePrefs.putString(controller.context, "gp_notify_type", strategy.notifyType);
        UpdatePrefs.putString(controller.context, "gp_update_type", strategy.updateType);
        UpdatePrefs.putInt(controller.context, "max_download_try", strategy.downloadTry);

    }
}
