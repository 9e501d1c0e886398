package com.cylalix.eschoolbag.mobclass.ui.media.photo.utils;

import com.cylalix.eschoolbag.mobclass.fileselector.entity.AlbumImage;

/**
 * One image of an {@link Album}: only its path on disk.
 */
public class ImageItem extends AlbumImage {
}
