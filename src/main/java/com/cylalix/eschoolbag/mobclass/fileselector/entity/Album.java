package com.cylalix.eschoolbag.mobclass.fileselector.entity;

/**
 * A media-store bucket of the file selector's image page, with its images.
 */
public class Album extends BaseAlbum<AlbumImage> {
}
