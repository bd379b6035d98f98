/*
 * Lets callers set a key filter and description style, then request a chosen key or a key's PIN.
 */
package com.calvalia.client.gui.allg;

import com.calvalia.library.security.provider.KeyIdentification;

public interface IPinCode {

	public void setKeySelectionPrototyp(boolean[] prototype);

	public void setKeyDescriptionsArt(int art);
	public byte[] getPINFor(KeyIdentification key);
	public KeyIdentification getActiveKey();
}
