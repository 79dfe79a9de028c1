/*
 * Stand-in for a sound device. These machines have none, so Java Sound offers no line at all and
 * the game's songs cannot play. This mixer offers a Clip and a SourceDataLine that accept audio
 * and discard it, taking as long as the sound would last. Java Sound lists the JDK's own devices
 * first, so on a machine with a real sound device the real one still plays.
 */
package nullsound;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Clip;
import javax.sound.sampled.Control;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.Line;
import javax.sound.sampled.LineListener;
import javax.sound.sampled.Mixer;
import javax.sound.sampled.SourceDataLine;
import javax.sound.sampled.spi.MixerProvider;

/**
 * Registered in META-INF/services/javax.sound.sampled.spi.MixerProvider.
 */
public class NullMixerProvider extends MixerProvider {
    private static final NullMixer MIXER = new NullMixer();

    @Override
    public Mixer.Info[] getMixerInfo() {
        return new Mixer.Info[] { MIXER.getMixerInfo() };
    }

    @Override
    public Mixer getMixer(Mixer.Info info) {
        if (info != null && !info.equals(MIXER.getMixerInfo())) {
            throw new IllegalArgumentException("Not a mixer of this provider: " + info);
        }
        return MIXER;
    }

    /** Control-less line parts shared by the mixer and its lines. */
    abstract static class NullLine implements Line {
        volatile boolean open;

        public void open() {
            open = true;
        }

        public void close() {
            open = false;
        }

        public boolean isOpen() {
            return open;
        }

        public Control[] getControls() {
            return new Control[0];
        }

        public boolean isControlSupported(Control.Type control) {
            return false;
        }

        public Control getControl(Control.Type control) {
            throw new IllegalArgumentException("No controls on this line");
        }

        /**
         * Listeners are dropped, so they get no OPEN, CLOSE, START or STOP events from these lines
         * in this stub, unlike the lines of Java Sound's own mixers, which send such LineEvents to
         * registered listeners.
         */
        public void addLineListener(LineListener listener) {
        }

        public void removeLineListener(LineListener listener) {
        }
    }

    static class NullMixer extends NullLine implements Mixer {
        private final Mixer.Info info = new Mixer.Info("Null mixer", "TalraDor",
                "Discards all sound", "1.0") {
        };

        public Mixer.Info getMixerInfo() {
            return info;
        }

        public Line.Info getLineInfo() {
            return new Line.Info(Mixer.class);
        }

        public Line.Info[] getSourceLineInfo() {
            return new Line.Info[] { new Line.Info(Clip.class), new Line.Info(SourceDataLine.class) };
        }

        public Line.Info[] getTargetLineInfo() {
            return new Line.Info[0];
        }

        public Line.Info[] getSourceLineInfo(Line.Info info) {
            return isLineSupported(info) ? new Line.Info[] { info } : new Line.Info[0];
        }

        public Line.Info[] getTargetLineInfo(Line.Info info) {
            return new Line.Info[0];
        }

        public boolean isLineSupported(Line.Info info) {
            return info.getLineClass().isAssignableFrom(NullClip.class)
                    || info.getLineClass().isAssignableFrom(NullSourceDataLine.class);
        }

        public Line getLine(Line.Info info) {
            if (info.getLineClass().isAssignableFrom(NullClip.class)) {
                return new NullClip(info);
            }
            if (info.getLineClass().isAssignableFrom(NullSourceDataLine.class)) {
                return new NullSourceDataLine(info);
            }
            throw new IllegalArgumentException("Line not supported: " + info);
        }

        public int getMaxLines(Line.Info info) {
            return isLineSupported(info) ? AudioSystem.NOT_SPECIFIED : 0;
        }

        /**
         * Open lines are not tracked, so this is empty even while a clip plays in this stub,
         * whereas the Mixer interface has this list the mixer's open source lines.
         */
        public Line[] getSourceLines() {
            return new Line[0];
        }

        public Line[] getTargetLines() {
            return new Line[0];
        }

        public void synchronize(Line[] lines, boolean maintainSync) {
            throw new IllegalArgumentException("Synchronization not supported");
        }

        public void unsynchronize(Line[] lines) {
            throw new IllegalArgumentException("Synchronization not supported");
        }

        public boolean isSynchronizationSupported(Line[] lines, boolean maintainSync) {
            return false;
        }
    }

    /**
     * A data line whose frames play against the clock: while it runs, one second of frames
     * passes each second.
     */
    abstract static class NullDataLine extends NullLine implements DataLine {
        private final Line.Info info;
        AudioFormat format;
        int bufferSize;
        private volatile boolean running;
        private volatile long framesAtStart;
        private volatile long startNanos;

        NullDataLine(Line.Info info) {
            this.info = info;
        }

        void open(AudioFormat format, int bufferSize) {
            this.format = format;
            this.bufferSize = bufferSize;
            framesAtStart = 0;
            open();
        }

