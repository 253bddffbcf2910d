/*
 * Buffers interleaved 16-bit samples for lag searching and resampling. i() appends bytes to the
 * input array b. l(), a() and c() search b, or its averaged copy a, for the lag with the lowest
 * average difference. j() and d() build output frames in c, and h() writes them back to a
 * ByteBuffer. Each search records the best and worst average differences in e and f, and k() keeps
 * e in g so e() can compare successive searches. Growing replaces an array with p()'s copy, so no
 * caller should hold one across p0(), N() or g().
 */
package com.google.android.gms.internal.ads;

import j$.util.Objects;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.Arrays;

final class l11 implements k01 {
    /**
     * Supplies the sizes used here: h() sizes a, g() is the per-frame sample stride, and p0(), N()
     * and g() treat i(), j() and k() as the frames already held in b, c and d.
     */
    final m21 h;
    /**
     * e and f hold the best and worst average differences from the last o() search; g holds e as
     * saved by k().
     */
    private int e;
    private int f;
    private int g;
    /**
     * Averaged points filled by l() and searched by a(); its length h() is fixed, unlike b, c and
     * d.
     */
    private final short[] a;
    private short[] b;
    private short[] c;
    private short[] d;

    l11(m21 config) {
        Objects.requireNonNull(config);
        this.h = config;
        // a holds h() points, while b, c and d start at h() frames of g() samples each and grow
        // later only through p().
        this.a = new short[config.h()];
        this.b = new short[config.h() * config.g()];
        this.c = new short[config.h() * config.g()];
        this.d = new short[config.h() * config.g()];
    }

    @Override
    public final void i(ByteBuffer buffer, int numBytes) {
        int inputFrames = this.h.i();
        int channels = this.h.g();
        // The short view keeps its own position, so reading starts at sample i()*g() of b and the
        // byte position is moved by hand on the next line; 5 bytes read 2 shorts but skip all 5.
        buffer.asShortBuffer().get(this.b, inputFrames * channels, numBytes / 2);
        ((Buffer) buffer).position(buffer.position() + numBytes);
    }

    @Override
    public final void p0(int numFrames) {
        // Ensures b has room for numFrames more after i() used frames, and stores the possibly new
        // array back in the field.
        this.b = p(this.b, this.h.i(), numFrames);
    }

    @Override
    public final void N(int numFrames) {
        // Same growth for c, counted from j() used frames.
        this.c = p(this.c, this.h.j(), numFrames);
    }

    @Override
    public final void g(int numFrames) {
        // Same growth for d, counted from k() used frames.
        this.d = p(this.d, this.h.k(), numFrames);
    }

    @Override
    public final void l(int startFrame, int stride) {
        short[] input = this.b;
        // Each point averages stride frames (g()*stride samples) from frame startFrame; with g() 2
        // and stride 3, point 1 averages samples 6 to 11 past the start, truncated toward zero.
        for (int index = 0; index < this.h.h() / stride; index++) {
            int samplesPerPoint = this.h.g() * stride;
            int sum = 0;
            for (int j = 0; j < samplesPerPoint; j++) {
                sum += input[this.h.g() * startFrame + samplesPerPoint * index + j];
            }
            this.a[index] = (short) (sum / samplesPerPoint);
        }
    }

    @Override
    public final int a(int position, int minPeriod, int maxPeriod) {
        // Searches the averaged copy a from its start, so position is ignored; c() searches b at
        // frame position instead.
        return o(this.a, 0, minPeriod, maxPeriod);
    }

    @Override
    public final int c(int position, int minPeriod, int maxPeriod) {
        return o(this.b, position, minPeriod, maxPeriod);
    }

    @Override
    public final void j(int numFrames, int numChannels, int outPosition, int rampDownPosition, int rampUpPosition) {
        short[] output = this.c;
        short[] input = this.b;
        for (int channel = 0; channel < numChannels; channel++) {
            int downIndex = rampDownPosition * numChannels + channel;
            int upIndex = rampUpPosition * numChannels + channel;
            int outIndex = outPosition * numChannels + channel;
            for (int t = 0; t < numFrames; t++) {
                // Weights fall linearly: t 0 gives the ramp-down frame, and numFrames 4, t 1, down
                // 100, up 200 gives (300+200)/4 = 125; the ramp-up frame never gets full weight
                // since t stops at numFrames-1.
                output[outIndex] = (short) ((input[downIndex] * (numFrames - t) + input[upIndex] * t) / numFrames);
                outIndex += numChannels;
                downIndex += numChannels;
                upIndex += numChannels;
            }
        }
    }

    @Override
    public final void k() {
        // Remembers the last search's best average difference for the next e() check.
        this.g = this.e;
    }

