/* Replacement for the voice library's (not served) playback listener: told when the Speex file has played. */
package com.gauss.recorder;

public interface Listener2SpeexDecode
{
	void fileDecodeOver();
}
