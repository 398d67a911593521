/*
 * Replacement for the voice library (not served): records the microphone (8 kHz mono 16-bit) into a file of
 * Speex frames encoded with JSpeex, each written as a 2-byte length and the frame, and plays such a file back.
 */
package com.gauss.recorder;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.media.MediaRecorder;
import android.util.Log;

import org.xiph.speex.SpeexDecoder;
import org.xiph.speex.SpeexEncoder;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class GaussRecorderTool
{
	private static final String TAG = "GaussRecorderTool";
	private static final int SAMPLE_RATE = 8000;
	private static final int FRAME_SIZE = 160;

	private static volatile boolean recording = false;
	private static volatile boolean cancelled = false;
	private static volatile boolean playing = false;
	private static volatile double volume = 0;
	private static Thread recordThread;
	private static Thread playThread;

	public static synchronized void startRecording(final String fileName, final Listener2SpeexEncode listener)
	{
		stopRecording();
		recording = true;
		cancelled = false;
		recordThread = new Thread(new Runnable() {
			@Override
			public void run() {
				record(new File(fileName), listener);
			}
		});
		recordThread.start();
	}

	public static synchronized void stopRecording()
	{
		recording = false;
		join(recordThread);
	}

	public static synchronized void cancelRecording()
	{
		cancelled = true;
		stopRecording();
	}

	public static double getVolume()
	{
		return volume;
	}

	private static void record(File file, Listener2SpeexEncode listener)
	{
		int bufferSize = Math.max(AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
				AudioFormat.ENCODING_PCM_16BIT), FRAME_SIZE * 8);
		AudioRecord audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE,
				AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, bufferSize);
		SpeexEncoder encoder = new SpeexEncoder();
		encoder.init(0, 8, SAMPLE_RATE, 1);
		short[] pcm = new short[FRAME_SIZE];
		byte[] frame = new byte[FRAME_SIZE * 2];
		try (DataOutputStream out = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(file)))) {
			audioRecord.startRecording();
			while (recording) {
				if (audioRecord.read(pcm, 0, FRAME_SIZE) != FRAME_SIZE)
					continue;
				double sum = 0;
				for (short sample : pcm)
					sum += sample * sample;
				volume = Math.sqrt(sum / FRAME_SIZE);
				encoder.processData(pcm, 0, FRAME_SIZE);
				int length = encoder.getProcessedData(frame, 0);
				out.writeShort(length);
				out.write(frame, 0, length);
			}
		} catch (IOException e) {
			Log.e(TAG, "recording failed", e);
		} finally {
			audioRecord.stop();
			audioRecord.release();
			volume = 0;
		}
		if (cancelled)
			file.delete();
		else
			listener.fileWriteOver();
	}

	public static synchronized void playRecording(final String fileName, final Listener2SpeexDecode listener)
	{
		stopPlayRecording();
		playing = true;
		playThread = new Thread(new Runnable() {
			@Override
			public void run() {
				play(new File(fileName), listener);
			}
		});
		playThread.start();
	}

	public static synchronized void stopPlayRecording()
	{
		playing = false;
		join(playThread);
	}

	private static void play(File file, Listener2SpeexDecode listener)
	{
		int bufferSize = Math.max(AudioTrack.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_OUT_MONO,
				AudioFormat.ENCODING_PCM_16BIT), FRAME_SIZE * 8);
		AudioTrack audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, SAMPLE_RATE, AudioFormat.CHANNEL_OUT_MONO,
				AudioFormat.ENCODING_PCM_16BIT, bufferSize, AudioTrack.MODE_STREAM);
		SpeexDecoder decoder = new SpeexDecoder();
		decoder.init(0, SAMPLE_RATE, 1, false);
		byte[] frame = new byte[FRAME_SIZE * 2];
		byte[] pcm = new byte[FRAME_SIZE * 2];
		try (DataInputStream in = new DataInputStream(new BufferedInputStream(new FileInputStream(file)))) {
			audioTrack.play();
			while (playing && in.available() > 0) {
				int length = in.readUnsignedShort();
				in.readFully(frame, 0, length);
				decoder.processData(frame, 0, length);
				audioTrack.write(pcm, 0, decoder.getProcessedData(pcm, 0));
			}
		} catch (IOException e) {
			Log.e(TAG, "playing failed", e);
		} finally {
			audioTrack.stop();
			audioTrack.release();
		}
		listener.fileDecodeOver();
	}

	private static void join(Thread thread)
	{
		try {
			if (thread != null)
				thread.join();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}
}
