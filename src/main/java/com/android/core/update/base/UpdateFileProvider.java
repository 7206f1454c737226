/*
 * Empty FileProvider subclass, giving the library its own provider class for sharing files through
 * content URIs.
 */
package com.android.core.update.base;

import android.support.v4.content.FileProvider;

public class UpdateFileProvider extends FileProvider {
}
