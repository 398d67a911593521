/*
 * Tests MainActivity's voice recording and playback against Robolectric's simulated microphone and
 * speaker. The @Before source feeds a 440 Hz sine sampled at 8000 a second with amplitude 8000.
 * Recording and playback run on their own threads, so the tests poll with waitFor, while the
 * speaker listener sums the squares of the samples played to find their RMS level.
 */
package com.jallevel.XProject;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowAudioTrack;

import java.io.File;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class VoiceTest
{
	private static final double AMPLITUDE = 8000;
	/**
	 * volatile because the recording thread advances it while the test thread reads it in waitFor.
	 */
	private volatile int samplesSpoken = 0;
	private double playedSquares = 0;
	private int playedSamples = 0;

	// the microphone hears a 440 Hz tone
	@Before
	public void speak()
	{
		ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
			@Override
			public int readInShortArray(short[] buffer, int offset, int size, boolean blocking) {
				for (int i = 0; i < size; i++)
					buffer[offset + i] = (short) (AMPLITUDE * Math.sin(2 * Math.PI * 440 * samplesSpoken++ / 8000));
				return size;
			}
		});
	}

	@After
	public void quiet()
	{
		ShadowAudioRecord.clearSource();
	}

	private static void waitFor(BooleanSupplier condition) throws InterruptedException
	{
		// Polls every 10 ms for at most 1000 tries, about 10 s, then fails if the condition still
		// does not hold.
		for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++)
			Thread.sleep(10);
		assertTrue(condition.getAsBoolean());
	}

	@Test
	public void recordedVoicePlaysBackAtItsLevel() throws Exception
	{
		File file = File.createTempFile("voice", ".spx");
		MainActivity.startRecording(file.getPath());
		// More than 8000 samples is over one second of audio, with a non-zero level seen
		// meanwhile.
		waitFor(() -> MainActivity.getVolume() > 0 && samplesSpoken > 8000);
		MainActivity.stopRecording();
		assertTrue(MainActivity.recordFinished());
		// Raw PCM takes 2 bytes per sample, so the file must be under a quarter of the raw size;
		// for example, 8000 samples (16000 raw bytes) must give under 4000 bytes.
		assertTrue(file.length() > 0 && file.length() < samplesSpoken * 2 / 4);

		ShadowAudioTrack.OnAudioDataWrittenListener speaker = (track, bytes, format) -> {
			for (int i = 0; i + 1 < bytes.length; i += 2) {
				// Rebuilds a little-endian 16-bit sample: the low byte is masked to unsigned, and
				// the high byte keeps its sign through the shift and the short cast.
				double sample = (short) ((bytes[i] & 0xff) | (bytes[i + 1] << 8));
				playedSquares += sample * sample;
				playedSamples++;
			}
		};
		ShadowAudioTrack.addAudioDataListener(speaker);
		MainActivity.playRecording(file.getPath());
		waitFor(MainActivity::playFinished);
		ShadowAudioTrack.removeAudioDataListener(speaker);
		assertTrue(playedSamples > 8000);
		// A sine's RMS is amplitude/√2, about 5657 here, within 15% (1200).
		assertEquals(AMPLITUDE / Math.sqrt(2), Math.sqrt(playedSquares / playedSamples), AMPLITUDE * 0.15);
	}

	@Test
	public void cancelledRecordingLeavesNoFile() throws Exception
	{
		File file = File.createTempFile("voice", ".spx");
		MainActivity.startRecording(file.getPath());
		// 1600 samples is 0.2 s of audio.
		waitFor(() -> samplesSpoken > 1600);
		MainActivity.cancelRecording();
		// Cancelling deletes the file and does not count as a finished recording.
		assertFalse(file.exists());
		assertFalse(MainActivity.recordFinished());
	}
}
