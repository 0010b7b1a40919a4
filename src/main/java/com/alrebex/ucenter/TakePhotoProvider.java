/*
 * Inherits all behaviour from FileProvider unchanged; only the class name differs.
 */
package com.alrebex.ucenter;

import androidx.core.content.FileProvider;

public class TakePhotoProvider extends FileProvider {
}
