/*
 * Measures a string's width and the absolute font ascent with one shared TextPaint, and caches
 * both until the flag e marks them stale. j applies a ga.d_2 to the paint in two calls, q then p.
 * Between them it copies the drawable state from the weakly held b_2 callback, then marks the
 * cache stale and notifies the callback. The ga.f_2 listener passed into those calls also marks
 * the cache stale and notifies the callback on a(int), or on b when z is false. While the flag is
 * clear, g ignores its argument, so a different string still gets the previous width.
 */
package com.google.android.material.internal;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextPaint;

import java.lang.ref.WeakReference;

public class i_2 {
    private ga.d_2 g;
    private float d;
    private float c;
    /**
     * True means c and d are stale; it starts true so the first g call measures.
     */
    private boolean e = true;
    /**
     * Flag 1 is the anti-alias flag; every measurement and both appearance calls in j use this
     * paint.
     */
    private final TextPaint a = new TextPaint(1);
    private final ga.f_2 b = new ga.f_2() {
        @Override
        public void a(int i) {
            i_2.this.e = true;
            b_2 callback = (b_2) i_2.this.f.get();
            if (callback != null) {
                callback.a();
            }
        }

        @Override
        public void b(Typeface typeface, boolean z) {
            // When z is true the cache stays as it is and the callback is not told.
            if (z) {
                return;
            }
            i_2.this.e = true;
            b_2 callback = (b_2) i_2.this.f.get();
            if (callback != null) {
                callback.a();
            }
        }
    };
    /**
     * Held weakly, so every use checks get() for null before calling the callback.
     */
    private WeakReference<b_2> f = new WeakReference<>(null);

    public interface b_2 {
        int[] getState();

        boolean onStateChange(int[] iArr);

        void a();
    }

    public i_2(b_2 callback) {
        i(callback);
    }

    private float d(CharSequence charSequence) {
        if (charSequence == null) {
            return 0.0f;
        }
        return this.a.measureText(charSequence, 0, charSequence.length());
    }

    /**
     * Recomputes both cached values and clears the stale flag; null text gives 0 for both.
     */
    private void h(String text) {
        this.c = d(text);
        this.d = c(text);
        this.e = false;
    }

    public ga.d_2 e() {
        return this.g;
    }

    public TextPaint f() {
        return this.a;
    }

    public float g(String text) {
        // The cached width is reused until a style or font change marks it stale.
        if (!this.e) {
            return this.c;
        }
        h(text);
        return this.c;
    }

    public void i(b_2 callback) {
        this.f = new WeakReference<>(callback);
    }

    public void j(ga.d_2 appearance, Context context) {
        if (this.g != appearance) {
            this.g = appearance;
            if (appearance != null) {
                appearance.q(context, this.a, this.b);
                b_2 callback = this.f.get();
                if (callback != null) {
                    this.a.drawableState = callback.getState();
                }
                appearance.p(context, this.a, this.b);
                this.e = true;
            }
            // Runs even when the appearance is set to null, but then the stale flag is left as it
            // was.
            b_2 callback = this.f.get();
            if (callback != null) {
                callback.a();
                callback.onStateChange(callback.getState());
            }
        }
    }

    public void k(boolean z) {
        this.e = z;
    }

    public void l(Context context) {
        // Throws NullPointerException if j has not set a non-null appearance.
        this.g.p(context, this.a, this.b);
    }

    private float c(String text) {
        if (text == null) {
            return 0.0f;
        }
        // Ascent is negative in font metrics, so abs gives the height above the baseline; the text
        // only matters for the null case.
        return Math.abs(this.a.getFontMetrics().ascent);
    }
}
