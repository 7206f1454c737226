/*
 * Supplies a string from a Context, either a single value or one looked up by key.
 */
package com.norrinix.sdk.report;

import android.content.Context;

public abstract interface ValueProvider
{
  public abstract String getValue(Context context)
    throws Exception;

  public abstract String getValueFor(Context context, String key)
    throws Exception;
}
