// Stand-in for com.buihha.audiorecorder.Mp3Recorder (a microphone recorder that encodes MP3 with a
// native LAME library, which is not available here). It records the microphone with AudioRecord
// and writes the file it is given as a WAV file (16-bit mono PCM, 16 kHz), whatever its extension.
// onRecording reports the seconds recorded and the level in dB of each block.
package com.buihha.audiorecorder;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * startRecording opens the 16 kHz mono microphone, empties the target file and reserves 44 header
 * bytes, then a worker thread reads blocks, writes them little-endian and reports progress until
 * the volatile recording flag clears. stopRecording clears that flag and joins the worker, which
 * then fills in the WAV header with the data length, releases the microphone and calls onStop.
 * Calling startRecording while a recording runs does nothing.
 */
public class Mp3Recorder {
    private static final int SAMPLE_RATE = 16000;
    private volatile boolean recording;
    private OnRecordListener listener;
    private Thread worker;

    public interface OnRecordListener {
        void onStart();

        void onStop();

        void onRecording(int recordTimes, double decibel);
    }

    public void setOnRecordListener(OnRecordListener listener) {
        this.listener = listener;
    }

    public boolean isRecording() {
        return recording;
    }

    public void startRecording(String filePath, String fileName) throws IOException {
        if (recording) {
            return;
        }
        File dir = new File(filePath);
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("Cannot create " + dir);
        }
        int bufferSize = Math.max(AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT), 4096);
        final AudioRecord record = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE,
                AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, bufferSize);
        if (record.getState() != AudioRecord.STATE_INITIALIZED) {
            record.release();
            throw new IOException("The microphone is not available");
        }
        final RandomAccessFile out = new RandomAccessFile(new File(dir, fileName), "rw");
        out.setLength(0);
        out.write(new byte[44]);
        record.startRecording();
        recording = true;
        if (listener != null) {
            listener.onStart();
        }
        final short[] samples = new short[bufferSize / 2];
        worker = new Thread(new Runnable() {
            @Override
            public void run() {
                record(record, out, samples);
            }
        }, "Mp3Recorder");
        worker.start();
    }

    private void record(AudioRecord record, RandomAccessFile out, short[] samples) {
        long start = System.currentTimeMillis();
        long total = 0;
        byte[] bytes = new byte[samples.length * 2];
        try {
            while (recording) {
                int n = record.read(samples, 0, samples.length);
                if (n < 0) {
                    break;
                } else if (n == 0) {
                    continue;
                }
                double sum = 0;
                for (int i = 0; i < n; i++) {
                    bytes[2 * i] = (byte) samples[i];
                    bytes[2 * i + 1] = (byte) (samples[i] >> 8);
                    sum += (double) samples[i] * samples[i];
                }
                out.write(bytes, 0, 2 * n);
                total += n;
                double rms = Math.sqrt(sum / n);
                if (listener != null) {
                    listener.onRecording((int) (total / SAMPLE_RATE), rms > 1 ? 20 * Math.log10(rms) : 0);
                }
                // Keeps to the sample rate where a read returns at once (no real microphone).
                long ahead = total * 1000 / SAMPLE_RATE - (System.currentTimeMillis() - start);
                if (ahead > 0) {
                    Thread.sleep(ahead);
                }
            }
            writeHeader(out, total * 2);
        } catch (IOException | InterruptedException e) {
            Log.e("Mp3Recorder", "Recording failed", e);
        } finally {
            recording = false;
            record.stop();
            record.release();
            try {
                out.close();
            } catch (IOException ignored) {
            }
        }
        if (listener != null) {
            listener.onStop();
        }
    }

    private static void writeHeader(RandomAccessFile out, long dataBytes) throws IOException {
        out.seek(0);
        out.writeBytes("RIFF");
        out.writeInt(Integer.reverseBytes((int) (36 + dataBytes)));
        out.writeBytes("WAVEfmt ");
        out.writeInt(Integer.reverseBytes(16));
        out.writeShort(Short.reverseBytes((short) 1));
        out.writeShort(Short.reverseBytes((short) 1));
        out.writeInt(Integer.reverseBytes(SAMPLE_RATE));
        out.writeInt(Integer.reverseBytes(SAMPLE_RATE * 2));
        out.writeShort(Short.reverseBytes((short) 2));
        out.writeShort(Short.reverseBytes((short) 16));
        out.writeBytes("data");
        out.writeInt(Integer.reverseBytes((int) dataBytes));
    }

    /** Stops and waits until the file is complete. */
    public void stopRecording() {
        recording = false;
        if (worker != null && worker != Thread.currentThread()) {
            try {
                worker.join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }
}
