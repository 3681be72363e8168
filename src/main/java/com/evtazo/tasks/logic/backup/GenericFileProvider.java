/*
 * A FileProvider subclass that adds no behavior of its own and inherits all of FileProvider's
 * handling.
 */
package com.evtazo.tasks.logic.backup;

import androidx.core.content.FileProvider;

public final class GenericFileProvider extends FileProvider {
}
