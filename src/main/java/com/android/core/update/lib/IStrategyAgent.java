/*
 * Error callback that can also be handed an update strategy.
 */
package com.android.core.update.lib;

import com.android.core.update.base.UpdateStrategy;

public interface IStrategyAgent extends IErrorCallback{

    void setStrategy(UpdateStrategy strategy);

}
