package com.elmemex.ad;

import androidx.core.content.FileProvider;

/**
 * Adds nothing to FileProvider; the class exists only as its own named type.
 */
public class AppFileProvider extends FileProvider {
}