    @Override
    public final void h(ByteBuffer buffer, int numFrames) {
        int samples = this.h.g() * numFrames;
        buffer.asShortBuffer().put(this.c, 0, samples);
        int channels = this.h.g();
        ((Buffer) buffer).position(buffer.position() + (numFrames + numFrames) * channels);
    }

    @Override
    public final void f() {
        // With e back at 0, e() returns false until another search runs.
        this.g = 0;
        this.e = 0;
        this.f = 0;
    }

    @Override
    public final int b() {
        // Constant 2; i() and h() likewise count 2 bytes per stored short.
        return 2;
    }

    @Override
    public final Object w() {
        // Returns the live array, which p0() may later replace.
        return this.b;
    }

    @Override
    public final Object s() {
        return this.d;
    }

    @Override
    public final Object m() {
        return this.c;
    }

    @Override
    public final boolean e() {
        // True only when a search has run (e nonzero), n() is nonzero, f is at most 3e and 2e
        // exceeds 3g; e 10, f 25, g 6 gives 25 <= 30 and 20 > 18, so true.
        int period = this.e;
        if (period != 0 && this.h.n() != 0) {
            if (this.f > period * 3) {
                return false;
            }
            return period + period > this.g * 3;
        }
        return false;
    }

    @Override
    public final void d(int inputFrame, long oldSampleRate, long newSampleRate) {
        for (int channel = 0; channel < this.h.g(); channel++) {
            short[] output = this.c;
            int channels = this.h.g();
            int outputFrames = this.h.j();
            short[] rate = this.d;
            int index = this.h.g() * inputFrame + channel;
            short left = rate[index];
            short right = rate[index + this.h.g()];
            // Weights frame inputFrame of d against the next frame by where m()*old falls between
            // l()*new and (l()+1)*new; new 4, old 3, l() 2, m() 3 give weights 3 and 1, so
            // (3*left+right)/4 goes to output frame j().
            long position = this.h.m() * oldSampleRate;
            long leftPosition = this.h.l() * newSampleRate;
            long rightPosition = (this.h.l() + 1) * newSampleRate;
            long span = rightPosition - leftPosition;
            long ratio = rightPosition - position;
            // linear interpolation between the two neighbouring frames
            output[outputFrames * channels + channel] = (short) (int) ((ratio * left + (span - ratio) * right) / span);
        }
    }

    @Override
    public final void n(int startIndex, int numFrames) {
        // startIndex is a sample index, not a frame; g()*numFrames samples of b from there become
        // zero.
        for (int i = 0; i < this.h.g() * numFrames; i++) {
            this.b[startIndex + i] = 0;
        }
    }

    // Grows the buffer by half its frames plus the requested frames when it lacks room.
    private final short[] p(short[] currentBuffer, int usedFrames, int requiredFrames) {
        // With g() 2, a 200-short array holds 100 frames; 90 used plus 20 required becomes
        // (150+20)*2 = 340 shorts, keeping the old samples, and a request that fits returns the
        // same array.
        int currentFrames = currentBuffer.length / this.h.g();
        if (usedFrames + requiredFrames <= currentFrames) {
            return currentBuffer;
        }
        return Arrays.copyOf(
                currentBuffer,
                (((currentFrames * 3) / 2) + requiredFrames) * this.h.g());
    }

    // Searches the lags for the smallest and largest average sample difference.
    private final int o(short[] samples, int position, int minLag, int maxLag) {
        // These start values let the first lag win both tests: with bestLag 0 the test is 0 < lag,
        // and with worstDiff 0 any nonzero diff wins.
        int bestDiff = 1;
        int worstLag = 255;
        int bestLag = 0;
        int worstDiff = 0;
        for (int lag = minLag; lag <= maxLag; lag++) {
            int diff = 0;
            // Sums absolute differences between lag samples from position and the lag samples just
            // after them.
            for (int k = 0; k < lag; k++) {
                int start = this.h.g() * position;
                diff += Math.abs(samples[start + k] - samples[start + lag + k]);
            }
            // Compares averages diff/lag by cross-multiplying instead of dividing: lag 12 with
            // diff 48 beats lag 10 with diff 50 because 480 < 600.
            int bestProduct = diff * bestLag;
            int bestBound = bestDiff * lag;
            if (bestProduct < bestBound) {
                bestDiff = diff;
            }
            if (bestProduct < bestBound) {
                bestLag = lag;
            }
            int worstProduct = diff * worstLag;
            int worstBound = worstDiff * lag;
            if (worstProduct > worstBound) {
                worstDiff = diff;
            }
            if (worstProduct > worstBound) {
                worstLag = lag;
            }
        }
        // Stores integer averages for e(); the strict tests keep the earliest lag on ties.
        this.e = bestDiff / bestLag;
        this.f = worstDiff / worstLag;
        return bestLag;
    }
}
