/*
 * FileProvider subclass that adds no behavior of its own.
 */
package com.melrilor.ui.activities;

import android.support.v4.content.FileProvider;

public class VersionFileProviderls extends FileProvider {
}
