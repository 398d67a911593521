/* Replacement for the voice library's (not served) recording listener: told when the Speex file is written. */
package com.gauss.recorder;

public interface Listener2SpeexEncode
{
	void fileWriteOver();
}
