package com.alnofen.utility;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

/**
 * Wraps a microphone AudioRecord and reports the mean absolute sample level of the last read.
 */
public class AudioRecorder {
	private static final String TAG = AudioRecorder.class.getSimpleName();

	/**
	 * These are static, so a config found by findAudioRecord is kept for later instances and tried
	 * first by audioRecordSetup.
	 */
	private static int[] mSampleRates = new int[] { 8000, 11025, 22050, 44100 };
	private static int mValidSampleRate = 8000; // Hz
	private static short mValidChannelConfig = AudioFormat.CHANNEL_IN_MONO;
	private static short mValidAudioFormat = AudioFormat.ENCODING_PCM_16BIT; // read into shorts

	private int mBufferSize = 0;
	private short[] mBuffer; // PCM internal

	private AudioRecord mRecorder = null;
	private int mCurrentVolume = 0; // PCM internal

	public AudioRecorder() {
		audioRecordSetup();
	}

	public boolean isAudioRecorderAvailable() {
		return mRecorder != null;
	}
	
	public int getCurrentVolume() {
		return mCurrentVolume;
	}

	/**
	 * Tries the current config first. On a bad buffer size or a failed init it scans the
	 * alternatives, and mRecorder stays null when nothing works.
	 */
	public void audioRecordSetup() {
		int bufferSize = AudioRecord.getMinBufferSize(mValidSampleRate,
				mValidChannelConfig, mValidAudioFormat);
		if (bufferSize > 0) {
			AudioRecord recorder = new AudioRecord(
					MediaRecorder.AudioSource.MIC, // Hardware source of recording.
					mValidSampleRate, // Valid sample rate in Hz
					mValidChannelConfig, // Describes the configuration of the audio channels.
					mValidAudioFormat, // The format in which the audio data is represented.
					bufferSize); // Size of internal buffer in which the audio data is written while being read from hardware.

			if (recorder.getState() == AudioRecord.STATE_INITIALIZED) {
				mBufferSize = bufferSize;
				mBuffer = new short[mBufferSize];
				mRecorder = recorder;
			} else {
				// Releases the native recorder before the next one is created.
				recorder.release();
				mRecorder = findAudioRecord();
			}

		} else {
			mRecorder = findAudioRecord();
		}
	}

	public AudioRecord findAudioRecord() {
		// Rates are tried in ascending order, 16-bit before 8-bit, mono before stereo. The first
		// that initializes wins.
		for (int rate : mSampleRates) {
			for (short audioFormat : new short[] { AudioFormat.ENCODING_PCM_16BIT,
					AudioFormat.ENCODING_PCM_8BIT }) {
				for (short channelConfig : new short[] {
						AudioFormat.CHANNEL_IN_MONO,
						AudioFormat.CHANNEL_IN_STEREO }) {
					try {
						int bufferSize = AudioRecord.getMinBufferSize(rate,
								channelConfig, audioFormat);

						if (bufferSize != AudioRecord.ERROR_BAD_VALUE) {
							AudioRecord recorder = new AudioRecord(
									MediaRecorder.AudioSource.MIC, rate, channelConfig,
									audioFormat, bufferSize);

							if (recorder.getState() == AudioRecord.STATE_INITIALIZED) {
								mBufferSize = bufferSize;
								mBuffer = new short[mBufferSize];
								mValidSampleRate = rate;
								mValidChannelConfig = channelConfig;
								mValidAudioFormat = audioFormat;
								return recorder;
							} else {
								recorder.release();
							}
						}
					} catch (Exception e) {
						// unsupported configuration, try the next one
					}
				}
			}
		}
		return null;
	}

	/**
	 * Sets up again when stop() has released the recorder.
	 */
	public void start() {
		if (mRecorder == null) {
			audioRecordSetup();
		}

		if (mRecorder != null) {
			mRecorder.startRecording();
		}
	}

	public void processData() {
		if (mRecorder != null) {
			// Returns the total number of audio samples read by the
			// AudioRecord.read(short[] audioData, int offsetInShorts, int sizeInShorts)
			// if successful, otherwise an error code:
			// AudioRecord.ERROR_INVALID_OPERATION
			// AudioRecord.ERROR_BAD_VALUE
			// AudioRecord.ERROR
			int numBytesReadFromAudioDeviceBuffer = mRecorder.read(mBuffer, 0,
					mBufferSize);
			// Mean of absolute sample values. For example, samples -3, 5, 0 and 2 sum to 10 and
			// give 2.
			mCurrentVolume = 0;
			for (int i = 0; i < numBytesReadFromAudioDeviceBuffer; i++) {
				mCurrentVolume += Math.abs(mBuffer[i]);
			}
			mCurrentVolume = (int) (mCurrentVolume / ((float) numBytesReadFromAudioDeviceBuffer));
		}

	}

	/**
	 * After this the recorder is null, and the next start() builds a new one.
	 */
	public void stop() {
		if (mRecorder != null) {
			mRecorder.stop();
			mRecorder.release();
			mRecorder = null;
		}
	}
}