        /** Frames played since the line opened, or from where it was last placed. */
        long playedFrames() {
            if (!running) {
                return framesAtStart;
            }
            return framesAtStart + (long) ((System.nanoTime() - startNanos) / 1e9 * format.getFrameRate());
        }

        void placeAt(long frames) {
            framesAtStart = frames;
            startNanos = System.nanoTime();
        }

        public Line.Info getLineInfo() {
            return info;
        }

        public void start() {
            if (!running) {
                placeAt(playedFrames());
                running = true;
            }
        }

        public void stop() {
            framesAtStart = playedFrames();
            running = false;
        }

        @Override
        public void close() {
            stop();
            super.close();
        }

        public boolean isRunning() {
            return running;
        }

        public boolean isActive() {
            return isRunning();
        }

        public AudioFormat getFormat() {
            return format;
        }

        public int getBufferSize() {
            return bufferSize;
        }

        public int getFramePosition() {
            return (int) getLongFramePosition();
        }

        public long getMicrosecondPosition() {
            return (long) (getLongFramePosition() * 1e6 / format.getFrameRate());
        }

        public float getLevel() {
            return AudioSystem.NOT_SPECIFIED;
        }
    }

    static class NullSourceDataLine extends NullDataLine implements SourceDataLine {
        /** Frames written since the line opened. */
        private volatile long writtenFrames;

        NullSourceDataLine(Line.Info info) {
            super(info);
        }

        public void open(AudioFormat format) {
            open(format, (int) format.getFrameRate() * format.getFrameSize() / 2);
        }

        @Override
        public void open(AudioFormat format, int bufferSize) {
            super.open(format, bufferSize);
            writtenFrames = 0;
        }

        /** Discards the data, blocking while more than a buffer of it is still to be played. */
        public int write(byte[] b, int off, int len) {
            int frameSize = Math.max(1, format.getFrameSize());
            writtenFrames += len / frameSize;
            long bufferFrames = bufferSize / frameSize;
            while (isOpen() && isRunning() && writtenFrames - playedFrames() > bufferFrames) {
                sleepBriefly();
            }
            return len;
        }

        public void drain() {
            while (isOpen() && isRunning() && playedFrames() < writtenFrames) {
                sleepBriefly();
            }
        }

        public void flush() {
            writtenFrames = playedFrames();
        }

        public int available() {
            long queued = Math.max(0, writtenFrames - playedFrames());
            return (int) Math.max(0, bufferSize - queued * format.getFrameSize());
        }

        public long getLongFramePosition() {
            return Math.min(playedFrames(), writtenFrames);
        }

        private static void sleepBriefly() {
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    static class NullClip extends NullDataLine implements Clip {
        private int frameLength;
        /** Played frames at which the clip ends, counted from its frame 0. */
        private long end;

        NullClip(Line.Info info) {
            super(info);
        }

        /**
         * The sample bytes are never read; only bufferSize, divided by the frame size, sets the
         * clip's length, where a Java Sound Clip keeps the data in order to play it.
         */
        public void open(AudioFormat format, byte[] data, int offset, int bufferSize) {
            open(format, bufferSize);
            frameLength = bufferSize / Math.max(1, format.getFrameSize());
            end = frameLength;
        }

        public void open(AudioInputStream stream) throws IOException {
            ByteArrayOutputStream data = new ByteArrayOutputStream();
            stream.transferTo(data);
            open(stream.getFormat(), data.toByteArray(), 0, data.size());
        }

        public int getFrameLength() {
            return frameLength;
        }

        public long getMicrosecondLength() {
            return (long) (frameLength * 1e6 / format.getFrameRate());
        }

        public void setFramePosition(int frames) {
            placeAt(frames);
        }

        public void setMicrosecondPosition(long microseconds) {
            setFramePosition((int) (microseconds * format.getFrameRate() / 1e6));
        }

        public void setLoopPoints(int start, int end) {
            // Only the whole clip is accepted as a loop here, unlike Clip.setLoopPoints, which
            // accepts any start and end frames that lie within the clip.
            if (start != 0 || (end != -1 && end != frameLength - 1)) {
                throw new IllegalArgumentException("This clip loops over its whole length only");
            }
        }

        public void loop(int count) {
            long position = getLongFramePosition();
            stop();
            placeAt(position);
            end = count == LOOP_CONTINUOUSLY ? Long.MAX_VALUE : frameLength + (long) count * frameLength;
            super.start();
        }

        @Override
        public void start() {
            loop(0);
        }

        @Override
        public boolean isRunning() {
            return super.isRunning() && playedFrames() < end;
        }

        public long getLongFramePosition() {
            long played = Math.min(playedFrames(), end);
            if (frameLength == 0) {
                return 0;
            }
            return played == end ? frameLength : played % frameLength;
        }

        public void drain() {
        }

        public void flush() {
        }

        public int available() {
            return 0;
        }
    }
}
