package de.callalor.xe.plugins.le.ui;

import de.seldadex.common.file.GenericFileFilter;

/**
 * File chooser filter for the images the editor can show: folders and
 * gif, jpg, jpeg and png files.
 */
public class ImageFilter extends GenericFileFilter {

	public ImageFilter() {
		super(new String[] {"gif", "jpg", "jpeg", "png"});
	}
}
