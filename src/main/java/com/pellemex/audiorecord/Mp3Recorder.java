/*
 * Records the microphone as MP3 through one shared instance. startRecording opens the target file
 * under Homework/<s_id>/<LuYin.statusNum>/<LuYin.tiid>.mp3, starts 16 kHz mono 16-bit capture, and
 * starts a worker thread that encodes each PCM chunk with jump3r and appends it to the file.
 * stopRecording clears the flag, waits for the worker, releases the recorder, writes the encoder's
 * final frames and closes everything. play opens an existing file for playback.
 */
package com.pellemex.audiorecord;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Environment;
import android.util.Log;

import com.pellemex.MyApplicaion;
import com.pellemex.moduler.view.LuYin;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import de.sciss.jump3r.lowlevel.LameEncoder;

/**
 * 录音：麦克风 PCM 用 jump3r 编码成 mp3，
 * 存到 Homework/<s_id>/<LuYin.statusNum>/<LuYin.tiid>.mp3
 */
public class Mp3Recorder {

    private static final int SAMPLE_RATE = 16000;
    private static Mp3Recorder mp3Recorder;

    private AudioRecord audioRecord;
    private LameEncoder encoder;
    private FileOutputStream out;
    private byte[] mp3Buffer;
    private Thread thread;
    /**
     * volatile so the worker thread sees the false set by stopRecording on its next loop check.
     */
    private volatile boolean recording;

    public static Mp3Recorder getMp3Recorder() {
        if (mp3Recorder == null) {
            mp3Recorder = new Mp3Recorder();
        }
        return mp3Recorder;
    }

    public void startRecording() {
        // A second start while recording is ignored, so the open file and the running thread are
        // not replaced.
        if (recording) {
            return;
        }
        File dir = new File(Environment.getExternalStorageDirectory(), "Homework/" + MyApplicaion.share.getString("s_id", "") + "/" + LuYin.statusNum);
        dir.mkdirs();
        try {
            out = new FileOutputStream(new File(dir, LuYin.tiid + ".mp3"));
        } catch (FileNotFoundException e) {
            // Wrapped as unchecked so the method needs no throws clause; nothing has started yet
            // and recording stays false.
            throw new IllegalStateException(e);
        }
        final int bufferSize = AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
        audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, bufferSize);
        // The source format matches the AudioRecord: 16000 Hz, 16-bit, one channel, signed,
        // little-endian; 32 is the bit rate, with VBR off.
        encoder = new LameEncoder(new javax.sound.sampled.AudioFormat(SAMPLE_RATE, 16, 1, true, false),
                32, LameEncoder.CHANNEL_MODE_MONO, LameEncoder.QUALITY_MIDDLE, false);
        mp3Buffer = new byte[encoder.getMP3BufferSize()];
        audioRecord.startRecording();
        recording = true;
        thread = new Thread(new Runnable() {
            @Override
            public void run() {
                byte[] pcm = new byte[bufferSize];
                while (recording) {
                    int len = audioRecord.read(pcm, 0, pcm.length);
                    // read returns 0 or a negative error code when no data arrives; those chunks
                    // are skipped.
                    if (len > 0) {
                        try {
                            // encodeBuffer returns how many MP3 bytes it produced, which can be 0
                            // while it buffers frames.
                            out.write(mp3Buffer, 0, encoder.encodeBuffer(pcm, 0, len, mp3Buffer));
                        } catch (IOException e) {
                            Log.i("录音", "写入失败 " + e);
                        }
                    }
                }
            }
        });
        thread.start();
    }

    public void stopRecording() throws IOException {
        if (!recording) {
            return;
        }
        recording = false;
        try {
            // Waiting for the worker first ensures it no longer touches the encoder or the stream
            // before they are flushed and closed.
            thread.join();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        audioRecord.stop();
        audioRecord.release();
        out.write(mp3Buffer, 0, encoder.encodeFinish(mp3Buffer));
        encoder.close();
        out.close();
    }

    // 返回已 prepare 的播放器，调用者 start()
    public static MediaPlayer play(File file) {
        MediaPlayer mediaPlayer = new MediaPlayer();
        try {
            mediaPlayer.setDataSource(file.getAbsolutePath());
            mediaPlayer.prepare();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return mediaPlayer;
    }
}
