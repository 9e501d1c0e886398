package com.cylalix.eschoolbag.mobclass.ui.media.photo.utils;

import com.cylalix.eschoolbag.mobclass.fileselector.entity.BaseAlbum;

/**
 * A media-store bucket of the photo album screens, with its images.
 */
public class Album extends BaseAlbum<ImageItem> {
}
